/*
 * Maps one T_TRACKER_GROUP row, a tracker group, to a Hibernate entity with Lombok getters,
 * setters and toString. Besides name and location it holds the group's total capacity, tracker and
 * inverter counts, and four on/off control-mode flags.
 */
package com.galtafen.sctele.model;

import com.galtafen.trackermodule.util.BooleanYNConverter;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Convert;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * 트래커 그룹 (발전소)
 */
@Entity
@Table(name= "T_TRACKER_GROUP")
@Getter
@Setter
@ToString
public class TrackerGroup implements Serializable {
	private static final long serialVersionUID = 4100835376227815637L;
	public static final String TABLE_NAME = "T_TRACKER_GROUP";
	@Id
	@Column(name="TRACKER_GROUP_ID")
	private String trackerGroupId;
	@Column(name="TRACKER_GROUP_NAME")
	private String trackerGroupName;
	@Column(name="AREA_CODE")
	private String areaCode;
	@Column(name="ADDRESS")
	private String address;
	@Column(name="LOC_LAT")
	private Double locLat;
	@Column(name="LOC_LNG")
	private Double locLng;
	/** Sum of the trackers' capacities, kept by TrackerGroupDao */
	@Column(name="CAPACITY")
	private Float capacity;
	@Column(name="TRACKER_CNT")
	private int trackerCnt;
	@Column(name="INVERTER_CNT")
	private int inverterCnt;
	/**
	 * Each control-mode flag goes through BooleanYNConverter, so it is stored as 'Y' or 'N' and a
	 * NULL column reads back as false.
	 */
	@Column(name="AVA_CONTROL_MODE")
	@Convert(converter = BooleanYNConverter.class)
	private boolean avaControlMode;
	@Column(name="SNOW_CONTROL_MODE")
	@Convert(converter = BooleanYNConverter.class)
	private boolean snowControlMode;
	@Column(name="SUNSET_CONTROL_MODE")
	@Convert(converter = BooleanYNConverter.class)
	private boolean sunsetControlMode;
	@Column(name="SHADOW_CONTROL_MODE")
	@Convert(converter = BooleanYNConverter.class)
	private boolean shadowControlMode;
	/**
	 * Both dates get the time the object was built, so a new group saved without setting them is
	 * stamped now; loading a row replaces them with the stored values.
	 */
	@Column(name="REG_DATE")
	private Date regDate = new Date();
	@Column(name="UPT_DATE")
	private Date uptDate = new Date();
}
