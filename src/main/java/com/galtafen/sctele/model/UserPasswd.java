package com.galtafen.sctele.model;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

/**
 * The T_USER row seen as its id and encoded password only.
 */
@Entity
@Table(name= "T_USER")
@Getter
@Setter
public class UserPasswd implements Serializable {
	private static final long serialVersionUID = 6152740128870411196L;

	@Id
	@Column(name="USER_ID")
	private String userId;

	@Column(name="PASSWD")
	private String passwd;
}
