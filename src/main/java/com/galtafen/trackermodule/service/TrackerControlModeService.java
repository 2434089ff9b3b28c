/*
 * Decides, from cached per-group conditions, whether to push a control-mode command to every
 * tracker in a group. Each active mode reads the group attribute cached by ChannelService
 * (illumination, sky code, snowfall) and compares it with limits injected from tracker.controlmode
 * properties. When the check passes, it loops over the group's channels, skips those whose
 * attribute isNull, and sends a CONTROLMODE message with a fixed code for that mode. The shadow
 * and wind modes only log.
 */
package com.galtafen.trackermodule.service;

import com.galtafen.trackermodule.model.TrackerChannelGroupAttribute;
import com.galtafen.trackermodule.model.TrackerMessage;
import com.galtafen.trackermodule.model.TrackerStatus;
import com.galtafen.trackermodule.util.ProtocolAddress;
import com.galtafen.trackermodule.util.TrackerAttributeUtil;

import io.netty.channel.Channel;
import io.netty.channel.group.ChannelGroup;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class TrackerControlModeService {

    private static final Logger log = LoggerFactory.getLogger(TrackerControlModeService.class);

    @Autowired
    private ChannelService channelService;

    @Autowired
    private MessageService messageService;

    /**
     * Illumination threshold shared by avaControlMode and sunsetControlMode. At exactly this
     * value, both modes pass their checks.
     */
    @Value("${tracker.controlmode.limitIllumination}")
    private int limitIllumination;

    @Value("${tracker.controlmode.limitHours}")
    private int limitHours;

    /**
     * Snowfall at or above this value lets snowControlMode continue.
     */
    @Value("${tracker.controlmode.limitSnowFall}")
    private int limitSnowFall;

    /**
     * Minimum gap between two snow-mode broadcasts, compared directly with the milliseconds
     * elapsed since the stored start date.
     */
    @Value("${tracker.controlmode.watchHour}")
    private int watchHour;





    //1.대기모드
    @Transactional(readOnly = true)
    public void avaControlMode(TrackerStatus trackerStatus) {
        // Proceeds only at or above the illumination limit. When a sky code is present, it must be
        // none of the three listed codes; a null sky code does not block the command.
        String trackerGroupId = trackerStatus.getTrackerGroupId();
        TrackerChannelGroupAttribute groupAttr = channelService.getGroupAttrMap(trackerGroupId);
        if(groupAttr.getIllumination() < limitIllumination) {
            return;
        }
        String skyCode = groupAttr.getSkyCode();
        if(skyCode != null && (skyCode.equals("SKY_O01") || skyCode.equals("SKY_O02") || skyCode.equals("SKY_O03"))) {
            log.info("avaControlMode not weather conditions trackerGroupId[{}]", trackerStatus.getTrackerGroupId());
            return;
        }

        ChannelGroup channelGroup = channelService.getChannelGroup(trackerGroupId);
        // Each channel of the group gets its own message with code "1"; channels whose attribute
        // isNull are skipped.
        for (Channel channel : channelGroup) {
            TrackerAttributeUtil attr = new TrackerAttributeUtil(channel);
            if (attr.isNull()) continue;
            TrackerMessage message = new TrackerMessage();
            message.setTrackerId(attr.getTrackerId());
            message.setTrackerGroupId(attr.getTrackerGroupId());
            message.setData("1");
            message.setAddress(String.valueOf(ProtocolAddress.CONTROLMODE));
            log.info("avaControl mode sendMessage trackerGroupId[{}], channel[{}], message[{}]", trackerGroupId, channel, message);
            messageService.sendMessage(channel, message);
        }

    }

    //2. 그림자 모드
    public void shadowControlMode() {
        log.info("그림자 제어 모드");
    }

    //3.sunset
    public void sunsetControlMode(TrackerStatus trackerStatus) {
        // Mirrors the check in avaControlMode: continues only at or below the limit, with no
        // sky-code test. For example, a limit of 500 and illumination of 300 send code "4" to
        // every channel in the group.
        String trackerGroupId = trackerStatus.getTrackerGroupId();
        TrackerChannelGroupAttribute groupAttr = channelService.getGroupAttrMap(trackerGroupId);
        if(groupAttr.getIllumination() > limitIllumination) {
            return;
        }
        ChannelGroup channelGroup = channelService.getChannelGroup(trackerGroupId);
        for (Channel channel : channelGroup) {
            TrackerAttributeUtil attr = new TrackerAttributeUtil(channel);
            if (attr.isNull()) continue;
            TrackerMessage message = new TrackerMessage();
            message.setTrackerId(attr.getTrackerId());
            message.setTrackerGroupId(attr.getTrackerGroupId());
            message.setData("4");
            message.setAddress(String.valueOf(ProtocolAddress.CONTROLMODE));
            log.info("SunsetControl mode sendMessage trackerGroupId[{}], channel[{}], message[{}]", trackerGroupId, channel, message);
            messageService.sendMessage(channel, message);
        }

    }

    //4.snOW MODE
    public void snowControlMode(TrackerStatus trackerStatus, TrackerChannelGroupAttribute groupAttr) {
        // snowFallStartDate marks the time of the last snow-mode broadcast. A null value means
        // none has been sent yet, so the command goes out at once.
        double snowFall = groupAttr.getSnowFall();
        if(snowFall < limitSnowFall) return;//눈이쌓이지 않으면 return;
        Date snowFallStartDate = groupAttr.getSnowFallStartDate();
        if(snowFallStartDate != null){
            long snowFallStartTime = snowFallStartDate.getTime();
            long nowDate = new Date().getTime();
            long progressTime = nowDate - snowFallStartTime;
            // For example, with watchHour 3600000 and a stamp set 1000000 ms ago, progressTime is
            // 1000000, and the call returns without sending.
            if(progressTime < watchHour) {
                log.info("Snowmode time not passed progressTime[{}]",progressTime);
                return;
            }
        }
        // The stamp is reset to now and the attribute stored back before any message is sent.
        // Calls inside the next watchHour window therefore return early, even if sending fails.
        groupAttr.setSnowFallStartDate(new Date());
        channelService.addGroupAttrMap(groupAttr);
        String trackerGroupId = groupAttr.getTrackerGroupId();

        ChannelGroup channelGroup = channelService.getChannelGroup(trackerGroupId);
        for (Channel channel : channelGroup) {
            TrackerAttributeUtil attr = new TrackerAttributeUtil(channel);
            if (attr.isNull()) continue;
            TrackerMessage message = new TrackerMessage();
            message.setTrackerId(attr.getTrackerId());
            message.setTrackerGroupId(attr.getTrackerGroupId());
            message.setData("8");
            message.setAddress(String.valueOf(ProtocolAddress.CONTROLMODE));
            log.info("SnowControl mode sendMessage trackerGroupId[{}], channel[{}], message[{}]", trackerGroupId, channel, message);
            messageService.sendMessage(channel, message);
        }
    }

    //5.Wind MODE
    public void windControlMode() {
        log.info("와인드 제어 모드");
    }
}
