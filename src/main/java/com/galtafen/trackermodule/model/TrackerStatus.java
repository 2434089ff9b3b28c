/*
 * Maps the current-status table, where each pair of tracker group id and tracker id has a single
 * row holding its latest readings: module and body temperature, humidity, two axis angles, wind
 * speed, illumination, pressure, location, control mode and two limit values. Rows are keyed by
 * that pair through the class named in @IdClass. The class never sets uptDate itself, so the
 * column holds whatever time a caller stores.
 */
package com.galtafen.trackermodule.model;

import com.galtafen.sctele.model.TrackerData;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.IdClass;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Entity
@Table(name = "T_TRACKER_DATA")
@IdClass(TrackerData.ID.class)
public class TrackerStatus implements Serializable {

	
	private static final long serialVersionUID = -7556608724267744286L;

	@Id
	@Column(name = "TRACKER_ID")
	private String trackerId;
	
	@Id
	@Column(name = "TRACKER_GROUP_ID")
	private String trackerGroupId;
	
	/**
	 * The readings are primitive floats that start at 0.0, so a reading that was never set is
	 * saved as 0 rather than null.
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
	 * controlMode and the two limits are kept as strings and stored exactly as given, with no
	 * parsing.
	 */
	@Column(name = "CONTROL_MODE")
	private String controlMode;
	
	@Column(name = "X_LIMIT")
	private String xLimit;
	
	@Column(name = "Y_LIMIT")
	private String yLimit;
	
	/**
	 * No default, unlike TrackerEnergy.regDate; it is null unless a caller sets it before saving.
	 */
	@Column(name = "UPT_DATE")
	private Date uptDate;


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


	public Date getUptDate() {
		return uptDate;
	}


	public void setUptDate(Date uptDate) {
		this.uptDate = uptDate;
	}

	@Override
	public String toString() {
		return "TrackerStatus(trackerId=" + getTrackerId() + ", trackerGroupId=" + getTrackerGroupId()
				+ ", moduleTemp=" + getModuleTemp() + ", bodyTemp=" + getBodyTemp() + ", bodyHumd=" + getBodyHumd()
				+ ", xAngle=" + getXAngle() + ", yAngle=" + getYAngle() + ", windSpeed=" + getWindSpeed()
				+ ", illumination=" + getIllumination() + ", aPressure=" + getAPressure() + ", locLat=" + getLocLat()
				+ ", locLng=" + getLocLng() + ", controlMode=" + getControlMode() + ", xLimit=" + getXLimit()
				+ ", yLimit=" + getYLimit() + ", uptDate=" + getUptDate() + ")";
	}



	/**
	 * Lombok writes the accessors, equals, hashCode, toString and the two constructors, taking
	 * trackerGroupId then trackerId.
	 */
	@Data
	@AllArgsConstructor
	@NoArgsConstructor
	public static class ID implements Serializable {

		private static final long serialVersionUID = 5799059808765391836L;
		private String trackerGroupId;
		private String trackerId;
	}
	
}
