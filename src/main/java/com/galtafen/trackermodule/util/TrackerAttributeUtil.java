/*
 * Copies the TrackerChannelAttribute stored on a Netty channel into a plain snapshot of its
 * fields. When the channel has no attribute, isNull is set and the other fields keep their
 * defaults (null, false, 0). The attribute object is not kept, so the setters change only this
 * snapshot and never the channel's attribute.
 */
package com.galtafen.trackermodule.util;

import com.galtafen.trackermodule.model.TrackerChannelAttribute;

import io.netty.channel.Channel;
import io.netty.util.AttributeKey;

import java.util.Date;

public class TrackerAttributeUtil {
    private static String KEY = "TRACKERMAP";
    /**
     * AttributeKey.valueOf returns the same key for the same name, so every instance reads the
     * same channel slot.
     */
    private AttributeKey<TrackerChannelAttribute> trackerAttrKey = AttributeKey.valueOf(KEY);
    private String trackerId;
    private String trackerGroupId;
    private String inverterId;
    private Date connectTime;
    private boolean channelAuth;
    private boolean isNull      = false;
    private int criticalCnt     = 0;

    public TrackerAttributeUtil(Channel channel){
        TrackerChannelAttribute attr = channel.attr(trackerAttrKey).get();

        // Callers should check isNull() before they trust the getters, since without an attribute
        // they return only defaults.
        if(attr == null){
            this.isNull = true;
            return;
        }

        this.trackerId          = attr.getTrackerId();
        this.trackerGroupId     = attr.getTrackerGroupId();
        this.inverterId         = attr.getInverterId();
        this.connectTime        = attr.getConnectTime();
        this.channelAuth        = attr.isChannelAuth();
        this.criticalCnt        = attr.getCriticalCnt();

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

    public String getInverterId() {
        return inverterId;
    }

    public void setInverterId(String inverterId) {
        this.inverterId = inverterId;
    }

    public Date getConnectTime() {
        return connectTime;
    }

    public void setConnectTime(Date connectTime) {
        this.connectTime = connectTime;
    }

    public boolean isChannelAuth() {
        return channelAuth;
    }

    public void setChannelAuth(boolean channelAuth) {
        this.channelAuth = channelAuth;
    }

    public boolean isNull() {
        return isNull;
    }

    public void setNull(boolean aNull) {
        isNull = aNull;
    }

    public int getCriticalCnt() {
        return criticalCnt;
    }

    public void setCriticalCnt(int criticalCnt) {
        this.criticalCnt = criticalCnt;
    }
}
