/*
 * Fetches current weather and sun times for a latitude and longitude from a JSON weather API
 * configured through the injected Properties, and saves weather entities through basicDao. Both
 * fetch methods follow one path: build a GET URL from a configured base URL plus version, lat and
 * lon, send it with an appKey header on a fresh HTTP client, read the whole body, then check
 * result.code before mapping fields. A missing result node or a code other than 9200 gives null
 * rather than an exception, while I/O, parse and missing-field errors propagate to the caller.
 * Each save method wraps one basicDao call in a transaction.
 */
package com.galtafen.sctele.service;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.galtafen.sctele.dao.BasicDao;
import com.galtafen.sctele.model.GlobalWeather;
import com.galtafen.sctele.model.KmaWeather;
import com.galtafen.sctele.model.Weather;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;
import java.util.TimeZone;

import javax.inject.Inject;

import org.apache.http.StatusLine;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class WeatherService {

	private static final Logger log = LoggerFactory.getLogger( WeatherService.class );
	
	@Inject
	private BasicDao basicDao;
	
	@Inject
	private Properties config;

	@Inject
	private ObjectMapper jsonConverter;

	/**
	 * Returns a Weather built from the first hourly entry, or null when the reply has no result
	 * node or its code is not 9200. The status line is only logged, so a 4xx or 5xx body still
	 * goes through the same JSON checks, and a non-JSON body makes readTree throw.
	 */
	@SuppressWarnings( "resource" )
	public Weather getCurrentWeather( double lat, double lng ) throws Exception
	{
		String urlStr = config.getProperty( "weather.api.skp.url.day", "" ).trim();
		String version = config.getProperty( "weather.api.skp.version", "1" ).trim();
		config.getProperty( "weather.api.skp.access_token", "" ).trim();
		String appKey = config.getProperty( "weather.api.skp.appKey", "" ).trim();
		
		// An empty or malformed configured URL throws MalformedURLException here, before any
		// client is created. Only protocol, host and path are copied into the builder, so a port
		// or query string in the configured URL is not sent.
		URL url = new URL( urlStr );
		URIBuilder ub = new URIBuilder();
		// lat and lng are rendered in Double's string form, so 37.5 becomes "37.5".
		ub.setScheme( url.getProtocol() )
		  .setHost( url.getHost() )
		  .setPath( url.getPath() )
		  .setParameter( "version", version )
		  .setParameter( "lat", ""+lat )
		  .setParameter( "lon", ""+lng );
		HttpGet req = new HttpGet( ub.build() );
		req.setHeader( "Accept", "application/json" );
		req.setHeader( "Content-Type", "application/json; charset=UTF-8" );
		// The key travels as a request header, not as a query parameter.
		req.setHeader( "appKey", appKey );
		
		// A new client is built on every call and closed in the finally block along with the
		// response and the reader.
		CloseableHttpClient client = HttpClientBuilder.create().build();
		CloseableHttpResponse res = null;
		BufferedReader br = null;
		try
		{
			res = client.execute( req );
			StatusLine statusLine = res.getStatusLine();
			if ( statusLine.getStatusCode() >= 300 ) {
				log.error( "#weather http error : statusCode[{}]", statusLine.getStatusCode() );
			}
			
			br = new BufferedReader( new InputStreamReader( res.getEntity().getContent(), "utf-8" ) );
			
			StringBuilder contents = new StringBuilder();
			String line = null;
			while( ( line = br.readLine() ) != null ) {
				// Lines are rejoined with CRLF, which the JSON parser treats as whitespace, so the
				// parsed tree is unaffected.
				contents.append( line ).append( "\r\n" );
			}
			JsonNode jsonNode = jsonConverter.readTree( contents.toString() );
			// JsonNode.get returns null for an absent field, and this absent-result case is logged
			// with the whole reply before returning null.
			if( null == jsonNode.get( "result" ) ) {
				log.error( "#weather error : [{}]", jsonNode );
				return null;
			}
			
			int resultCode = jsonNode.get( "result" ).get( "code" ).asInt();
			if( resultCode != 9200 ) {
				log.error( "#weather skp kay result error : resultCode[{}]", resultCode );
				return null;
			}
			
			
			// 첫 번째 hourly 값을 사용
			JsonNode hourly = jsonNode.get( "weather" ).withArray( "hourly" ).get( 0 );
			
			// temperature, wind, precipitation and sky are objects read by subfield, while
			// humidity is read as a single value.
			JsonNode temp = hourly.get( "temperature" );
			JsonNode humidity = hourly.get( "humidity" );
			JsonNode wind = hourly.get( "wind" );
			JsonNode precipitation = hourly.get( "precipitation" );
			
			double snowFall = 0.0d;
			// The type is compared as text, so both the number 3 and the string "3" match; any
			// other type leaves snowFall at 0.0.
			if ("3".equals( precipitation.get( "type" ).asText() )) {
				snowFall = precipitation.get( "sinceOntime" ).asDouble();
			}
			
			Weather weather = new Weather();
			weather.setTc( temp.get( "tc" ).asDouble() );
			weather.setTMax( temp.get( "tmax" ).asDouble() );
			weather.setTMin( temp.get( "tmin" ).asDouble() );
			// asDouble also parses numeric text, so a humidity of "45.00" gives 45.0, and
			// non-numeric text gives 0.0.
			weather.setHumidity( humidity.asDouble() );
			weather.setWspd( wind.get( "wspd" ).asDouble() );
			weather.setSkyCode( hourly.get( "sky" ).get( "code" ).asText() );
			weather.setSkyName( hourly.get( "sky" ).get( "name" ).asText() );
			weather.setSnowFall( snowFall );
			
			return weather;
		}
		finally
		{
			// br and res are still null if an earlier step threw; each close has its own try so
			// one failure does not skip the others or replace the original exception.
			try {br.close();} catch( Exception e) {}
			try {res.close();} catch( Exception e) {}
			try {client.close();} catch( Exception e) {}
		}
	}
	
	/**
	 * Same request and response handling as getCurrentWeather, but it returns only sunrise and
	 * sunset taken from the first gweather.current entry.
	 */
	@SuppressWarnings
	(
		{
			"resource"
		}
	)
	public GlobalWeather getGlobalWeather( double lat, double lng ) throws Exception
	{
		// Only the base URL key differs; version and appKey use the same keys as
		// getCurrentWeather.
		String urlStr = config.getProperty( "globalweather.api.skp.url.day", "" ).trim();
		String version = config.getProperty( "weather.api.skp.version", "1" ).trim();
		config.getProperty( "weather.api.skp.access_token", "" ).trim();
		String appKey = config.getProperty( "weather.api.skp.appKey", "" ).trim();
		
		URL url = new URL( urlStr );
		URIBuilder ub = new URIBuilder();
		ub.setScheme( url.getProtocol() )
		  .setHost( url.getHost() )
		  .setPath( url.getPath() )
		  .setParameter( "version", version )
		  .setParameter( "lat", ""+lat )
		  .setParameter( "lon", ""+lng );
		HttpGet req = new HttpGet( ub.build() );
		req.setHeader( "Accept", "application/json" );
		req.setHeader( "Content-Type", "application/json; charset=UTF-8" );
		req.setHeader( "appKey", appKey );
		
		CloseableHttpClient client = HttpClientBuilder.create().build();
		CloseableHttpResponse res = null;
		BufferedReader br = null;
		try
		{
			res = client.execute( req );
			StatusLine statusLine = res.getStatusLine();
			if ( statusLine.getStatusCode() >= 300 ) {
				log.error( "#weather http error : statusCode[{}]", statusLine.getStatusCode() );
			}
			
			br = new BufferedReader( new InputStreamReader( res.getEntity().getContent(), "utf-8" ) );
			
			StringBuilder contents = new StringBuilder();
			String line = null;
			while( ( line = br.readLine() ) != null ) {
				contents.append( line ).append( "\r\n" );
			}
			JsonNode jsonNode = jsonConverter.readTree( contents.toString() );
			if( null == jsonNode.get( "result" ) ) {
				log.error( "#weather error : [{}]", jsonNode );
				return null;
			}
			
			int resultCode = jsonNode.get( "result" ).get( "code" ).asInt();
			if( resultCode != 9200 ) {
				log.error( "#weather skp kay result error : resultCode[{}]", resultCode );
				return null;
			}
			
			JsonNode current = jsonNode.get( "gweather" ).withArray( "current" ).get( 0 );
			JsonNode sun = current.get( "sun" );
			GlobalWeather globalWeather = new GlobalWeather();
			// The trailing Z is a quoted literal, not a zone pattern, so the zone comes only from
			// setTimeZone; without it the times would be read in the JVM default zone. A new
			// formatter on each call means no SimpleDateFormat instance is shared between threads.
			SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MM-dd'T'HH:mm'Z'" );
			sdf.setTimeZone( TimeZone.getTimeZone( "GMT" ) );
			// Rise or set text that does not match the pattern makes parse throw ParseException,
			// which reaches the caller after the finally block has run.
			Date sunRiseDate = sdf.parse( sun.get("rise").asText() );
			Date sunSetDate = sdf.parse( sun.get("set").asText() );
			globalWeather.setSunRiseDate( sunRiseDate );
			globalWeather.setSunSetDate( sunSetDate );
			return globalWeather;
		}
		finally
		{
			try {br.close();} catch( Exception e) {}
			try {res.close();} catch( Exception e) {}
			try {client.close();} catch( Exception e) {}
		}
	}
	
	/**
	 * Each save runs in its own Spring transaction and passes the entity to basicDao unchanged;
	 * the three save methods differ only in entity type.
	 */
	@Transactional
	public void saveOrUpdateWeather( Weather weather ) {
		basicDao.saveOrUpdate( weather );
	}
	
	@Transactional
	public void saveOrUpdateGlobalWeather( GlobalWeather globalWeather ) {
		basicDao.saveOrUpdate( globalWeather );
	}
	
	@Transactional
	public void saveOrUpdateKmaWeather( KmaWeather kmaWeather ) {
		basicDao.saveOrUpdate( kmaWeather );
	}
	
}
