/*
 * JPA entity that pairs a tracker id with a float capacity. It has no @Table, so the provider uses
 * its default table name for the entity.
 */
package com.galtafen.trackermodule.model;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;

@Entity
public class TrackerCapacity implements Serializable {

	private static final long serialVersionUID = -4359484861585495667L;

	/**
	 * The tracker id is the primary key, so each tracker has at most one capacity row.
	 */
	@Id
	@Column(name = "TRACKER_ID")
	private String trackerId;

	@Column(name = "CAPACITY")
	private float capacity;

	@Override
	public String toString() {
		return "TrackerCapacity(" + "trackerId=" + getTrackerId() + ", capacity=" + getCapacity() + ")";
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
	 * @return the capacity
	 */
	public float getCapacity() {
		return capacity;
	}

	/**
	 * @param capacity the capacity to set
	 */
	public void setCapacity(float capacity) {
		this.capacity = capacity;
	}

}
