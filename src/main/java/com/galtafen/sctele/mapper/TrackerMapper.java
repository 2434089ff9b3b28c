/*
 * Tracker queries taking a parameter map and returning an int count or check, one row as a map, or
 * rows as a list of maps.
 */
package com.galtafen.sctele.mapper;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository
public interface TrackerMapper
{

    public int getTrackerListCnt(Map<String, Object> trackerMap);

    public List<Map<String, Object>> getTrackerList(Map<String, Object> trackerMap);

    public List<Map<String, Object>> getInverterList(Map<String, Object> trackerMap);

    public Map<String, Object> getTrackerInfo(Map<String, Object> trackerMap);
    
    public int trackerIdCheck(Map<String, Object> trackerMap);
    
    public List<Map<String, Object>> getTrackerModelList(Map<String, Object> reqMap);
    
    public List<Map<String, Object>> getTrackerLoginUserInfo(Map<String, Object> reqMap);
    
    /**
     * Returns one row as a map, unlike TrackerDao's capacity list, which yields TrackerCapacity
     * entities.
     */
    public Map<String, Object> getTrackerCapacity(Map<String, Object> reqMap);
}
