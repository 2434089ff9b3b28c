/*
 * Builds a Jackson ObjectMapper from a supplied JsonFactory: unknown JSON properties are ignored
 * on read, dates are written as text in a fixed US-locale pattern in the JVM default zone, and
 * fields of any visibility are the only properties detected.
 */
package com.galtafen.spring;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class GrmBeanFactory
{
	public ObjectMapper jsonConverter( JsonFactory jsonFactory ) {
		ObjectMapper mapper = new ObjectMapper( jsonFactory );
		// With this off, properties that carry no @JsonView are left out whenever a view is
		// active.
		mapper.disable( MapperFeature.DEFAULT_VIEW_INCLUSION );
		mapper.disable( DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES );
		mapper.disable( SerializationFeature.WRITE_DATES_AS_TIMESTAMPS );
		mapper.setTimeZone( TimeZone.getDefault() );
		
		SimpleDateFormat dateFormat = new SimpleDateFormat( "E MMM dd yyyy HH:mm:ss Z", Locale.US );
		mapper.setDateFormat( dateFormat );
		// Order matters: the first call turns off detection for every accessor kind, and the
		// second turns fields back on, so getters and setters play no part.
		mapper.setVisibility( PropertyAccessor.ALL, JsonAutoDetect.Visibility.NONE );
        mapper.setVisibility( PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY );
		return mapper;
	}
}
