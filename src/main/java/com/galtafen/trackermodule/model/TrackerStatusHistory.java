/*
 * Maps the status collection table, which has the same reading columns as TrackerStatus but is
 * keyed by a generated idx, so one tracker can have any number of rows, one for each stored
 * snapshot. It uses regDate where TrackerStatus has uptDate. idx has no accessor, so only the
 * persistence provider assigns it on insert.
 */
package com.galtafen.trackermodule.model;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "T_TRACKER_DATA_COLLECT")
public class TrackerStatusHistory implements Serializable {

	private static final long serialVersionUID = 5075202090724775119L;
	
	/**
	 * GenerationType.AUTO leaves the choice of key strategy to the provider; idx is null on a new
	 * object and is filled in when the object is persisted.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "IDX")
	private Integer idx;

	/**
	 * The tracker and group ids are plain columns here, not a key, so repeated pairs are allowed
	 * and the table can keep many snapshots per tracker.
	 */
	@Column(name = "TRACKER_ID")
	private String trackerId;
	
	@Column(name = "TRACKER_GROUP_ID")
	private String trackerGroupId;

	/**
	 * Primitive floats start at 0.0, so a reading that was never set is written as 0 rather than
	 * null.
	 */
	@Column(name = "MODULE_TEMP")
	private float moduleTemp;
	
	@Column(name = "BODY_TEMP")
	private float bodyTemp;
	
	@Column(name = "BODY_HUMD")
	private float bodyHumd;
	
	@Column(name = "X_ANGLE")
	private float xAngle;
	
	@Column(name = "Y_ANGLE")
	private float yAngle;
	
	@Column(name = "WIND_SPEED")
	private float windSpeed;
	
	@Column(name = "ILLUMINATION")
	private float illumination;
	
	@Column(name = "A_PRESSURE")
	private float aPressure;
	
	@Column(name = "LOC_LAT")
	private float locLat;
	
	@Column(name = "LOC_LNG")
	private float locLng;
	
	/**
	 * controlMode and the two limits are strings stored exactly as given, with no parsing.
	 */
	@Column(name = "CONTROL_MODE")
	private String controlMode;
	
	@Column(name = "X_LIMIT")
	private String xLimit;
	
	@Column(name = "Y_LIMIT")
	private String yLimit;
	
	/**
	 * Not defaulted, unlike TrackerEnergy.regDate, so it stays null unless a caller stamps each
	 * snapshot before saving.
	 */
	@Column(name = "REG_DATE")
	private Date regDate;

	public String getTrackerId() {
		return trackerId;
	}

	public void setTrackerId(String trackerId) {
		this.trackerId = trackerId;
	}

	public String getTrackerGroupId() {
		return trackerGroupId;
	}

	public void setTrackerGroupId(String trackerGroupId) {
		this.trackerGroupId = trackerGroupId;
	}

	public float getModuleTemp() {
		return moduleTemp;
	}

	public void setModuleTemp(float moduleTemp) {
		this.moduleTemp = moduleTemp;
	}

	public float getBodyTemp() {
		return bodyTemp;
	}

	public void setBodyTemp(float bodyTemp) {
		this.bodyTemp = bodyTemp;
	}

	public float getBodyHumd() {
		return bodyHumd;
	}

	public void setBodyHumd(float bodyHumd) {
		this.bodyHumd = bodyHumd;
	}

	public float getXAngle() {
		return xAngle;
	}

	public void setXAngle(float xAngle) {
		this.xAngle = xAngle;
	}

	public float getYAngle() {
		return yAngle;
	}

	public void setYAngle(float yAngle) {
		this.yAngle = yAngle;
	}

	public float getWindSpeed() {
		return windSpeed;
	}

	public void setWindSpeed(float windSpeed) {
		this.windSpeed = windSpeed;
	}

	public float getIllumination() {
		return illumination;
	}

	public void setIllumination(float illumination) {
		this.illumination = illumination;
	}

	public float getAPressure() {
		return aPressure;
	}

	public void setAPressure(float aPressure) {
		this.aPressure = aPressure;
	}

	public float getLocLat() {
		return locLat;
	}

	public void setLocLat(float locLat) {
		this.locLat = locLat;
	}

	public float getLocLng() {
		return locLng;
	}

	public void setLocLng(float locLng) {
		this.locLng = locLng;
	}

	public String getControlMode() {
		return controlMode;
	}

	public void setControlMode(String controlMode) {
		this.controlMode = controlMode;
	}

	public String getXLimit() {
		return xLimit;
	}

	public void setXLimit(String xLimit) {
		this.xLimit = xLimit;
	}

	public String getYLimit() {
		return yLimit;
	}

	public void setYLimit(String yLimit) {
		this.yLimit = yLimit;
	}

	public Date getRegDate() {
		return regDate;
	}

	public void setRegDate(Date regDate) {
		this.regDate = regDate;
	}

	@Override
	public String toString() {
		// idx is read from the field because it has no getter, and it prints as null before the
		// row is saved.
		return "TrackerStatusHistory(idx=" + idx + ", trackerId=" + getTrackerId()
				+ ", trackerGroupId=" + getTrackerGroupId() + ", moduleTemp=" + getModuleTemp() + ", bodyTemp="
				+ getBodyTemp() + ", bodyHumd=" + getBodyHumd() + ", xAngle=" + getXAngle() + ", yAngle=" + getYAngle()
				+ ", windSpeed=" + getWindSpeed() + ", illumination=" + getIllumination() + ", aPressure="
				+ getAPressure() + ", locLat=" + getLocLat() + ", locLng=" + getLocLng() + ", controlMode="
				+ getControlMode() + ", xLimit=" + getXLimit() + ", yLimit=" + getYLimit() + ", regDate="
				+ getRegDate() + ")";
	}
	
}
