/*
 * Maps a T_USER row to a Hibernate entity with its id, display name and role, and no password
 * column.
 */
package com.galtafen.sctele.model;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * 사용자. The password of the same T_USER row is mapped by UserPasswd alone.
 */
@Entity
@Table(name= "T_USER")
@Getter
@Setter
@ToString
public class User implements Serializable {
	private static final long serialVersionUID = -2417394105658447315L;
	public static final String TABLE_NAME = "T_USER";

	/**
	 * With EnumType.STRING the ROLE column holds the constant's name, so renaming a constant stops
	 * existing rows and the test data from matching it.
	 */
	public enum UserRole { system_admin, tracker_group_admin, tracker_admin }

	@Id
	@Column(name="USER_ID")
	private String userId;

	@Column(name="USERNAME")
	private String username;

	@Column(name="ROLE")
	@Enumerated(EnumType.STRING)
	private UserRole role;

	@Column(name="REG_DATE")
	private Date regDate = new Date();
}
