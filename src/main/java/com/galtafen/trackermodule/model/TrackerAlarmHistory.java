package com.galtafen.trackermodule.model;

import com.galtafen.trackermodule.util.BooleanYNConverter;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Convert;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Alarm history in T_ALARM_COLLECT. The generated idx key lets one tracker have many rows, unlike
 * TrackerAlarm, which is keyed by trackerId.
 */
@Entity
@Table(name = "T_ALARM_COLLECT")
public class TrackerAlarmHistory implements Serializable {
	private static final long serialVersionUID = -741598023516348327L;
	
	/**
	 * AUTO leaves the choice of generator to the JPA provider. idx stays null until persist, and
	 * toString prints that null.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "IDX")
	private Integer idx;
	
	@Column(name = "TRACKER_GROUP_ID")
	private String trackerGroupId;
	
	@Column(name = "TRACKER_ID")
	private String trackerId;

	@Column(name = "ALARM_TYPE")
	private String alarmType;

	@Column(name = "ALARM_GRADE")
	private String alarmGrade;
	
	@Column(name = "ALARM_STATUS")
	private String alarmStatus;

	/**
	 * Uses the same converter as TrackerAlarm.IS_CLEAR, so both tables store the flag in the same
	 * form. Primitive, so it defaults to false.
	 */
	@Column(name = "IS_CLEAR")
	@Convert(converter = BooleanYNConverter.class)
	private boolean clear;
	
	/**
	 * Not generated. It stays null unless it is set before saving.
	 */
	@Column(name = "REG_DATE")
	private Date regDate;

	@Override
	public String toString() {
		return "TrackerAlarmHistory(" + "idx=" + idx + ", trackerGroupId=" + getTrackerGroupId() + ", trackerId="
				+ getTrackerId() + ", alarmType=" + getAlarmType() + ", alarmGrade=" + getAlarmGrade()
				+ ", alarmStatus=" + getAlarmStatus() + ", clear=" + isClear() + ", regDate=" + getRegDate() + ")";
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
	 * @return the regDate
	 */
	public Date getRegDate() {
		return regDate;
	}

	/**
	 * @param regDate the regDate to set
	 */
	public void setRegDate(Date regDate) {
		this.regDate = regDate;
	}
	

}
