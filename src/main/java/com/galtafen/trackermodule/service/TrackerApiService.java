/*
 * Sits between tracker network channels and the database. It registers channels through
 * ChannelService, builds protocol request messages and sends them through MessageService to one
 * tracker by id, to a whole group, to a given channel, or to every channel in the global group,
 * and it stores parsed replies. Status and alarm writes each insert a current row and a history
 * row derived by MsgModelParsing within one transaction. Generation-quantity replies are split
 * across the inverter's trackers by capacity, and the inverter's running total is then advanced. A
 * per-group attribute cached in ChannelService is loaded on authentication and refreshed from
 * status replies, while connect and disconnect dates follow the channel lifecycle.
 */
package com.galtafen.trackermodule.service;

import com.galtafen.sctele.dao.InverterDao;
import com.galtafen.sctele.dao.TrackerDao;
import com.galtafen.sctele.model.Inverter;
import com.galtafen.sctele.model.Tracker;
import com.galtafen.sctele.service.TrackerService;
import com.galtafen.trackermodule.model.InverterGenerationQuantity;
import com.galtafen.trackermodule.model.TrackerAlarm;
import com.galtafen.trackermodule.model.TrackerAlarmHistory;
import com.galtafen.trackermodule.model.TrackerCapacity;
import com.galtafen.trackermodule.model.TrackerChannelAttribute;
import com.galtafen.trackermodule.model.TrackerChannelGroupAttribute;
import com.galtafen.trackermodule.model.TrackerEnergy;
import com.galtafen.trackermodule.model.TrackerInfo;
import com.galtafen.trackermodule.model.TrackerMessage;
import com.galtafen.trackermodule.model.TrackerStatus;
import com.galtafen.trackermodule.model.TrackerStatusHistory;
import com.galtafen.trackermodule.repository.InverterGenerationQuantityDao;
import com.galtafen.trackermodule.repository.TrackerAlarmDao;
import com.galtafen.trackermodule.repository.TrackerAlarmHistoryDao;
import com.galtafen.trackermodule.repository.TrackerChannelGroupAttributeDao;
import com.galtafen.trackermodule.repository.TrackerConnectDao;
import com.galtafen.trackermodule.repository.TrackerDataDao;
import com.galtafen.trackermodule.repository.TrackerEnergyDao;
import com.galtafen.trackermodule.repository.TrackerStatusDao;
import com.galtafen.trackermodule.repository.TrackerStatusHistoryDao;
import com.galtafen.trackermodule.util.MsgModelParsing;
import com.galtafen.trackermodule.util.ProtocolAddress;
import com.galtafen.trackermodule.util.TrackerAttributeUtil;

