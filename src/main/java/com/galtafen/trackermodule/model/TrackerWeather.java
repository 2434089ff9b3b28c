/*
 * Maps the per-group weather table, with one row per tracker group id holding a sky code and a
 * snowfall value, both kept as strings.
 */
package com.galtafen.trackermodule.model;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "T_TRACKER_GROUP_WEATHER")
public class TrackerWeather {

	/**
	 * The group id is the key and is not generated, so it must be set before saving, and another
	 * object with the same id refers to the same row.
	 */
	@Id
	@Column(name = "TRACKER_GROUP_ID")
	private String trackerGroupId;
	
	@Column(name = "SKY_CODE")
	private String skyCode;
	
	@Column(name = "SNOWFALL")
	private String snowFall;

	public String getTrackerGroupId() {
		return trackerGroupId;
	}

	public void setTrackerGroupId(String trackerGroupId) {
		this.trackerGroupId = trackerGroupId;
	}

	public String getSkyCode() {
		return skyCode;
	}

	public void setSkyCode(String skyCode) {
		this.skyCode = skyCode;
	}

	public String getSnowFall() {
		return snowFall;
	}

	public void setSnowFall(String snowFall) {
		this.snowFall = snowFall;
	}

	@Override
	public String toString() {
		return "TrackerWeather(trackerGroupId=" + getTrackerGroupId() + ", skyCode=" + getSkyCode() + ", snowFall="
				+ getSnowFall() + ")";
	}
	
}
