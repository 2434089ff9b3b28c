/*
 * Once its fields are injected, points every Jackson converter registered on the MVC handler
 * adapter at the injected ObjectMapper, so JSON bodies read and written through that adapter share
 * that mapper's settings. Converters of other types are left untouched.
 */
package com.galtafen.spring;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.List;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.servlet.mvc.method.annotation.RequestMappingHandlerAdapter;

public class GrmServletContextFixBean
{
	@Inject
	private RequestMappingHandlerAdapter requestMappingHandlerAdapter;
	
	@Inject
	private ObjectMapper objectMapper;
	
	/**
	 * Runs once after both fields are injected; the existing converters are updated in place and
	 * no new list is set on the adapter.
	 */
	@PostConstruct
	private void init() {
		fixRequestMappingHandlerAdapter();
	}
	
    
	/**
	 * RequestMappingHandlerAdapter의 Jackson 메시지 컨버터가 주입된 ObjectMapper를 사용하도록 설정
	 */
	private void fixRequestMappingHandlerAdapter() {
		List<HttpMessageConverter<?>> messageConverters = requestMappingHandlerAdapter.getMessageConverters();
		for( HttpMessageConverter<?> messageConverter : messageConverters )
		{
			if( messageConverter instanceof MappingJackson2HttpMessageConverter ) {
				MappingJackson2HttpMessageConverter m = ( MappingJackson2HttpMessageConverter )messageConverter;
				m.setObjectMapper( objectMapper );
			}
		}
	}
	
}
