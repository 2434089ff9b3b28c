package com.galtafen.trackermodule.model;

import com.galtafen.trackermodule.util.BooleanYNConverter;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Convert;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Current alarm per tracker. Because trackerId is the primary key, T_ALARM holds at most one row
 * per tracker, unlike the history table.
 */
@Entity
@Table(name = "T_ALARM")
public class TrackerAlarm implements Serializable {
	private static final long serialVersionUID = -3488698197377369289L;

	@Id
	@Column(name = "TRACKER_ID")
	private String trackerId;

	@Column(name = "TRACKER_GROUP_ID")
	private String trackerGroupId;

	@Column(name = "ALARM_TYPE")
	private String alarmType;

	@Column(name = "ALARM_GRADE")
	private String alarmGrade;
	
	@Column(name = "ALARM_STATUS")
	private String alarmStatus;

	/**
	 * Mapped through BooleanYNConverter rather than as a plain JPA boolean. Being primitive, it
	 * defaults to false, so an alarm counts as not cleared unless it is set.
	 */
	@Column(name = "IS_CLEAR")
	@Convert(converter = BooleanYNConverter.class)
	private boolean clear;

	/**
	 * Column name UPT_DATE matches the one-row-per-tracker design. The history entity uses
	 * REG_DATE for each row instead.
	 */
	@Column(name = "UPT_DATE")
	private Date uptDate;

	@Override
	public String toString() {
		return "TrackerAlarm(" + "trackerId=" + getTrackerId() + ", trackerGroupId=" + getTrackerGroupId()
				+ ", alarmType=" + getAlarmType() + ", alarmGrade=" + getAlarmGrade() + ", alarmStatus=" + getAlarmStatus() + ", clear=" + isClear()
				+ ", uptDate=" + getUptDate() + ")";
	}

	/**
	 * @return the trackerId
	 */
	public String getTrackerId() {
		return trackerId;
	}

	/**
	 * @param trackerId the trackerId to set
	 */
	public void setTrackerId(String trackerId) {
		this.trackerId = trackerId;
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
	 * @return the alarmType
	 */
	public String getAlarmType() {
		return alarmType;
	}

	/**
	 * @param alarmType the alarmType to set
	 */
	public void setAlarmType(String alarmType) {
		this.alarmType = alarmType;
	}

	/**
	 * @return the alarmGrade
	 */
	public String getAlarmGrade() {
		return alarmGrade;
	}

	/**
	 * @param alarmGrade the alarmGrade to set
	 */
	public void setAlarmGrade(String alarmGrade) {
		this.alarmGrade = alarmGrade;
	}

	/**
	 * @return the alarmStatus
	 */
	public String getAlarmStatus() {
		return alarmStatus;
	}

	/**
	 * @param alarmStatus the alarmStatus to set
	 */
	public void setAlarmStatus(String alarmStatus) {
		this.alarmStatus = alarmStatus;
	}

	/**
	 * @return the clear
	 */
	public boolean isClear() {
		return clear;
	}

	/**
	 * @param clear the clear to set
	 */
	public void setClear(boolean clear) {
		this.clear = clear;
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

}
