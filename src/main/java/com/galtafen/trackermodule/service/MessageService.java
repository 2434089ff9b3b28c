/*
 * Sends TrackerMessage objects over Netty, either to one channel found through ChannelService by
 * tracker and group id or to every channel of a group. Writes are asynchronous, so failures
 * surface in completion listeners. Every path logs errors instead of throwing, so callers never
 * see an exception. A failed single-channel write also closes that channel. The group-by-id path
 * clones the message for each channel and stamps it with that channel's tracker id.
 */
package com.galtafen.trackermodule.service;

import com.galtafen.trackermodule.model.TrackerMessage;

import io.netty.channel.Channel;
import io.netty.channel.ChannelId;
import io.netty.channel.group.ChannelGroup;

import org.apache.commons.lang.SerializationUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class MessageService {
	private final static Logger log = LoggerFactory.getLogger(MessageService.class);
	
	@Autowired
	private ChannelService channelService;

	
	public void sendMessage(Channel channel, TrackerMessage message) {
		try {
			// writeAndFlush returns at once; the listener runs when the write completes, and the
			// catch below covers only failures raised while submitting it.
			channel.writeAndFlush(message).addListener(future -> {
	            if (future.isSuccess()) {
	                return;
	            }
	            // Closing the channel after a failed write drops a connection that can no longer
	            // carry messages.
	            channel.close();
	            log.error("sendMessage error channel[{}], message[{}]", channel, message, future.cause());
	        });
		} catch (Exception e) {
			log.error("sendMessage error channel[{}], message[{}]", channel, message, e);
		}
	}
	
	public void sendMessage(String trackerId, String trackerGroupId, TrackerMessage message) {
		try {
			Channel channel = channelService.getChannel(trackerId, trackerGroupId);
			// A tracker without a registered channel is logged as a warning and skipped rather
			// than treated as an error.
			if (channel == null) {
				log.warn("sendMessage channel does not exist trackerId[{}], trackerGroupId[{}], message[{}]", trackerId, trackerGroupId, message);
				return;
			}
			sendMessage(channel, message);
			
		} catch (Exception e) {
			log.error("sendMessage error trackerId[{}], trackerGroupId[{}], message[{}]", trackerId, trackerGroupId, message, e);
		}
	}
	
	
	public void sendGroupMessage(ChannelGroup channelGroup, TrackerMessage message) {
		try {
			// All members get the same message object, so no tracker id is set per channel here.
			channelGroup.writeAndFlush(message).addListener(future -> {
	            if (future.isSuccess()) {
	                return;
	            }
	            // Unlike the single-channel path, a failed group write only logs; no channel is
	            // closed.
	            log.error("sendMessage error channelGroup[{}], message[{}]", channelGroup, message, future.cause());
	        });
		} catch (Exception e) {
			log.error("sendMessage error channelGroup[{}], message[{}]", channelGroup, message, e);
		}
	}
	
	public void sendGroupMessage(String trackerGroupId, TrackerMessage message) {
		try {
			ChannelGroup channelGroup = channelService.getChannelGroup(trackerGroupId);
			
			// Each channel gets its own copy with its trackerId, since a write is encoded later on
			// the channel's event loop.
			for (Channel ch : channelGroup) {
				ChannelId channelId = ch.id();
				// the channel key has the form "trackerId@..."
				String val = channelService.getKeyFromValue(channelId);
				// For example, "T01@G1" gives "T01"; a key without "@" is taken whole. If no key
				// exists, val is null and the resulting exception ends the loop in the catch, so
				// later channels get nothing.
				String [] trackerKey = val.split("@");
				log.info("send tracker Key : " + trackerKey[0]);
				// Commons-lang clone deep-copies through Java serialization, leaving the caller's
				// message unchanged and requiring TrackerMessage to be serializable.
				TrackerMessage channelMessage = (TrackerMessage) SerializationUtils.clone(message);
				channelMessage.setTrackerId(trackerKey[0]);
				// These writes have no listener, so their failures are neither logged nor acted
				// on.
				ch.writeAndFlush(channelMessage);
			}
			
		} catch (Exception e) {
			log.error("sendGroupMessage error trackerGroupId[{}], message[{}]", trackerGroupId, message, e);
		}
	}
}
