/*
 * Wraps a User in a Serializable holder; with no @Entity on the class, it is not mapped to any
 * table.
 */
package com.galtafen.sctele.model;

import java.io.Serializable;

import javax.persistence.Transient;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
public class UserSession implements Serializable {
	private static final long serialVersionUID = 9092567066662422411L;
	@Transient
	private User user;
}
