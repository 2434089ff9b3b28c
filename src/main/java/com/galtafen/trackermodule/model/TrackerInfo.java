/*
 * Plain serializable holder for a tracker group, tracker and inverter id with a registration time;
 * it has no JPA annotations, so it is not mapped to a table and is filled only through its
 * setters.
 */
package com.galtafen.trackermodule.model;

import java.io.Serializable;
import java.util.Date;

public class TrackerInfo implements Serializable {
	private static final long serialVersionUID = 4966164177301949956L;
	private String trackerGroupId;
	private String trackerId;
	private String inverterId;
	/**
	 * No default here, unlike TrackerEnergy, so this stays null until setRegDate is called.
	 */
	private Date regDate;
	
	public String getTrackerGroupId() {
		return trackerGroupId;
	}
	public void setTrackerGroupId(String trackerGroupId) {
		this.trackerGroupId = trackerGroupId;
	}
	public String getTrackerId() {
		return trackerId;
	}
	public void setTrackerId(String trackerId) {
		this.trackerId = trackerId;
	}
	public String getInverterId() {
		return inverterId;
	}
	public void setInverterId(String inverterId) {
		this.inverterId = inverterId;
	}
	public Date getRegDate() {
		return regDate;
	}
	public void setRegDate(Date regDate) {
		this.regDate = regDate;
	}
	@Override
	public String toString() {
		return "TrackerInfo(trackerGroupId=" + getTrackerGroupId() + ", trackerId=" + getTrackerId()
				+ ", inverterId=" + getInverterId() + ", regDate=" + getRegDate() + ")";
	}
	
}
