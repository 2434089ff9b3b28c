package com.galtafen.trackermodule.service;

import com.galtafen.trackermodule.model.TrackerChannelGroupAttribute;

import io.netty.channel.Channel;
import io.netty.channel.ChannelId;
import io.netty.channel.group.ChannelGroup;
import io.netty.channel.group.DefaultChannelGroup;
import io.netty.util.concurrent.GlobalEventExecutor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * Registry of the tracker connections: each channel under the key "trackerId@trackerGroupId", a
 * ChannelGroup per tracker group and one of all channels, and the cached attribute of each group.
 */
@Service
public class ChannelService {
	private final static Logger log = LoggerFactory.getLogger(ChannelService.class);

	private final Map<String, Channel> channelMap = new ConcurrentHashMap<>();
	private final Map<ChannelId, String> channelIdMap = new ConcurrentHashMap<>();
	private final Map<String, ChannelGroup> channelGroupMap = new ConcurrentHashMap<>();
	private final ChannelGroup channelGlobalGroup = new DefaultChannelGroup(GlobalEventExecutor.INSTANCE);
	private final Map<String, TrackerChannelGroupAttribute> groupAttrMap = new ConcurrentHashMap<>();

	private String key(String trackerId, String trackerGroupId) {
		return trackerId + "@" + trackerGroupId;
	}

	/**
	 * Registers the channel and returns the channel held before under the same key, or null.
	 */
	public Channel addChannel(String trackerId, String trackerGroupId, String inverterId, Channel channel) {
		String key = key(trackerId, trackerGroupId);
		Channel old = channelMap.put(key, channel);
		channelIdMap.put(channel.id(), key);
		getChannelGroup(trackerGroupId).add(channel);
		channelGlobalGroup.add(channel);
		return old;
	}

	public Channel getChannel(String trackerId, String trackerGroupId) {
		return channelMap.get(key(trackerId, trackerGroupId));
	}

	public String getKeyFromValue(ChannelId channelId) {
		return channelIdMap.get(channelId);
	}

	/**
	 * Drops the channel's entries; a newer channel registered under the same key stays. The
	 * channel groups drop a closed channel by themselves.
	 */
	public void removeMaps(ChannelId channelId) {
		String key = channelIdMap.remove(channelId);
		if (key != null) {
			channelMap.computeIfPresent(key, (k, ch) -> ch.id().equals(channelId) ? null : ch);
		}
	}

	public void channelMapLog() {
		log.info("channelMap[{}], channelIdMap[{}]", channelMap, channelIdMap);
	}

	/**
	 * Each entry as "channelId=trackerId@trackerGroupId".
	 */
	public List<String> getChannelIdMap() {
		List<String> list = new ArrayList<>();
		channelIdMap.forEach((id, key) -> list.add(id.asShortText() + "=" + key));
		return list;
	}

	/**
	 * The group's channels; an empty group when none has connected.
	 */
	public ChannelGroup getChannelGroup(String trackerGroupId) {
		return channelGroupMap.computeIfAbsent(trackerGroupId,
				id -> new DefaultChannelGroup(id, GlobalEventExecutor.INSTANCE));
	}

	public ChannelGroup getChannelGlobalGroup() {
		return channelGlobalGroup;
	}

	public void addGroupAttrMap(TrackerChannelGroupAttribute groupAttr) {
		groupAttrMap.put(groupAttr.getTrackerGroupId(), groupAttr);
	}

	public TrackerChannelGroupAttribute getGroupAttrMap(String trackerGroupId) {
		return groupAttrMap.get(trackerGroupId);
	}

	public boolean hasGroupAttrMap(String trackerGroupId) {
		return groupAttrMap.containsKey(trackerGroupId);
	}
}
