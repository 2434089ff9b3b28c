/*
 * Maps T_TRACKER_DATA, one row of sensor readings per tracker, keyed like Tracker by tracker id
 * and tracker group id. Because the key has no time part, saving a new reading for the same
 * tracker replaces the old row rather than adding history.
 */
package com.galtafen.sctele.model;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.IdClass;
import javax.persistence.Table;

import lombok.Data;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Entity
@Table(name= "T_TRACKER_DATA")
@Getter
@Setter
@ToString
@IdClass(TrackerData.ID.class)
public class TrackerData implements Serializable{
	private static final long serialVersionUID = -3307619625339267725L;
	public static final String TABLE_NAME = "T_TRACKER_DATA";
	@Id
	@Column(name="TRACKER_ID")
	private String trackerId;
	@Id
	@Column(name="TRACKER_GROUP_ID")
	private String trackerGroupId;
	/**
	 * Primitive floats default to 0 when not set, so an unset reading is stored as 0 rather than
	 * null.
	 */
	@Column(name="MODULE_TEMP")
	private float moduleTemp;
	@Column(name="BODY_TEMP")
	private float bodyTemp;
	@Column(name="BODY_HUMD")
	private float bodyHumd;
	@Column(name="X_ANGLE")
	private float xAngle;
	@Column(name="Y_ANGLE")
	private float yAngle;
	@Column(name="WIND_SPEED")
	private float windSpeed;
	@Column(name="ILLUMINATION")
	private float illumination;
	@Column(name="A_PRESSURE")
	private float aPressure;
	/**
	 * Unlike Tracker, no default is assigned here; it stays null unless the caller sets it.
	 */
	@Column(name="UPT_DATE")
	private Date uptDate;
	
	@Data
	public static class ID implements Serializable{
		private static final long serialVersionUID = 5799059808765391836L;
		private String trackerGroupId;
		private String trackerId;
		public ID() {}
		public ID(String trackerGroupId,String trackerId){
			this.trackerGroupId = trackerGroupId;
			this.trackerId = trackerId;
		}
	}
}
