/*
 * Maps a narrow view of the same T_TRACKER table as Tracker, holding only the composite key and
 * the site coordinates, so writes through it touch just those columns. It reuses Tracker.ID as its
 * key class.
 */
package com.galtafen.sctele.model;

import java.io.Serializable;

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
@Table(name= "T_TRACKER")
@Getter
@Setter
@ToString
@IdClass(Tracker.ID.class)
public class TrackerBatch implements Serializable{
	private static final long serialVersionUID = -3664982715790332825L;
	@Id
	@Column(name="TRACKER_ID")
	private String trackerId;
	@Id 
	@Column(name="TRACKER_GROUP_ID")
	private String trackerGroupId;
	/**
	 * Integer rather than int, so a coordinate can be null.
	 */
	@Column(name="SITE_X")	
	private Integer siteX;
	@Column(name="SITE_Y")	
	private Integer siteY;
	
	@Data
	public static class ID implements Serializable{
		private static final long serialVersionUID = -3110412621972743908L;
		private String trackerGroupId;
		private String trackerId;
		public ID() {}
		public ID(String trackerGroupId,String trackerId){
			this.trackerGroupId = trackerGroupId;
			this.trackerId = trackerId;
		}
	}
}