import io.netty.channel.Channel;
import io.netty.channel.ChannelId;
import io.netty.channel.group.ChannelGroup;
import io.netty.util.AttributeKey;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class TrackerApiService {

    private static final Logger log = LoggerFactory.getLogger(TrackerApiService.class);

    @Autowired
    private ChannelService channelService;

    @Autowired
    private MessageService messageService;

    @Autowired
    private TrackerConnectDao trackerConnectDao;

    @Autowired
    private TrackerDao trackerDao;

    @Autowired
    private MsgModelParsing msgModelParsing;

    @Autowired
    private TrackerStatusDao trackerStatusDao;

    @Autowired
    private TrackerStatusHistoryDao trackerStatusHistoryDao;

    @Autowired
    private TrackerService trackerService;

    @Autowired
    private TrackerDataDao trackerDataDao;

    @Autowired
    private TrackerEnergyDao trackerEnergyDao;

    @Autowired
    private TrackerAlarmDao trackerAlarmDao;

    @Autowired
    private TrackerAlarmHistoryDao trackerAlarmHistoryDao;

    @Autowired
    private InverterGenerationQuantityDao inverterGenerationQuantityDao;

    @Autowired
    private TrackerChannelGroupAttributeDao trackerChannelGroupAttributeDao;

    @Autowired
    private InverterDao inverterDao;

    public void auth(String trackerId, String trackerGroupId, String inverterId, Channel channel) throws Exception {

        // The channel is registered under its tracker, group and inverter ids. addChannel hands
        // back the channel previously held for the same key, if any. That channel is closed when
        // still open, so only the newest connection keeps talking to the tracker, and the channel
        // maps are logged after the close.
        Channel old = channelService.addChannel(trackerId, trackerGroupId, inverterId, channel);
        //2자 접속 시도시 로그
        if (old != null) {
            log.warn("channel existed : trackerId[{}], {}", trackerId, old);
            if (old.isOpen()) {
                old.close();
                channelService.channelMapLog();
            }
        }
    }

    /**
     * @param channel
     * @param trackerInfo channel 에 속성추가
     */
    @Transactional
    public void trackerUpdate(Channel channel, TrackerInfo trackerInfo) {

        // Copies the ids from the info reply onto the attribute object already attached to the
        // channel and marks the channel authenticated; the object is changed in place before it is
        // set again.
        String trackerId = trackerInfo.getTrackerId();
        String trackerGroupId = trackerInfo.getTrackerGroupId();
        String inverterId = trackerInfo.getInverterId();
        TrackerChannelAttribute attr = channel.attr(AttributeKey.<TrackerChannelAttribute>valueOf("trackerMap")).get();
        attr.setTrackerId(trackerId);
        attr.setTrackerGroupId(trackerGroupId);
        attr.setInverterId(inverterId);
        attr.setChannelAuth(true);
        channel.attr(AttributeKey.<TrackerChannelAttribute>valueOf("TRACKERMAP")).set(attr);

        // The group attribute is loaded from the database only the first time its group is seen.
        // An unregistered group stops here, before the tracker lookup, and leaves the connect date
        // unchanged.
        if (!channelService.hasGroupAttrMap(trackerGroupId)) {
            TrackerChannelGroupAttribute groupAttr
                    = trackerChannelGroupAttributeDao.getGroupAttribute(trackerGroupId);
            if (groupAttr == null) {
                log.warn("TrackerGroup not registry TrackerGroupId[{}]", trackerGroupId);
                return;
            }
            channelService.addGroupAttrMap(groupAttr);
        }
        // An unknown tracker also returns early, so the connect date is written only when both
        // group and tracker are registered. The value written is the connect time already stored
        // on the channel attribute, not the time of this call.
        Tracker tracker = trackerService.findTrackerById(trackerGroupId, trackerId);
        if (tracker == null) {
            log.warn("Tracker not registry TrackerId[{}]", trackerId);
            return;
        }
        trackerConnectDao.updateConnectDate(attr.getConnectTime(), trackerId);

    }

    @Transactional
    public void trackerGroupAttrUpdate(String trackerGroupId) {
        // Reloads the group attribute from the database unconditionally, unlike trackerUpdate,
        // replacing the cached entry; an unregistered group leaves the cache as it was.
        TrackerChannelGroupAttribute groupAttr
                = trackerChannelGroupAttributeDao.getGroupAttribute(trackerGroupId);
        if (groupAttr == null) {
            log.warn("TrackerGroup not registry TrackerGroupId[{}]", trackerGroupId);
            return;
        }
        channelService.addGroupAttrMap(groupAttr);
    }

    /**
     * mapping channelGroup remove 및 close 처리
     *
     * @param channel
     */
    @Transactional
    public void inActive(Channel channel) {

        ChannelId channelId = channel.id();
        // This channel's mappings are removed before the lookup below, so that lookup sees the
        // maps as they are after this channel is dropped.
        channelService.removeMaps(channelId);
        TrackerAttributeUtil attr = new TrackerAttributeUtil(channel);
        String trackerId = attr.getTrackerId();
        // A newer connection of the same tracker, which closed this one, stays marked connected.
        if (channelService.getChannel(trackerId, attr.getTrackerGroupId()) != null) return;
        trackerConnectDao.updateDisconnectDate(new Date(), trackerId);
    }

    public String getTrackerIdFromChannelId(ChannelId channelId) {

        // Reverse lookup: finds the tracker key whose stored channel id equals the given one in
        // ChannelService's map.
        return channelService.getKeyFromValue(channelId);
    }

    public void requestTrackerInfo(Channel channel) {
        // Sent straight on the given channel with group and tracker ids of "0", so the request
        // depends on no id registration.
        TrackerMessage message = new TrackerMessage();
        message.setTrackerGroupId("0");
        message.setTrackerId("0");
        message.setAddress(String.valueOf(ProtocolAddress.INFO));
        message.setData("0");
        messageService.sendMessage(channel, message);
    }

    /**
     * 1.모듈현황 전송 요청
     *
     * @param trackerId
     * @param trackerGroupId
     */
    public void requestTrackerStatus(String trackerId, String trackerGroupId) {
        // Routed by tracker and group id through MessageService; the data value "0" matches the
        // other fixed-payload requests in this class.
        TrackerMessage message = new TrackerMessage();
        message.setTrackerGroupId(trackerGroupId);
        message.setTrackerId(trackerId);
        message.setAddress(String.valueOf(ProtocolAddress.STATUS));
        message.setData("0");

        messageService.sendMessage(trackerId, trackerGroupId, message);
    }

    /**
     * 1.모듈현황 전송 요청
     *
     * @param trackerGroupId
     */
    public void requestTrackerGroupStatus(String trackerGroupId) {
        // The tracker id is "0" and the message goes to every channel of the group through
        // sendGroupMessage, not to a single tracker.
        TrackerMessage message = new TrackerMessage();
        message.setTrackerGroupId(trackerGroupId);
        message.setTrackerId("0");
        message.setAddress(String.valueOf(ProtocolAddress.STATUS));
        message.setData("0");

        messageService.sendGroupMessage(trackerGroupId, message);
    }

    /**
     * 2.알람 요청
     *
     * @param channel
     */
    public void requestTrackerAlarm(Channel channel, TrackerMessage message) {
        // Passes an already built message to the channel as is, without setting any field.
        messageService.sendMessage(channel, message);
    }


    /**
     * 4.알람 해제 요청
     */
    @Transactional
    public void requestTrackerAlarmRelease(String trackerId, String trackerGroupId, String data) {
        // The release command is sent first. The same message is then parsed into an alarm with
        // the release flag set and stored as an alarm row plus a history row through insertAlarm.
        // The send is not part of the transaction, so a failing insert rolls back only the
        // database rows.
        TrackerMessage message = new TrackerMessage();
        message.setTrackerGroupId(trackerGroupId);
        message.setTrackerId(trackerId);
        message.setAddress(String.valueOf(ProtocolAddress.ALARMRELEASE));
        message.setData(data);
        messageService.sendMessage(trackerId, trackerGroupId, message);
        TrackerAlarm alarmRelease = msgModelParsing.setTrackerAlarm(message,true);
        log.info("alarm releas insert : "+alarmRelease);
        insertAlarm(alarmRelease);
    }

    /**
     * 발전량데이터 전송 요청 0.00;
     */
    public void requestGenerationQuantity(String trackerId, String trackerGroupId, String inverterId) {
        TrackerMessage message = new TrackerMessage();
        message.setTrackerGroupId(trackerGroupId);
        // The message's tracker id field carries the inverter id, while routing uses the tracker
        // and group ids. The request therefore travels over a tracker's channel but names the
        // inverter.
        message.setTrackerId(inverterId);
        message.setAddress(String.valueOf(ProtocolAddress.GENERATIONQUANTITY));
        message.setData("0");
        messageService.sendMessage(trackerId, trackerGroupId, message);
    }

    /**
     * 7.센서방식 변경  N-A=0, N-C1-Y=1, N-C2=2; eatorExcel read data;
     *
     * @param trackerId
     * @param trackerGroupId
     */
    public void requestTrackerSensorMode(String trackerId, String trackerGroupId) {
        TrackerMessage message = new TrackerMessage();
        message.setTrackerGroupId(trackerGroupId);
        message.setTrackerId(trackerId);
        message.setAddress(String.valueOf(ProtocolAddress.SENSORMODE));
        // The data field is fixed at "0" here; unlike the remote-mode and control-mode requests,
        // no value comes from the caller.
        message.setData("0");
        messageService.sendMessage(trackerId, trackerGroupId, message);
    }

    //List version
    public void requestTrackerSensorMode(String[] trackerIdList, String trackerGroupId) {
        // Sends one separate message per id, in array order; an empty array sends nothing.
        for (int i = 0; i < trackerIdList.length; i++) {
            requestTrackerSensorMode(trackerIdList[i], trackerGroupId);
        }
    }

    /**
     * 8.원격제어  정지=0, 동서고정=1, 동지고정=2, 하지고정=3, 눈맞이=4;
     *
     * @param trackerId
     * @param trackerGroupId
     */
    public void requestTrackerRemoteMode(String trackerId, String trackerGroupId, String data) {
        TrackerMessage message = new TrackerMessage();
        message.setTrackerGroupId(trackerGroupId);
        message.setTrackerId(trackerId);
        message.setAddress(String.valueOf(ProtocolAddress.REMOTEMODE));
        // The caller's data is passed through as given, as the mode code.
        message.setData(data);
        messageService.sendMessage(trackerId, trackerGroupId, message);
    }

    //List version
    public void requestTrackerRemoteMode(String[] trackerIdList, String trackerGroupId, String code) {
        for (int i = 0; i < trackerIdList.length; i++) {
            // Every id receives the same code, one message each.
            requestTrackerRemoteMode(trackerIdList[i], trackerGroupId, code);
        }
    }

    /**
     * 10.자동제어 구동방식   snowMode 8 자동=0, 태양고정=1, 태양추적=2, 태양 이선조절=3, 태양 서향조절=4, 태양 동향조절=5, 동지고정=6, 하지고정=7, 눈맞이=8
     */
    public void requestTrackerControlMode(String trackerId, String trackerGroupId, String data) {
        TrackerMessage message = new TrackerMessage();
        message.setTrackerGroupId(trackerGroupId);
        message.setTrackerId(trackerId);
        message.setAddress(String.valueOf(ProtocolAddress.CONTROLMODE));
        // The caller's data becomes the control-mode code; TrackerControlModeService sends on the
        // same address with fixed codes.
        message.setData(data);
        messageService.sendMessage(trackerId, trackerGroupId, message);
    }

    @Transactional
    public void insertStatus(TrackerStatus tracker) {
        // The current status row and a history row built from the same object share one
        // transaction, so an unchecked exception in either rolls back both.
        trackerStatusDao.insertTrackerStatus(tracker);
        TrackerStatusHistory history = msgModelParsing.setTrackerStatusHistory(tracker);
        trackerStatusHistoryDao.insertTrackerHistory(history);
    }

    @Transactional
    public void insertAlarm(TrackerAlarm alarm) {
        // Uses the same pairing as insertStatus: the alarm row and its derived history row are
        // written in one transaction.
        trackerAlarmDao.insertTrackerAlarm(alarm);

        TrackerAlarmHistory alarmHistory = msgModelParsing.setTrackerAlarmHistory(alarm);
        trackerAlarmHistoryDao.insertTrackerAlarmHistory(alarmHistory);
    }

    @Transactional
    public void insertGenerationQuantity(InverterGenerationQuantity genQuantity) {
        // The raw inverter reading is stored first. It is then split across the trackers on that
        // inverter in proportion to their capacity.
        inverterGenerationQuantityDao.insertInverterGenerationQuantity(genQuantity);
        String trackerGroupId = genQuantity.getTrackerGroupId();
        String inverterId = genQuantity.getInverterId();

        Inverter inverter = inverterDao.findById(new Inverter.ID(trackerGroupId, inverterId));
        List<TrackerCapacity> trackerCapacityList = getTrackerCapacityList(trackerGroupId, inverterId);

        // The sum of all tracker capacities is the divisor for every share below. With an empty
        // list the loops run zero times, and only the inverter total is advanced.
        BigDecimal capacitySum = BigDecimal.valueOf(0L);
        for (TrackerCapacity tc : trackerCapacityList) {
            capacitySum = capacitySum.add(BigDecimal.valueOf(tc.getCapacity()));
        }

        for (TrackerCapacity tc : trackerCapacityList) {
            TrackerEnergy trackerEnergy = new TrackerEnergy();
            trackerEnergy.setTrackerId(tc.getTrackerId());
            trackerEnergy.setTrackerGroupId(trackerGroupId);
            trackerEnergy.setInverterId(inverterId);

            // accuEnergy is the inverter total stored by the previous call. It is overwritten only
            // after the loop, so every tracker's delta is measured from the same previous total.
            float accuEnergy = inverter.getAccuEnergy();
            // capacity share of each tracker; a bounded precision keeps non-terminating quotients from throwing
            float realTimeEnergy = BigDecimal
                    .valueOf(genQuantity.getCurrentGenerationQuantity())
                    .multiply(BigDecimal.valueOf(tc.getCapacity())
                            .divide(capacitySum, MathContext.DECIMAL64)).floatValue();

            // The increase since the last stored total is split with the same share. Example:
            // capacities 3 and 1 (sum 4) with a current reading of 100 give instant values of 75
            // and 25. A total of 1000 against a previous 900 gives a delta of 100, stored as
            // energy 75 and 25.
            float totalCalEnergy = BigDecimal.valueOf(genQuantity.getTotalGenerationQuantity())
                    .subtract(BigDecimal.valueOf(accuEnergy)).floatValue();

            float totalCalRealTimeEnergy = BigDecimal.valueOf(totalCalEnergy)
                    .multiply(BigDecimal.valueOf(tc.getCapacity())
                            .divide(capacitySum, MathContext.DECIMAL64)).floatValue();

            trackerEnergy.setEnergy(totalCalRealTimeEnergy);
            trackerEnergy.setInstantEnergy(realTimeEnergy);
            trackerEnergyDao.insertTrackerEnergy(trackerEnergy);
            // The tracker's live data row receives only the instant share, not the delta.
            trackerDataDao.updateTrackerEnergy(tc.getTrackerId(), genQuantity.getTrackerGroupId(), realTimeEnergy);
        }
        // Advancing the stored total after all trackers are written makes the next call's delta
        // start from this reading.
        inverter.setAccuEnergy(genQuantity.getTotalGenerationQuantity());
        inverterDao.update(inverter);
    }

    public void requestTrackerStatusGlobal() {
        ChannelGroup channelGroup = channelService.getChannelGlobalGroup();
        for (Channel channel : channelGroup) {
            TrackerAttributeUtil attr = new TrackerAttributeUtil(channel);
            // Channels whose attribute reports isNull are skipped, so each status request is
            // addressed with the ids stored on its own channel.
            if (attr.isNull()) continue;
            TrackerMessage message = new TrackerMessage();
            message.setTrackerId(attr.getTrackerId());
            message.setTrackerGroupId(attr.getTrackerGroupId());
            message.setData("0");
            message.setAddress(String.valueOf(ProtocolAddress.STATUS));
            messageService.sendMessage(channel, message);
        }
    }

    public void requestTrackerGenerationQuantityGlobal() {
        ChannelGroup channelGroup = channelService.getChannelGlobalGroup();
        for (Channel channel : channelGroup) {
            TrackerAttributeUtil attr = new TrackerAttributeUtil(channel);
            if (attr.isNull()) continue;
            TrackerMessage message = new TrackerMessage();
            String inverterId = attr.getInverterId();
            // Channels whose inverter id is "0" get no request. For the others, the inverter id
            // goes into the tracker id field, as in requestGenerationQuantity.
            if (inverterId.equals("0")) continue;
            message.setTrackerId(inverterId);
            message.setTrackerGroupId(attr.getTrackerGroupId());
            message.setData("0");
            message.setAddress(String.valueOf(ProtocolAddress.GENERATIONQUANTITY));
            messageService.sendMessage(channel, message);
        }
    }

    public List<String> getChannelIdMap() {
        return channelService.getChannelIdMap();
    }

    @Transactional(readOnly = true)
    public List<TrackerCapacity> getTrackerCapacityList(String trackerGroupId, String inverterId) {
        // Supplies insertGenerationQuantity with the trackers under one inverter and their
        // capacities.
        return trackerDao.getTrackerCapacityList(trackerGroupId, inverterId);
    }

    public void updateTrackerGroupAttr(Channel channel, TrackerStatus status) {
        // Copies illumination, pressure and wind speed from a status reply onto the cached group
        // attribute and stores it back. TrackerControlModeService reads illumination from this
        // cache to choose its modes. A group not yet cached is only logged.
        String trackerGroupId = status.getTrackerGroupId();
        TrackerChannelGroupAttribute groupAttr = channelService.getGroupAttrMap(trackerGroupId);
        if (groupAttr == null) {
            log.warn("TrackerGroup not registry TrackerGroupId[{}]", trackerGroupId);
            return;
        }
        groupAttr.setIllumination(status.getIllumination());
        groupAttr.setAPressure(status.getAPressure());
        groupAttr.setWindSpeed(status.getWindSpeed());
        channelService.addGroupAttrMap(groupAttr);

    }


}
