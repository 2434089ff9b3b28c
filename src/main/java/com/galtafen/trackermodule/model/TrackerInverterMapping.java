/*
 * Maps the inverter-to-tracker table, which resolves an inverter id to the tracker and tracker
 * group it belongs to.
 */
package com.galtafen.trackermodule.model;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "T_TRACKER_INVERTER")
public class TrackerInverterMapping implements Serializable {

	private static final long serialVersionUID = -6859973954021534201L;

	/**
	 * The inverter id alone is the key, so each inverter has at most one row, while trackerId has
	 * no uniqueness rule and several inverters can point at one tracker. The key is not generated
	 * and must be set before saving.
	 */
	@Id
	@Column(name = "INVERTER_ID")
	private String inverterId;
	
	@Column(name = "TRACKER_ID")
	private String trackerId;
	
	@Column(name = "TRACKER_GROUP_ID")
	private String trackerGroupId;

	public String getInverterId() {
		return inverterId;
	}

	public void setInverterId(String inverterId) {
		this.inverterId = inverterId;
	}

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

	@Override
	public String toString() {
		return "TrackerInverterMapping(inverterId=" + getInverterId() + ", trackerId=" + getTrackerId()
				+ ", trackerGroupId=" + getTrackerGroupId() + ")";
	}

	
}
