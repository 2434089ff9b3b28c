/*
 * Unpersisted carrier for a tracker message that holds ids, an address, a data payload and a time;
 * toRawString flattens it into one delimited line that starts with a fixed header.
 */
package com.galtafen.trackermodule.model;

import java.io.Serializable;
import java.util.Date;

public class TrackerMessage implements Serializable {

	private static final long serialVersionUID = 223640621865685342L;
	
	private static final String SEPARATOR = ",";
	private static final String GARBAGE_HEADER = "$SCT";
	
	private String trackerGroupId;
	private String trackerId;
	private String address;
	private String data;
	private Date regDate;
	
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
	
	public String getAddress() {
		return address;
	}
	
	public void setAddress(String address) {
		this.address = address;
	}
	
	public String getData() {
		return data;
	}
	
	public void setData(String data) {
		this.data = data;
	}
	
	public Date getRegDate() {
		return regDate;
	}
	
	public void setRegDate(Date regDate) {
		this.regDate = regDate;
	}
	
	/**
	 * Falls back to a comma on a null or empty separator, then writes the header followed by group
	 * id, tracker id, address and data, each preceded by the separator, and ends with one trailing
	 * separator; regDate is left out. With a null separator and fields G1, T1, 01, ABC the result
	 * is "$SCT,G1,T1,01,ABC,". A null field is written as the text null by StringBuilder.
	 */
	public String toRawString(String separator) {
		if (separator == null || separator.isEmpty()) {
			separator = SEPARATOR;
		}

		return new StringBuilder(GARBAGE_HEADER)
				.append(separator).append(trackerGroupId)
				.append(separator).append(trackerId)
				.append(separator).append(address)
				.append(separator).append(data)
				.append(separator).toString();
	}
	
	@Override
	public String toString() {
		return "TrackerMessage(trackerGroupId=" + getTrackerGroupId() + ", trackerId=" + getTrackerId()
				+ ", address=" + getAddress() + ", data=" + getData() + ", regDate=" + getRegDate() + ")";
	}
	
	
}
