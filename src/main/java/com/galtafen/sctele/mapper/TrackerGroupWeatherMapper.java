/*
 * One lookup that takes a parameter map and returns a single row as a map.
 */
package com.galtafen.sctele.mapper;

import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository
public interface TrackerGroupWeatherMapper
{
    public Map<String, Object> getWeatherInfo(Map<String, Object> trackerGroupWeatherMap);
}
