/*
 * Passes query maps unchanged to two mappers: AlarmMapper for the alarm list and its count, and
 * TrackerGroupWeatherMapper for a group's weather info.
 */
package com.galtafen.sctele.service;

import com.galtafen.sctele.mapper.AlarmMapper;
import com.galtafen.sctele.mapper.TrackerGroupWeatherMapper;

import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.springframework.stereotype.Service;

@Service
public class GroupPresentStateService {

    @Inject
    private AlarmMapper alarmMapper;

    @Inject
    private TrackerGroupWeatherMapper trackerGroupWeatherMapper;

    public int getAlarmListCnt(Map<String, Object> map) {
      return alarmMapper.getAlarmListCnt(map);
    }

    public List<Map<String, Object>> getAlarmList(Map<String, Object> map) {
      return alarmMapper.getAlarmList(map);
    }

    /**
     * Returns the single row map produced by the weather mapper query.
     */
    public Map<String, Object> getWeatherInfo(Map<String, Object> map) {
      return trackerGroupWeatherMapper.getWeatherInfo(map);
    }

}
