/*
 * JPA entity for one row of T_INVERTER_ENERGY_COLLECT: a generation reading for a tracker group
 * and inverter, with the current and accumulated energy and a registration date. The controller
 * logs it and passes it to insertGenerationQuantity when a generation-quantity message arrives.
 * The key is generated by the persistence provider and has no accessor.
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
@Table(name = "T_INVERTER_ENERGY_COLLECT")
public class InverterGenerationQuantity implements Serializable {

	/**
	 * Fixed so the serialized form stays compatible across rebuilds while the fields stay the
	 * same.
	 */
	private static final long serialVersionUID = 2752464995681303613L;
	
	/**
	 * Only the provider assigns idx; AUTO lets it pick sequence, identity or table generation.
	 * toString reads the field directly because it has no getter.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "IDX")
	private Integer idx;
	
	@Column(name = "TRACKER_GROUP_ID")
	private String trackerGroupId;
	
	@Column(name = "INVERTER_ID")
	private String inverterId;
	
	/**
	 * JPQL queries use the field name currentGenerationQuantity, while the column is ENERGY.
	 */
	@Column(name = "ENERGY")
	private float currentGenerationQuantity;
	
	/**
	 * The accumulated total is kept beside the current reading in the same row.
	 */
	@Column(name = "ACCU_ENERGY")
	private float totalGenerationQuantity;
	
	/**
	 * Stays null unless the caller sets it before the insert.
	 */
	@Column(name = "REG_DATE")
	private Date regDate;

	/**
	 * This is the text that appears in the controller's "TrackerGenerationQuantity msg" log line.
	 */
	@Override
	public String toString() {
		return "InverterGenerationQuantity(" + "idx=" + idx + ", trackerGroupId=" + getTrackerGroupId() + ", inverterId="
				+ getInverterId() + ", currentGenerationQuantity=" + getCurrentGenerationQuantity()
				+ ", totalGenerationQuantity=" + getTotalGenerationQuantity() + ", regDate=" + getRegDate() + ")";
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
	 * @return the inverterId
	 */
	public String getInverterId() {
		return inverterId;
	}

	/**
	 * @param inverterId the inverterId to set
	 */
	public void setInverterId(String inverterId) {
		this.inverterId = inverterId;
	}

	/**
	 * @return the currentGenerationQuantity
	 */
	public float getCurrentGenerationQuantity() {
		return currentGenerationQuantity;
	}

	/**
	 * @param currentGenerationQuantity the currentGenerationQuantity to set
	 */
	public void setCurrentGenerationQuantity(float currentGenerationQuantity) {
		this.currentGenerationQuantity = currentGenerationQuantity;
	}

	/**
	 * @return the totalGenerationQuantity
	 */
	public float getTotalGenerationQuantity() {
		return totalGenerationQuantity;
	}

	/**
	 * @param totalGenerationQuantity the totalGenerationQuantity to set
	 */
	public void setTotalGenerationQuantity(float totalGenerationQuantity) {
		this.totalGenerationQuantity = totalGenerationQuantity;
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
