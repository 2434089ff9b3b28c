/*
 * Maps T_TRACKER_GROUP_WEATHER, one row of weather values per tracker group, keyed by the group id
 * alone.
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
@Table(name= "T_TRACKER_GROUP_WEATHER")
@Getter
@Setter
@ToString
@IdClass(Weather.ID.class)
public class Weather {
	public static final String TABLE_NAME = "T_TRACKER_GROUP_WEATHER";
	@Id
	@Column(name="TRACKER_GROUP_ID")
	private String trackerGroupId;
	
	@Column(name="TC")
	private double tc;
	
	@Column(name="T_MIN")
	private double tMin;
	
	@Column(name="T_MAX")
	private double tMax;
	
	@Column(name="WSPD")
	private double wspd;
	
	@Column(name="HUMIDITY")
	private double humidity;
	
	@Column(name="SNOWFALL")
	private double snowFall;
	
	@Column(name="SKY_CODE")
	private String skyCode;
	
	@Column(name="SKY_NAME")
	private String skyName;
	
	/**
	 * Defaults to construction time, so a freshly built Weather carries a timestamp even if the
	 * caller sets none.
	 */
	@Column(name="UPT_DATE")
	private Date uptDate = new Date();

	@Data
	public static class ID implements Serializable{
		private static final long serialVersionUID = 3273687376770149527L;
		private String trackerGroupId;
	}
}
