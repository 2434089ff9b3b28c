/*
 * Maps T_TRACKER_INVERTER, linking a tracker in a group to an inverter; a row is identified by all
 * three id columns together, so one tracker can be linked to many inverters.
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
@Table(name= "T_TRACKER_INVERTER")
@Getter
@Setter
@ToString
public class TrackerInverter implements Serializable{
	private static final long serialVersionUID = 7803128806990197880L;
	public static final String TABLE_NAME = "T_TRACKER_INVERTER";
	@Id
	@Column(name="TRACKER_ID")
	private String trackerId;
	@Id
	@Column(name="INVERTER_ID")
	private String inverterId;
	@Id
	@Column(name="TRACKER_GROUP_ID")
	private String trackerGroupId;

}
