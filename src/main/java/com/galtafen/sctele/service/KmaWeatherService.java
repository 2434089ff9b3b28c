/*
 * Converts a latitude and longitude into whole grid cells with a Lambert conformal conic
 * projection, then asks a configured HTTP weather endpoint about that cell for the current date
 * and hour, and copies the JSON reply into a KmaWeather. A single call to getWeather runs every
 * step in order: projection, URL building, a GET through Apache HttpClient, reading the body line
 * by line, Jackson tree parsing and a switch over each item's category. The projection constants
 * are static and shared by all calls. The base URL comes from the injected Properties, and a new
 * client is built and closed on every call.
 */
package com.galtafen.sctele.service;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.galtafen.sctele.model.KmaWeather;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Properties;

import javax.inject.Inject;

import org.apache.http.StatusLine;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class KmaWeatherService {
    
    private static final Logger log = LoggerFactory.getLogger(KmaWeatherService.class);
    
    /**
     * Only the key weather.api.kma.url is read from these Properties, and an empty string is used
     * when the key is missing.
     */
    @Inject
    private Properties config;
    
    /**
     * Used only to parse the response body into a tree.
     */
    @Inject
    private ObjectMapper jsonConverter;
    
    // 좌표값 변환을 하기 위한 값들
    private static double RE = 6371.00877; // 지도반경
    /**
     * Dividing the earth radius by this spacing makes every projected distance come out in grid
     * cells rather than in kilometres.
     */
    private static double GRID = 5.0; // 격자 간격(km)
    /**
     * The two standard parallels fix the cone constant sn, and both are turned into radians before
     * use.
     */
    private static double SLAT1 = 30.0;    // 표준위도1
    private static double SLAT2 = 60.0;    // 표준위도2
    private static double OLON = 126.0;    // 기준점경도
    private static double OLAT = 38.0; // 기준점위도
    /**
     * These offsets are added after projection, so the reference point falls on cell (43, 136).
     */
    private static double XO = 43; // 기준점 X좌표
    private static double YO = 136; // 기준점 Y좌표
    
    // LCC DFS 좌표변환
    private static double DEGRAD = Math.PI / 180.0;
    
    /**
     * lat is latitude and lng is longitude, both in degrees. HTTP, stream and JSON errors are
     * rethrown to the caller.
     */
    public KmaWeather getWeather(double lat, double lng) throws Exception {
        
        // The radius is measured in cells, e.g. 6371.00877 / 5.0 ≈ 1274.2.
        double re = RE / GRID;
        double slat1 = SLAT1 * DEGRAD;
        double slat2 = SLAT2 * DEGRAD;
        double olon = OLON * DEGRAD;
        double olat = OLAT * DEGRAD;

        double sn = Math.tan(Math.PI * 0.25 + slat2 * 0.5) / Math.tan(Math.PI * 0.25 + slat1 * 0.5);
        // sn is the cone constant: the log of the ratio of the two cosines over the log of the
        // ratio of the tangent terms.
        sn = Math.log(Math.cos(slat1) / Math.cos(slat2)) / Math.log(sn);
        double sf = Math.tan(Math.PI * 0.25 + slat1 * 0.5);
        sf = Math.pow(sf, sn) * Math.cos(slat1) / sn;
        double ro = Math.tan(Math.PI * 0.25 + olat * 0.5);
        // ro is the distance in cells from the cone apex to the reference latitude, and it serves
        // as the y origin.
        ro = re * sf / Math.pow(ro, sn);

        double ra = Math.tan(Math.PI * 0.25 + lat * DEGRAD * 0.5);
        // ra is the same distance for the requested latitude, which is converted from degrees
        // here, so ra shrinks as lat grows.
        ra = re * sf / Math.pow(ra, sn);
        double theta = lng * DEGRAD - olon;
        // Wrapping keeps theta within ±π, e.g. lng 350 gives a 224° offset of about 3.91 rad,
        // which becomes about -2.37 rad.
        if (theta > Math.PI) theta -= 2.0 * Math.PI;
        if (theta < -Math.PI) theta += 2.0 * Math.PI;
        theta *= sn;

        // Taking floor(v + 0.5) rounds to the nearest cell with halves going up, e.g. 59.5 → 60
        // and 59.4 → 59.
        double x = Math.floor(ra * Math.sin(theta) + XO + 0.5);
        // Subtracting ra·cos(theta) from ro makes y grow northward.
        double y = Math.floor(ro - ra * Math.cos(theta) + YO + 0.5);

        // 위도와 경도를 x,y 좌표값으로 변환 끝

        String urlStr = config.getProperty("weather.api.kma.url", "").trim(); // URL
        // The key is appended without URL encoding.
        String serviceKey = "YOUR_SERVICE_KEY"; // 서비스키
        
        // Both formatters use the JVM default time zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        SimpleDateFormat hourFormat = new SimpleDateFormat("HH");
        
        String baseDate = dateFormat.format(new Date()); // 현재 날짜
        String baseTime = hourFormat.format(new Date()); // 현재 시간

        StringBuilder urlBuilder = new StringBuilder(urlStr);
        urlBuilder.append("?ServiceKey=" + serviceKey);
        urlBuilder.append("&base_date=" + baseDate);
        // base_time is the current hour followed by 00, e.g. at 14:37 it is 1400.
        urlBuilder.append("&base_time=" + baseTime + "00");
        // Math.round on a double returns a long, so a cell of 60 prints as "60" rather than
        // "60.0".
        urlBuilder.append("&nx=" + String.valueOf(Math.round(x)));
        urlBuilder.append("&ny=" + String.valueOf(Math.round(y)));
        urlBuilder.append("&_type=json");

        HttpGet req = new HttpGet(urlBuilder.toString());

        CloseableHttpClient client = HttpClientBuilder.create().build();
        CloseableHttpResponse res = null;
        BufferedReader br = null;
        try {
            // Get방식으로 Open API 호출
            res = client.execute(req);
            StatusLine statusLine = res.getStatusLine();
            // A status of 300 or more is logged, and the body is still read and parsed afterwards.
            if(statusLine.getStatusCode() >= 300) {
                log.error("#weather http error : statusCode[{}]", statusLine.getStatusCode());
            }

            // response 읽기
            br = new BufferedReader(new InputStreamReader(res.getEntity().getContent(), "utf-8"));
            StringBuilder contents = new StringBuilder();
            String line = null;
            while ((line = br.readLine()) != null) {
                // The CRLF put back after each line is whitespace to the JSON parser.
                contents.append(line).append("\r\n");
            }

            JsonNode jsonNode = jsonConverter.readTree(contents.toString());
            if(null == jsonNode.get("response")) {
                log.error("#weather error : [{}]", jsonNode);
            }
            // A result code other than 0000 is logged, and parsing goes on.
            String resultCode = jsonNode.get("response").get("header").get("resultCode").textValue();
            if(!resultCode.equals("0000")) {
                log.error("#weather kma result error : resultCode[{}]", resultCode);
            }
            
            ArrayNode items = jsonNode.get("response").get("body").get("items").withArray("item");
            Iterator<JsonNode> itemsIterator = items.elements();
            KmaWeather weather = new KmaWeather();
            while(itemsIterator.hasNext()) {
                JsonNode item = itemsIterator.next();
                // These fields are overwritten for each item, so the last item's date and time
                // remain.
                weather.setBaseDate(item.get("baseDate").asText());
                weather.setBaseTime(item.get("baseTime").asText());
                // Category codes not listed fall to the empty default; a repeated listed code
                // keeps its last obsrValue.
                switch(item.get("category").asText()) {
                case "LGT" : weather.setLGT(item.get("obsrValue").asText()); break;
                case "PTY" : weather.setPTY(item.get("obsrValue").asText()); break;
                case "REH" : weather.setREH(item.get("obsrValue").asText()); break;
                case "RN1" : weather.setRN1(item.get("obsrValue").asText()); break;
                case "SKY" : weather.setSKY(item.get("obsrValue").asText()); break;
                case "T1H" : weather.setT1H(item.get("obsrValue").asText()); break;
                case "UUU" : weather.setUUU(item.get("obsrValue").asText()); break;
                case "VEC" : weather.setVEC(item.get("obsrValue").asText()); break;
                case "VVV" : weather.setVVV(item.get("obsrValue").asText()); break;
                case "WSD" : weather.setWSD(item.get("obsrValue").asText()); break;
                default:
                }
            }
            // When there are no items, the object keeps only its default field values.
            return weather;
        } finally {
            // Each close sits in its own try, so a failure or null from one never skips the others.
            try {br.close();} catch(Exception ex) {}
            try {res.close();} catch(Exception ex) {}
            try {client.close();} catch(Exception ex) {}
        }
    }
    
}
