package com.galtafen.sctele.model;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Link row between a user and a tracker; the pair is the key.
 */
@Entity
@Table(name= "T_USER_TRACKER")
@Getter
@Setter
@ToString
public class UserTracker implements Serializable {
	private static final long serialVersionUID = -1546339418460297046L;
	public static final String TABLE_NAME = "T_USER_TRACKER";
	@Id
	@Column(name = "USER_ID")
	private String userId;
	@Id
	@Column(name="TRACKER_ID")
	private String trackerId;
}
