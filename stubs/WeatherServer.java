// Stand-in for the weather services (not the real ones): a plain HTTP server for the three calls
// the application makes - current weather (WeatherService.getCurrentWeather), sun times
// (WeatherService.getGlobalWeather) and the grid forecast (KmaWeatherService.getWeather) - serving
// the values of stubs/weather.properties, which it reads again on every request.
// Start from the project folder: java stubs/WeatherServer.java [port [data file]]  (port 80 by default)
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class WeatherServer {

	static String dataFile;

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
		dataFile = args.length > 1 ? args[1] : "stubs/weather.properties";
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		context(server, "/weather/current/hourly", ex -> current(load()));
		context(server, "/gweather/current", ex -> sun(load()));
		context(server, "/service/SecndSrtpdFrcstInfoService2/ForecastGrib", ex -> forecast(load(), query(ex.getRequestURI())));
		server.start();
		System.out.println("weather stand-in on http://127.0.0.1:" + port + "/ serving " + dataFile);
	}

	static Properties load() throws IOException {
		Properties p = new Properties();
		try (Reader r = new FileReader(dataFile, StandardCharsets.UTF_8)) {
			p.load(r);
		}
		return p;
	}

	static String current(Properties p) {
		return "{\"result\":{\"code\":" + p.getProperty("result.code", "9200") + "},\"weather\":{\"hourly\":[{"
				+ "\"temperature\":{\"tc\":" + q(p, "tc") + ",\"tmax\":" + q(p, "tmax") + ",\"tmin\":" + q(p, "tmin") + "},"
				+ "\"humidity\":" + q(p, "humidity") + ",\"wind\":{\"wspd\":" + q(p, "wspd") + "},"
				+ "\"precipitation\":{\"type\":" + q(p, "precipitation.type") + ",\"sinceOntime\":" + q(p, "precipitation.sinceOntime") + "},"
				+ "\"sky\":{\"code\":" + q(p, "sky.code") + ",\"name\":" + q(p, "sky.name") + "}}]}}";
	}

	// The data file gives today's sunrise and sunset in this machine's time; the callers read
	// them as yyyy-MM-ddTHH:mmZ in UTC.
	static String sun(Properties p) {
		return "{\"result\":{\"code\":" + p.getProperty("result.code", "9200") + "},\"gweather\":{\"current\":[{"
				+ "\"sun\":{\"rise\":\"" + utc(p.getProperty("sunrise", "06:00")) + "\",\"set\":\"" + utc(p.getProperty("sunset", "19:00")) + "\"}}]}}";
	}

	static String utc(String localTime) {
		return LocalDate.now().atTime(LocalTime.parse(localTime.trim())).atZone(ZoneId.systemDefault())
				.withZoneSameInstant(ZoneOffset.UTC).format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm'Z'"));
	}

	// One item per forecast.<category> key of the data file, for the grid cell and base time asked.
	static String forecast(Properties p, Map<String, String> q) {
		System.out.println("forecast asked for grid cell nx=" + q.get("nx") + " ny=" + q.get("ny")
				+ " base " + q.get("base_date") + " " + q.get("base_time"));
		StringBuilder items = new StringBuilder();
		// Every forecast.<category> key is served whatever nx, ny, base_date and base_time the
		// request asks for; those four are only copied into each item, whereas the real forecast
		// service gives values that depend on the grid cell and base time requested.
		for (String key : p.stringPropertyNames()) {
			if (!key.startsWith("forecast.")) continue;
			items.append(items.length() == 0 ? "" : ",").append("{\"baseDate\":").append(str(q.get("base_date")))
					.append(",\"baseTime\":").append(str(q.get("base_time"))).append(",\"category\":").append(str(key.substring(9)))
					.append(",\"nx\":").append(q.get("nx")).append(",\"ny\":").append(q.get("ny"))
					.append(",\"obsrValue\":").append(q(p, key)).append("}");
		}
		return "{\"response\":{\"header\":{\"resultCode\":\"0000\"},\"body\":{\"items\":{\"item\":[" + items + "]}}}}";
	}

	static Map<String, String> query(URI uri) {
		Map<String, String> m = new HashMap<>();
		if (uri.getQuery() != null) {
			for (String pair : uri.getQuery().split("&")) {
				int i = pair.indexOf('=');
				if (i > 0) m.put(pair.substring(0, i), pair.substring(i + 1));
			}
		}
		return m;
	}

	static String q(Properties p, String key) {
		return str(p.getProperty(key, "").trim());
	}

	static String str(String s) {
		return s == null ? "null" : "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	interface Body {
		String of(HttpExchange ex) throws IOException;
	}

	static void context(HttpServer server, String path, Body body) {
		server.createContext(path, ex -> {
			System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI());
			byte[] json;
			try {
				json = body.of(ex).getBytes(StandardCharsets.UTF_8);
			} catch (IOException | RuntimeException e) {
				System.out.println("cannot answer: " + e);
				ex.sendResponseHeaders(500, -1);
				ex.close();
				return;
			}
			ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
			ex.sendResponseHeaders(200, json.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(json);
			}
		});
	}
}
