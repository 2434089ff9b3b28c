package com.galtafen.trackermodule.model;

import java.io.Serializable;
import java.util.Date;

/**
 * Per-connection state kept in the Netty channel attribute "trackerMap", not persisted.
 * channelActive creates it with only connectTime set. The ids stay null and channelAuth stays
 * false until later code fills them.
 */
public class TrackerChannelAttribute implements Serializable {

	private static final long serialVersionUID = -4278223774007274175L;
	// Channel.attr(Value).get()
	private String trackerId;
	private String trackerGroupId;
	private String inverterId;
	private Date connectTime;
	private boolean channelAuth;
	/**
	 * Each new connection gets a fresh object, so this count starts at 0 again after every
	 * reconnect.
	 */
	private int criticalCnt = 0;

	@Override
	public String toString() {
		return "TrackerChannelAttribute(" + "trackerId=" + getTrackerId() + ", trackerGroupId=" + getTrackerGroupId()
				+ ", inverterId=" + getInverterId() + ", connectTime=" + getConnectTime() + ", channelAuth="
				+ isChannelAuth() + ", criticalCnt=" + getCriticalCnt() + ")";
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
	 * @return the connectTime
	 */
	public Date getConnectTime() {
		return connectTime;
	}

	/**
	 * @param connectTime the connectTime to set
	 */
	public void setConnectTime(Date connectTime) {
		this.connectTime = connectTime;
	}

	/**
	 * @return the channelAuth
	 */
	public boolean isChannelAuth() {
		return channelAuth;
	}

	/**
	 * @param channelAuth the channelAuth to set
	 */
	public void setChannelAuth(boolean channelAuth) {
		this.channelAuth = channelAuth;
	}

	/**
	 * @return the criticalCnt
	 */
	public int getCriticalCnt() {
		return criticalCnt;
	}

	/**
	 * @param criticalCnt the criticalCnt to set
	 */
	public void setCriticalCnt(int criticalCnt) {
		this.criticalCnt = criticalCnt;
	}

}
