/*
 * Runs Scheduler's two weather jobs and KmaWeatherService against an HttpServer started once for
 * the class, then reads what they stored back through jdbc. Before each test the shared config
 * Properties are pointed at the server's three paths and a test app key, and the canned JSON
 * answers are reset; after each test the saved properties are put back. The server records every
 * query string and appKey header and answers by request path. It sends a non-JSON body to any
 * query containing failing, so one group's fetch can be broken on purpose.
 */
package com.galtafen.sctele.scheduler;

import com.galtafen.sctele.service.KmaWeatherService;
import com.galtafen.support.AppTestSupport;
import com.galtafen.trackermodule.model.TrackerChannelGroupAttribute;
import com.galtafen.trackermodule.service.ChannelService;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.sql.Timestamp;
import java.time.Instant;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Both weather jobs through the real services against a weather server started here. WeatherService
 * drops the port of its URL, so the server takes port 80 of the loopback address 127.0.0.2.
 */
class SchedulerTest extends AppTestSupport {

	/**
	 * Written by the server's handler thread and read by the test thread, hence the concurrent
	 * types; answers is keyed by request path.
	 */
	private static final Map<String, String> answers = new ConcurrentHashMap<>();
	private static final List<String> queries = new CopyOnWriteArrayList<>();
	private static final List<String> appKeys = new CopyOnWriteArrayList<>();
	/** A query holding this text gets a body that is no JSON. */
	private static volatile String failing;
	private static HttpServer server;

	@Autowired
	private Scheduler scheduler;
	@Autowired
	private KmaWeatherService kmaWeatherService;
	@Autowired
	private ChannelService channelService;
	@Autowired
	private Properties config;
	private final Properties saved = new Properties();

