/*
 * Maps T_USER_TRACKER_GROUP, pairing a user id with a tracker group id; both columns form the key,
 * so a user may appear once for each group it is assigned to.
 */
package com.galtafen.sctele.model;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Entity
@Table(name= "T_USER_TRACKER_GROUP")
@Getter
@Setter
@ToString
public class UserTrackerGroup implements Serializable {
	private static final long serialVersionUID = 8945463077205300307L;
	public static final String TABLE_NAME = "T_USER_TRACKER_GROUP";
	@Id
	@Column(name = "USER_ID")
	private String userId;
	@Id
	@Column(name="TRACKER_GROUP_ID")
	private String trackerGroupId;
}
