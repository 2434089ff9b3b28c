/*
 * Maps one row of T_TRACKER: a tracker's descriptive data, site coordinates, dates and connection
 * state, keyed by tracker id and tracker group id together. The key pair is mirrored in the nested
 * ID class, which JPA uses for lookups by primary key.
 */
package com.galtafen.sctele.model;

import com.galtafen.trackermodule.util.BooleanYNConverter;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Convert;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.IdClass;
import javax.persistence.Table;

import lombok.Data;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.springframework.format.annotation.DateTimeFormat;

@Entity
@Table(name= "T_TRACKER")
@Getter
@Setter
@ToString
@IdClass(Tracker.ID.class)
public class Tracker implements Serializable{
	private static final long serialVersionUID = 154423991513688385L;
	public static final String TABLE_NAME = "T_TRACKER";
	/**
	 * Together with trackerGroupId this forms the key; both field names must match the fields of
	 * Tracker.ID for JPA to map the composite key.
	 */
	@Id
	@Column(name="TRACKER_ID")
	private String trackerId;
	@Id 
	@Column(name="TRACKER_GROUP_ID")
	private String trackerGroupId;
	@Column(name="TRACKER_NAME")
	private String trackerName;
	@Column(name="CAPACITY")
	private float capacity;
	@Column(name="SITE_X")	
	private Integer siteX;
	@Column(name="SITE_Y")	
	private Integer siteY;
	@Column(name="BUILDER")
	private String builder;
	/**
	 * The pattern affects only Spring's conversion of request text in year-month-day form into
	 * this field, not how the column is stored.
	 */
	@Column(name="COMPLETION_DATE")
	@DateTimeFormat(pattern = "yyyy-MM-dd")
	private Date completionDate;
	@Column(name="MANAGER")
	private String manager;
	@Column(name="OWNER")
	private String owner;
	@Column(name="PHONE")
	private String phone;
	@Column(name="INSTALL_DATE")
	@DateTimeFormat(pattern = "yyyy-MM-dd")
	private Date installDate;
	@Column(name="HISTORY")
	private String history;
	
	/**
	 * Set when the object is constructed, so a new Tracker has both stamps filled even if the
	 * caller sets neither; loaded rows replace them with stored values.
	 */
	@Column(name="REG_DATE")
	private Date regDate = new Date();
	@Column(name="UPT_DATE")
	private Date uptDate = new Date();
	@Column(name="LAST_CONNECT_DATE")
	private Date cntDate;
	@Column(name="LAST_DISCONNECT_DATE")
	private Date disCntDate;
	/**
	 * Stored through BooleanYNConverter rather than as a plain boolean column.
	 */
	@Column(name="IS_CONNECT")
	@Convert(converter = BooleanYNConverter.class)
	private boolean isCnt;	
	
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
