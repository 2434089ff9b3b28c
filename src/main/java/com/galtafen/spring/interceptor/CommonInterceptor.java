/*
 * Times each request handled by a non-static handler and logs exceptions. preHandle stores the
 * start time in a request attribute, and afterCompletion reads it back to log the elapsed
 * milliseconds at debug level, so the two depend on that shared attribute. Requests served by the
 * default servlet handler or the static resource handler are not timed, but exceptions from them
 * are still logged.
 */
package com.galtafen.spring.interceptor;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.handler.HandlerInterceptorAdapter;
import org.springframework.web.servlet.resource.DefaultServletHttpRequestHandler;
import org.springframework.web.servlet.resource.ResourceHttpRequestHandler;

@SuppressWarnings( "deprecation" )
public class CommonInterceptor extends HandlerInterceptorAdapter
{
	private static final Logger log = LoggerFactory.getLogger( CommonInterceptor.class );
	/**
	 * Request attribute key under which the start time is stored as a boxed long from
	 * System.currentTimeMillis.
	 */
	private final String START_TIME = "_____ST";
	
	/**
	 * Compares exact classes, so a subclass of either handler is timed like any other handler.
	 */
	private boolean isDefaultHandler( Object handler ) {
		Class<?> c = handler.getClass();
		return c == DefaultServletHttpRequestHandler.class || c == ResourceHttpRequestHandler.class;
	}
	
	/**
	 * Intercept before handling
	 */
	@Override
	public boolean preHandle( HttpServletRequest req, HttpServletResponse res, Object handler ) throws Exception
	{
		if( isDefaultHandler( handler ) )
			return true;
		
		// If the same request passes through preHandle again, as on an async redispatch, the first
		// time is kept, so the logged duration covers the whole request.
		if( null == req.getAttribute( START_TIME ) )
		{
			req.setAttribute( START_TIME, System.currentTimeMillis() );
			if( log.isDebugEnabled() ) {
				StringBuilder str = new StringBuilder();
				str.append("[ST-").append(req.getRequestURI())
						.append("(").append(req.getMethod()).append(")]");
				log.debug(str.toString());
			}
		}
		return true;
	}


	/**
	 * this method will be called after handling
	 */
	@Override
	public void postHandle( HttpServletRequest req, HttpServletResponse res, Object handler, ModelAndView modelAndView )
		throws Exception
	{
		
	}


	@Override
	public void afterConcurrentHandlingStarted( HttpServletRequest req, HttpServletResponse res, Object handler ) throws Exception
	{

	}


	@Override
	public void afterCompletion( HttpServletRequest req, HttpServletResponse res, Object handler, Exception ex )
										throws Exception
	{
		// Checked before the default-handler return, so exceptions from static resources are
		// logged too.
		if( null != ex ) {
			log.error( "error", ex );
		}
		
		if( isDefaultHandler( handler ) )
			return;
		
		if( log.isDebugEnabled() ) {
			StringBuilder str = new StringBuilder();
			str.append("[ED-").append(req.getRequestURI())
					.append("(").append(req.getMethod()).append(")]");
			// Elapsed time is now minus the stored start, so a start of 1000 and a completion at
			// 1250 logs "(250ms)".
			str.append("(").append(System.currentTimeMillis() - (long)req.getAttribute(START_TIME)).append("ms)");
			log.debug(str.toString());
		}
	}

}
