/*
 * Maps one row of the energy collection table: an energy reading tagged with tracker group,
 * tracker and inverter ids, two float values and a registration time. The provider fills idx on
 * insert, and regDate defaults to the moment the object is built, so each new instance carries a
 * time unless a caller replaces it.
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
@Table(name = "T_TRACKER_ENERGY_COLLECT")
public class TrackerEnergy implements Serializable {
	
	private static final long serialVersionUID = 5243200335675140780L;


	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "IDX")
	private Integer idx;
	
	@Column(name = "TRACKER_GROUP_ID")
	private String trackerGroupId;
	
	@Column(name = "TRACKER_ID")
	private String trackerId;
	
	@Column(name = "INVERTER_ID")
	private String inverterId;
	
	@Column(name = "ENERGY")
	private float energy;
	
	@Column(name = "INSTANT_ENERGY")
	private float instantEnergy;
	
	/**
	 * Set when the object is constructed, not when it is inserted, so an object built well before
	 * it is saved keeps that earlier time.
	 */
	@Column(name = "REG_DATE")
	private Date regDate = new Date();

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
	public float getEnergy() {
		return energy;
	}
	public void setEnergy(float energy) {
		this.energy = energy;
	}
	public float getInstantEnergy() {
		return instantEnergy;
	}
	public void setInstantEnergy(float instantEnergy) {
		this.instantEnergy = instantEnergy;
	}
	public Date getRegDate() {
		return regDate;
	}
	public void setRegDate(Date regDate) {
		this.regDate = regDate;
	}
	@Override
	public String toString() {
		// idx is read straight from the field and prints as null until the entity has been
		// persisted.
		return "TrackerEnergy(idx=" + idx + ", trackerGroupId=" + getTrackerGroupId()
				+ ", trackerId=" + getTrackerId() + ", inverterId=" + getInverterId() + ", energy=" + getEnergy()
				+ ", instantEnergy=" + getInstantEnergy() + ", regDate=" + getRegDate() + ")";
	}

}
