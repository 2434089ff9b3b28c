/*
 * Turns each decoded tracker message into stored records, channel updates or control actions,
 * choosing the path by the message's numeric address. Status-family addresses split on payload
 * length: a status is stored, may refresh the group's environment values, and then runs the
 * group's enabled control modes unless its control mode is "0". A shorter payload is tracker info,
 * which authenticates the channel and then updates the tracker. Alarms are stored and answered,
 * releases are only logged, and generation readings are stored. Any failure is logged with the
 * whole message and rethrown to the caller.
 */
package com.galtafen.trackermodule.controller;

import com.galtafen.trackermodule.model.InverterGenerationQuantity;
import com.galtafen.trackermodule.model.TrackerAlarm;
import com.galtafen.trackermodule.model.TrackerChannelGroupAttribute;
import com.galtafen.trackermodule.model.TrackerInfo;
import com.galtafen.trackermodule.model.TrackerMessage;
import com.galtafen.trackermodule.model.TrackerStatus;
import com.galtafen.trackermodule.service.ChannelService;
import com.galtafen.trackermodule.service.TrackerApiService;
import com.galtafen.trackermodule.service.TrackerControlModeService;
import com.galtafen.trackermodule.util.MsgModelParsing;
import com.galtafen.trackermodule.util.ProtocolAddress;

import io.netty.channel.Channel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class TrackerApiController {

	final static private Logger log = LoggerFactory.getLogger(TrackerApiController.class);

	@Autowired
	private TrackerApiService trackerApiService;

	@Autowired
	private MsgModelParsing msgModelParsing;

	@Autowired
	private ChannelService channelService;

	@Autowired
	private TrackerControlModeService trackerControlModeService;

	/**
	 * Called from the channel handler's channelRead, so a rethrown exception goes on through the
	 * Netty pipeline to the handler's exceptionCaught.
	 */
	public void onMessage(Channel channel, TrackerMessage msg) throws Exception {

		try {
			parse(channel, msg);
		} catch (Exception e) {
			log.error("message parse error : {}", msg.toString(), e);
			throw e;
		}
	}

	private void parse(Channel channel, TrackerMessage msg) throws Exception {

		// The address arrives as text and must be a decimal integer; anything else throws
		// NumberFormatException, which onMessage logs and rethrows.
		int type = Integer.parseInt(msg.getAddress());
		String data = msg.getData();

		switch (type) {
		case ProtocolAddress.STATUS:
		case ProtocolAddress.SENSORMODE:
		case ProtocolAddress.REMOTEMODE:
		case ProtocolAddress.CONTROLMODE:
			// longer payloads carry a status, short ones the tracker info
			if (data.length() > 10) {
				// For example, a 20-character payload takes this branch and a 10-character one
				// takes the tracker-info branch, since the test is strictly greater than 10.
				TrackerStatus trackerStatus = msgModelParsing.setTrackerStatus(msg);
				log.info("TrackerStatus msg[{}]", trackerStatus);
				trackerApiService.insertStatus(trackerStatus);		// DB 추가
				// A status whose illumination, wind speed and pressure are all 0 is still stored
				// but skips the group update.
				if (trackerStatus.getIllumination() != 0 || trackerStatus.getWindSpeed() != 0
						|| trackerStatus.getAPressure() != 0)
					trackerApiService.updateTrackerGroupAttr(channel, trackerStatus);
				// The control mode must be non-null here. A value of "0" ends handling after
				// storage, so no control mode runs for this status.
				if (trackerStatus.getControlMode().equals("0"))
					return;
				controlOnMessage(trackerStatus, channel);		// Control Mode 설정이 On 이면 실행되는 메소드
			} else {
				TrackerInfo trackerInfo = msgModelParsing.setTrackerInfo(msg);
				log.info("TrackerInfo msg[{}]", trackerInfo);
				// Authentication runs before the update, so the channel is tied to the tracker,
				// group and inverter ids before trackerUpdate uses it.
				trackerApiService.auth(trackerInfo.getTrackerId(), trackerInfo.getTrackerGroupId(),
						trackerInfo.getInverterId(), channel);
				trackerApiService.trackerUpdate(channel, trackerInfo);
			}
			break;
		case ProtocolAddress.ALARM:
			// Alarms are parsed with false and releases with true; only alarms are inserted and
			// answered.
			TrackerAlarm trackerAlarm = msgModelParsing.setTrackerAlarm(msg, false);
			trackerApiService.insertAlarm(trackerAlarm);
			log.info("TrackerAlarm msg[{}]", trackerAlarm);
			// The reply is built from the raw incoming message, not from the parsed alarm.
			trackerApiService.requestTrackerAlarm(channel, msg);
			break;
		case ProtocolAddress.ALARMRELEASE:
			TrackerAlarm trackerAlarmRelease = msgModelParsing.setTrackerAlarm(msg, true);
			log.info("TrackerAlarmRelease msg[{}]", trackerAlarmRelease);
			break;
		case ProtocolAddress.GENERATIONQUANTITY:
			InverterGenerationQuantity generationQuantity = msgModelParsing.setGenerationQuantity(msg);
			log.info("TrackerGenerationQuantity msg[{}]", generationQuantity);
			trackerApiService.insertGenerationQuantity(generationQuantity);
			break;
		// An unknown address is only logged; no exception is raised, so the connection stays open.
		default:
			log.warn("channelread message not match Message[{}]", msg);
		}
	}

	/**
	 * Looks up the group's settings by group id and runs each enabled mode on its own, in the
	 * order AVA, snow, sunset. More than one mode can act on the same status, and only snow also
	 * receives the group attributes.
	 */
	private void controlOnMessage(TrackerStatus trackerStatus, Channel channel) {

		String trackerGroupId = trackerStatus.getTrackerGroupId();
		TrackerChannelGroupAttribute groupAttr = channelService.getGroupAttrMap(trackerGroupId);

		if (groupAttr.isAvaControlMode()) { // AVA
			trackerControlModeService.avaControlMode(trackerStatus);
		}
		if (groupAttr.isSnowControlMode()) { // Snow
			trackerControlModeService.snowControlMode(trackerStatus, groupAttr);
		}
		if (groupAttr.isSunsetControlMode()) { // Sunset
			trackerControlModeService.sunsetControlMode(trackerStatus);
		}
	}
}
