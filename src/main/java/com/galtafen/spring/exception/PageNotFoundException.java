/*
 * Unchecked exception with no message or cause; only its type signals the case.
 */
package com.galtafen.spring.exception;

public class PageNotFoundException extends RuntimeException
{
	private static final long serialVersionUID = -1143659251069449596L;
}
