/*
 * Single query that takes no parameters and returns tracker group rows as maps.
 */
package com.galtafen.sctele.mapper;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository
public interface SchedulerMapper
{

    
    public List<Map<String, Object>> getTrackerGroupList();
}
