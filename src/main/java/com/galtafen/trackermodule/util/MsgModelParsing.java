/*
 * Turns tracker frames into model objects. messageParsing decodes the raw buffer through
 * MsgEncrypt and splits it on commas. It takes fields 1–3 as group id, tracker id and address, and
 * rejoins the rest as the data part; field 0 is not stored. The set* methods split that data part
 * into TrackerInfo, TrackerAlarm, TrackerStatus or InverterGenerationQuantity. Alarm grade and
 * type come from AlarmDescription. The *History methods copy a current record field by field into
 * its history form.
 */
package com.galtafen.trackermodule.util;

import com.galtafen.trackermodule.model.InverterGenerationQuantity;
import com.galtafen.trackermodule.model.TrackerAlarm;
import com.galtafen.trackermodule.model.TrackerAlarmHistory;
import com.galtafen.trackermodule.model.TrackerInfo;
import com.galtafen.trackermodule.model.TrackerMessage;
import com.galtafen.trackermodule.model.TrackerStatus;
import com.galtafen.trackermodule.model.TrackerStatusHistory;

import io.netty.buffer.ByteBuf;

import java.nio.charset.Charset;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MsgModelParsing {
    private static final Logger log = LoggerFactory.getLogger(MsgModelParsing.class);

    @Autowired
    AlarmDescription alarmDescription;

    @Autowired
    MsgEncrypt msgEncrypt;


    public TrackerMessage messageParsing(ByteBuf msg){
        TrackerMessage message = new TrackerMessage();
        // decode returns null on a checksum mismatch, and this method then returns null too, so
        // callers must check for it.
        String msgStr = msgEncrypt.decode(msg);

        if(msgStr == null){
            log.error("messageParsing decode message null msg[{}]", msg.toString(Charset.defaultCharset()));
            return null;
        }

        // A frame with fewer than four fields throws ArrayIndexOutOfBoundsException below.
        String[] msgArr = msgStr.split(",");
        message.setTrackerGroupId(msgArr[1]);
        message.setTrackerId(msgArr[2]);
        message.setAddress(msgArr[3]);
        message.setData(getBodyData(msgArr));
        // The registration date is the time of receipt, not a time taken from the frame.
        message.setRegDate(nowDate());

        return message;
    }

    public TrackerInfo setTrackerInfo(TrackerMessage msg){
        TrackerInfo tracker = new TrackerInfo();
        String[] dataArr = msg.getData().split(",");
        tracker.setTrackerGroupId(msg.getTrackerGroupId());
        tracker.setTrackerId(msg.getTrackerId());
        // The first data field is the inverter id.
        tracker.setInverterId(dataArr[0]);
        tracker.setRegDate(msg.getRegDate());

        return tracker;
    }

    public TrackerAlarm setTrackerAlarm(TrackerMessage msg, boolean isClear){
        TrackerAlarm alarm = new TrackerAlarm();
        alarm.setTrackerGroupId(msg.getTrackerGroupId());
        alarm.setTrackerId(msg.getTrackerId());
        // The first data field is the decimal alarm bit code; it is stored raw as the status,
        // while the grade (index 0) and the text (index 1) come from AlarmDescription.
        String code = msg.getData().split(",")[0];
        String[] alarmInfo = alarmDescription.getAlarmDescription(code, isClear);
        alarm.setAlarmGrade(alarmInfo[0]);
        alarm.setAlarmType(alarmInfo[1]);
        alarm.setAlarmStatus(code);
        alarm.setClear(isClear);
        alarm.setUptDate(nowDate());

        return alarm;
    }

    public TrackerAlarmHistory setTrackerAlarmHistory(TrackerAlarm alarm){
        TrackerAlarmHistory alarmHistory = new TrackerAlarmHistory();
        alarmHistory.setTrackerGroupId(alarm.getTrackerGroupId());
        alarmHistory.setTrackerId(alarm.getTrackerId());
        alarmHistory.setAlarmGrade(alarm.getAlarmGrade());
        alarmHistory.setAlarmType(alarm.getAlarmType());
        alarmHistory.setAlarmStatus(alarm.getAlarmStatus());
        alarmHistory.setRegDate(alarm.getUptDate());
        alarmHistory.setClear(alarm.isClear());

        return alarmHistory;
    }

    public TrackerStatus setTrackerStatus(TrackerMessage msg){
        TrackerStatus status = new TrackerStatus();
        String[] dataArr = msg.getData().split(",");
        status.setTrackerGroupId(msg.getTrackerGroupId());
        status.setTrackerId(msg.getTrackerId());
        // Data fields 0–12 are read by fixed position; a missing field or a non-numeric field
        // throws, except for the guarded location pair.
        status.setModuleTemp(Float.parseFloat(dataArr[0]));
        status.setBodyTemp(Float.parseFloat(dataArr[1]));
        status.setBodyHumd(Float.parseFloat(dataArr[2]));
        status.setXAngle(Float.parseFloat(dataArr[3]));
        status.setYAngle(Float.parseFloat(dataArr[4]));
        status.setWindSpeed(Float.parseFloat(dataArr[5]));
        status.setIllumination(Float.parseFloat(dataArr[6]));
        status.setAPressure(Float.parseFloat(dataArr[7]));

        // -1 is kept for any coordinate that fails; if latitude parses but longitude fails,
        // latitude keeps its scaled value and only longitude stays -1.
        float locLat = -1;
        float locLng = -1;

        try {
            locLat = calLocLat(Float.parseFloat(dataArr[8]));
            locLng = calLocLng(Float.parseFloat(dataArr[9]));
        }catch (Exception e){
            log.warn("location parsing error msg : {}", msg, e);
        }
        status.setLocLat(locLat);
        status.setLocLng(locLng);
        status.setControlMode(dataArr[10]);
        status.setXLimit(dataArr[11]);
        status.setYLimit(dataArr[12]);
        // The update date reuses the message's receipt time, so the status and its history share
        // one timestamp.
        status.setUptDate(msg.getRegDate());

        return status;
    }

    public TrackerStatusHistory setTrackerStatusHistory(TrackerStatus status){
        TrackerStatusHistory history = new TrackerStatusHistory();
        history.setTrackerGroupId(status.getTrackerGroupId());
        history.setTrackerId(status.getTrackerId());
        history.setModuleTemp(status.getModuleTemp());
        history.setBodyTemp(status.getBodyTemp());
        history.setBodyHumd(status.getBodyHumd());
        history.setXAngle(status.getXAngle());
        history.setYAngle(status.getYAngle());
        history.setWindSpeed(status.getWindSpeed());
        history.setIllumination(status.getIllumination());
        history.setAPressure(status.getAPressure());
        history.setLocLat(status.getLocLat());
        history.setLocLng(status.getLocLng());
        history.setControlMode(status.getControlMode());
        history.setXLimit(status.getXLimit());
        history.setYLimit(status.getYLimit());
        history.setRegDate(status.getUptDate());

        return history;
    }


    public InverterGenerationQuantity setGenerationQuantity(TrackerMessage msg) {
        InverterGenerationQuantity genQuantity = new InverterGenerationQuantity();
        String[] dataArr = msg.getData().split(",");
        genQuantity.setTrackerGroupId(msg.getTrackerGroupId());
        // The tracker id from the frame is stored as the inverter id.
        genQuantity.setInverterId(msg.getTrackerId());
        // The current quantity is divided by 10, so "123" becomes 12.3; the total is stored
        // unscaled.
        genQuantity.setCurrentGenerationQuantity(Float.parseFloat(dataArr[0])/10);
        genQuantity.setTotalGenerationQuantity(Float.parseFloat(dataArr[1]));
        // Takes a fresh time rather than the message's registration date.
        genQuantity.setRegDate(nowDate());

        return genQuantity;
    }


    /**
     * Rejoins fields from index 4 onward with commas, so ["x","g","t","a","1","2"] gives "1,2";
     * five fields or fewer give an empty string.
     */
    public String getBodyData(String[] msgArr){
        StringBuilder data = new StringBuilder();

        for(int i=4; i<msgArr.length; i++){
            if(i == msgArr.length-1){
                data.append(msgArr[i]);
                continue;
            }
            data.append(msgArr[i] + ",");
        }

        return data.toString();
    }

    public Date nowDate(){
        return new Date();
    }

    public String byteBufToString(ByteBuf msg){
        return msg.toString(Charset.defaultCharset());
    }

    /**
     * Reads the single character at index 7 as a digit; a string shorter than 8 characters throws
     * StringIndexOutOfBoundsException.
     */
    public int getType(String msgStr){
        return Integer.parseInt(msgStr.substring(7, 8));
    }


    /**
     * Scales by 0.01 using float arithmetic, so 3755.0 gives about 37.55.
     */
    public float calLocLat(float locLat){
        return (float) (locLat * 0.01);
    }

    public float calLocLng(float locLng){
        return (float) (locLng * 0.01);
    }

}
