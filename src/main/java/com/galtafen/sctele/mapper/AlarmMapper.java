/*
 * Alarm queries: a row count and the row list, both read from the same kind of filter map, so one
 * map can serve both.
 */
package com.galtafen.sctele.mapper;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository
public interface AlarmMapper
{
    public int getAlarmListCnt(Map<String, Object> alarmMap);

    public List<Map<String, Object>> getAlarmList(Map<String, Object> alarmMap);
}
