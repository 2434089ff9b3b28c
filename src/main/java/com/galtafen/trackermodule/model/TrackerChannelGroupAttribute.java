package com.galtafen.trackermodule.model;

import com.galtafen.trackermodule.util.BooleanYNConverter;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Convert;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * Group settings, one row per trackerGroupId. The controller reads the mode flags on each status
 * message to decide which control modes run.
 */
@Entity
@Table(name = "T_TRACKER_GROUP")
public class TrackerChannelGroupAttribute implements Serializable {

	private static final long serialVersionUID = -8979315735143372737L;

	@Id
	@Column(name = "TRACKER_GROUP_ID")
	private String trackerGroupId;

	/**
	 * The mode flags are converted by BooleanYNConverter. Being primitive, a flag that is not set
	 * reads false, and that mode is skipped.
	 */
	@Column(name = "AVA_CONTROL_MODE")
	@Convert(converter = BooleanYNConverter.class)
	private boolean avaControlMode;

	@Column(name = "SNOW_CONTROL_MODE")
	@Convert(converter = BooleanYNConverter.class)
	private boolean snowControlMode;

	@Column(name = "SUNSET_CONTROL_MODE")
	@Convert(converter = BooleanYNConverter.class)
	private boolean sunsetControlMode;

	/**
	 * This flag is loaded and printed. The controller's mode dispatch checks only the AVA, snow
	 * and sunset flags.
	 */
	@Column(name = "SHADOW_CONTROL_MODE")
	@Convert(converter = BooleanYNConverter.class)
	private boolean shadowControlMode;

	@Column(name = "SKY_CODE")
	private String skyCode;

	/**
	 * Double, while the transient readings below are float.
	 */
	@Column(name = "SNOWFALL")
	private double snowFall;

	/**
	 * The three readings below are transient. They are never written to T_TRACKER_GROUP and are
	 * back to 0 each time the entity is loaded. Their names match the TrackerStatus readings that
	 * trigger updateTrackerGroupAttr.
	 */
	@Transient
	private float illumination = 0;

	@Transient
	private float windSpeed = 0;

	/**
	 * The accessors are getAPressure and setAPressure, with a capital A after get and set.
	 */
	@Transient
	private float aPressure = 0;
	
	@Column(name = "UPT_DATE")
	private Date uptDate;
	
	/**
	 * Transient and initially null, so a start date set here is lost whenever the group row is
	 * reloaded. snowControlMode receives this object together with the status.
	 */
	@Transient
	private Date snowFallStartDate = null;

	@Override
	public String toString() {
		return "TrackerChannelGroupAttribute(" + "trackerGroupId=" + getTrackerGroupId() + ", avaControlMode="
				+ isAvaControlMode() + ", snowControlMode=" + isSnowControlMode() + ", sunsetControlMode="
				+ isSunsetControlMode() + ", shadowControlMode=" + isShadowControlMode() + ", skyCode=" + getSkyCode()
				+ ", snowFall=" + getSnowFall() + ", illumination=" + getIllumination() + ", windSpeed="
				+ getWindSpeed() + ", aPressure=" + getAPressure() + ", uptDate=" + getUptDate() + ", snowFallStartDate="
				+ getSnowFallStartDate() + ")";
	}

	/**
	 * @return the trackerGroupId
	 */
	public String getTrackerGroupId() {
		return trackerGroupId;
	}

	/**
	 * @param trackerGroupId the trackerGroupId to set
	 */
	public void setTrackerGroupId(String trackerGroupId) {
		this.trackerGroupId = trackerGroupId;
	}

	/**
	 * @return the avaControlMode
	 */
	public boolean isAvaControlMode() {
		return avaControlMode;
	}

	/**
	 * @param avaControlMode the avaControlMode to set
	 */
	public void setAvaControlMode(boolean avaControlMode) {
		this.avaControlMode = avaControlMode;
	}

	/**
	 * @return the snowControlMode
	 */
	public boolean isSnowControlMode() {
		return snowControlMode;
	}

	/**
	 * @param snowControlMode the snowControlMode to set
	 */
	public void setSnowControlMode(boolean snowControlMode) {
		this.snowControlMode = snowControlMode;
	}

	/**
	 * @return the sunsetControlMode
	 */
	public boolean isSunsetControlMode() {
		return sunsetControlMode;
	}

	/**
	 * @param sunsetControlMode the sunsetControlMode to set
	 */
	public void setSunsetControlMode(boolean sunsetControlMode) {
		this.sunsetControlMode = sunsetControlMode;
	}

	/**
	 * @return the shadowControlMode
	 */
	public boolean isShadowControlMode() {
		return shadowControlMode;
	}

	/**
	 * @param shadowControlMode the shadowControlMode to set
	 */
	public void setShadowControlMode(boolean shadowControlMode) {
		this.shadowControlMode = shadowControlMode;
	}

	/**
	 * @return the skyCode
	 */
	public String getSkyCode() {
		return skyCode;
	}

	/**
	 * @param skyCode the skyCode to set
	 */
	public void setSkyCode(String skyCode) {
		this.skyCode = skyCode;
	}

	/**
	 * @return the snowFall
	 */
	public double getSnowFall() {
		return snowFall;
	}

	/**
	 * @param snowFall the snowFall to set
	 */
	public void setSnowFall(double snowFall) {
		this.snowFall = snowFall;
	}

	/**
	 * @return the illumination
	 */
	public float getIllumination() {
		return illumination;
	}

	/**
	 * @param illumination the illumination to set
	 */
	public void setIllumination(float illumination) {
		this.illumination = illumination;
	}

	/**
	 * @return the windSpeed
	 */
	public float getWindSpeed() {
		return windSpeed;
	}

	/**
	 * @param windSpeed the windSpeed to set
	 */
	public void setWindSpeed(float windSpeed) {
		this.windSpeed = windSpeed;
	}

	/**
	 * @return the aPressure
	 */
	public float getAPressure() {
		return aPressure;
	}

	/**
	 * @param aPressure the aPressure to set
	 */
	public void setAPressure(float aPressure) {
		this.aPressure = aPressure;
	}

	/**
	 * @return the uptDate
	 */
	public Date getUptDate() {
		return uptDate;
	}

	/**
	 * @param uptDate the uptDate to set
	 */
	public void setUptDate(Date uptDate) {
		this.uptDate = uptDate;
	}

	/**
	 * @return the snowFallStartDate
	 */
	public Date getSnowFallStartDate() {
		return snowFallStartDate;
	}

	/**
	 * @param snowFallStartDate the snowFallStartDate to set
	 */
	public void setSnowFallStartDate(Date snowFallStartDate) {
		this.snowFallStartDate = snowFallStartDate;
	}
	
	
}