	@BeforeAll
	static void startServer() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.2", 80), 0);
		server.createContext("/", ex -> {
			String query = ex.getRequestURI().getQuery();
			// Recorded before the answer is chosen, so a request that gets the failing body still
			// shows up in queries.
			queries.add(query);
			// String.valueOf turns a missing header into the text null, so the app-key check fails
			// with the list printed instead of throwing.
			appKeys.add(String.valueOf(ex.getRequestHeaders().getFirst("appKey")));
			// failing is matched against the query, not the path, so it hits only requests whose
			// query holds that text, such as 36.35 for F1.
			String answer = failing != null && query.contains(failing) ? "unavailable" : answers.get(ex.getRequestURI().getPath());
			byte[] body = answer.getBytes(StandardCharsets.UTF_8);
			// Status is 200 even for the failing body, so the services see only content they
			// cannot parse, not an HTTP error.
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		server.start();
	}

	@AfterAll
	static void stopServer() {
		server.stop(0);
	}

	@BeforeEach
	void pointConfigAtServer() {
		saved.putAll(config);
		config.setProperty("weather.api.skp.url.day", "http://127.0.0.2/current");
		config.setProperty("globalweather.api.skp.url.day", "http://127.0.0.2/sun");
		config.setProperty("weather.api.kma.url", "http://127.0.0.2/forecast");
		config.setProperty("weather.api.skp.appKey", "SchedulerTest-app-key");
		// 9200 is a result code the job stores; weatherSchedulerSkipsErrorResults shows that 9001
		// stores nothing.
		answers.put("/current", current(9200, 21.5, "3", "2.5"));
		answers.put("/sun", """
				{"result":{"code":9200},"gweather":{"current":[{"sun":{"rise":"2024-03-01T21:40Z","set":"2024-03-02T09:10Z"}}]}}""");
		answers.put("/forecast", """
				{"response":{"header":{"resultCode":"0000"},"body":{"items":{"item":[
				{"baseDate":"20240301","baseTime":"1400","category":"T1H","obsrValue":"22.8"},
				{"baseDate":"20240301","baseTime":"1400","category":"SKY","obsrValue":"3"}]}}}}""");
		// The recorders and failing are static, so each test empties them;
		// gridCellOfTheReferencePoint relies on queries.get(0) being its own request.
		queries.clear();
		appKeys.clear();
		failing = null;
	}

	@AfterEach
	void restoreConfig() {
		config.putAll(saved);
	}

	/**
	 * Fills the /current body; type 3 with sinceOntime 2.5 is expected back as SNOWFALL 2.5, while
	 * type 2 gives 0.0.
	 */
	private static String current(int code, double tc, String precipitationType, String sinceOntime) {
		return """
				{"result":{"code":%d},"weather":{"hourly":[{"temperature":{"tc":"%s","tmax":"25.0","tmin":"12.0"},
				"humidity":"40","wind":{"wspd":"1.5"},"precipitation":{"type":"%s","sinceOntime":"%s"},
				"sky":{"code":"SKY_O02","name":"Partly cloudy"}}]}}""".formatted(code, tc, precipitationType, sinceOntime);
	}

	private void group(String id, Double lat, Double lng) {
		jdbc.update("INSERT INTO T_TRACKER_GROUP (TRACKER_GROUP_ID, LOC_LAT, LOC_LNG) VALUES (?, ?, ?)", id, lat, lng);
	}

	private Map<String, Object> weatherRow(String id) {
		return jdbc.queryForMap("SELECT TC, SKY_CODE, SNOWFALL, SUNRISE_DATE, SUNSET_DATE FROM T_TRACKER_GROUP_WEATHER"
				+ " WHERE TRACKER_GROUP_ID = ?", id);
	}

	@Test
	void weatherSchedulerStoresWeatherAndSunTimesAndUpdatesTheCachedGroup() throws Exception {
		group("SchedulerTest_W1", 37.5665, 126.978);
		// A group without coordinates, which the job must skip: no weather row is expected for it.
		group("SchedulerTest_W0", null, null);
		TrackerChannelGroupAttribute attr = new TrackerChannelGroupAttribute();
		attr.setTrackerGroupId("SchedulerTest_W1");
		// Registered in channelService so the job updates this same object in place, as the later
		// attr assertions check.
		channelService.addGroupAttrMap(attr);

		scheduler.weatherSchedulerCall();
		Map<String, Object> row = weatherRow("SchedulerTest_W1");
		assertEquals(21.5, row.get("TC"));
		assertEquals("SKY_O02", row.get("SKY_CODE"));
		assertEquals(2.5, row.get("SNOWFALL"));
		assertEquals(Instant.parse("2024-03-01T21:40:00Z"), ((Timestamp) row.get("SUNRISE_DATE")).toInstant());
		assertEquals(Instant.parse("2024-03-02T09:10:00Z"), ((Timestamp) row.get("SUNSET_DATE")).toInstant());
		assertEquals("SKY_O02", attr.getSkyCode());
		assertEquals(2.5, attr.getSnowFall());
		assertEquals(0, jdbc.queryForObject("SELECT COUNT(*) FROM T_TRACKER_GROUP_WEATHER"
				+ " WHERE TRACKER_GROUP_ID = 'SchedulerTest_W0'", Integer.class));
		// Every request must carry the configured key; the list is the failure message.
		assertTrue(appKeys.stream().allMatch("SchedulerTest-app-key"::equals), appKeys.toString());

		// The next run replaces the row; precipitation other than type 3 gives no snowfall.
		answers.put("/current", current(9200, 19.0, "2", "4.0"));
		scheduler.weatherSchedulerCall();
		assertEquals(19.0, weatherRow("SchedulerTest_W1").get("TC"));
		// Snowfall becomes 0.0 rather than staying 2.5 or turning null, in the row and in the
		// cached attr alike.
		assertEquals(0.0, weatherRow("SchedulerTest_W1").get("SNOWFALL"));
		assertEquals(0.0, attr.getSnowFall());
	}

	@Test
	void weatherSchedulerSkipsErrorResults() throws Exception {
		group("SchedulerTest_E1", 35.1796, 129.0756);
		// Both answers carry an error code, so the job must write no weather row for E1.
		answers.put("/current", current(9001, 0, "0", "0"));
		answers.put("/sun", "{\"result\":{\"code\":9001}}");

		scheduler.weatherSchedulerCall();
		assertEquals(0, jdbc.queryForObject("SELECT COUNT(*) FROM T_TRACKER_GROUP_WEATHER"
				+ " WHERE TRACKER_GROUP_ID = 'SchedulerTest_E1'", Integer.class));
	}

	@Test
	void aGroupWhoseFetchFailsLeavesTheLaterGroupsWeather() throws Exception {
		group("SchedulerTest_F1", 36.35, 127.38);
		group("SchedulerTest_F2", 33.5, 126.53);
		// Breaks only F1's fetches; F2 must still get its row, so one failure does not end the
		// run.
		failing = "36.35";
		scheduler.weatherSchedulerCall();
		assertEquals(21.5, weatherRow("SchedulerTest_F2").get("TC"));
		// The grid-cell text the test expects in F1's KMA query; F2 must still get exactly one
		// collect row.
		failing = "nx=67&ny=100";
		scheduler.kmaWeatherScheduler();
		assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM T_TRACKER_GROUP_WEATHER_COLLECT"
				+ " WHERE TRACKER_GROUP_ID = 'SchedulerTest_F2'", Integer.class));
	}

	@Test
	void kmaWeatherSchedulerStoresTheForecastOfTheGroupsGridCell() throws Exception {
		group("SchedulerTest_K1", 37.5665, 126.978);

		scheduler.kmaWeatherScheduler();
		// These coordinates must give grid cell 60,127; the surrounding ampersands keep a longer
		// number such as 600 from matching.
		assertTrue(queries.stream().anyMatch(q -> q.contains("&nx=60&ny=127&")), queries.toString());
		Map<String, Object> row = jdbc.queryForMap("SELECT * FROM T_TRACKER_GROUP_WEATHER_COLLECT"
				+ " WHERE TRACKER_GROUP_ID = 'SchedulerTest_K1'");
		// Base date, base time and each item's obsrValue by category are stored as strings from
		// the /forecast answer.
		assertEquals("20240301", row.get("BASE_DATE"));
		assertEquals("1400", row.get("BASE_TIME"));
		assertEquals("22.8", row.get("T1H"));
		assertEquals("3", row.get("SKY"));
	}

	@Test
	void gridCellOfTheReferencePoint() throws Exception {
		// 38.0, 126.0 must give cell 43,136, read from the first query since queries is cleared
		// before each test.
		kmaWeatherService.getWeather(38.0, 126.0);
		assertTrue(queries.get(0).contains("&nx=43&ny=136&"), queries.get(0));
	}
}
