/*
 * Unchecked exception with no message or cause; only its type signals the case.
 */
package com.galtafen.spring.exception;

public class ForbiddenException extends RuntimeException {
	private static final long serialVersionUID = 3516986287618804228L;
}
