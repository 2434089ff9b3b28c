/*
 * Query interface whose methods take their filter values in a map and return a count, a single
 * number, or rows as lists of maps. The last two take a Map<String, String>, so their parameters
 * must be passed as strings.
 */
package com.galtafen.sctele.mapper;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository
public interface AdvancedPresentStateMapper
{
    public int getEnergyListCnt(Map<String, Object> advancedPresentStateMap);

    public List<Map<String, Object>> getEnergyList(Map<String, Object> advancedPresentStateMap);

    public List<Map<String, Object>> getEnergyGraph(Map<String, Object> advancedPresentStateMap);
    
    public List<Map<String, Object>> getWeatherGraph(Map<String, Object> advancedPresentStateMap);
    
    public List<Map<String, Object>> getIlluminationGraph(Map<String, Object> advancedPresentStateMap);
    
    public int getGroupTotalEnergy(Map<String, Object> advancedPresentStateMap);
    
    /**
     * Returns a primitive float, unlike getGroupTotalEnergy's int, so fractional tracker energy is
     * kept while the group total is a whole number.
     */
    public float getTrackerEnergy(Map<String, Object> advancedPresentStateMap);
    
    /** 실시간 인버터 발전량 Graph 정보 **/
    public List<Map<String, Object>> getRealTimeEnergyGraph(Map<String, String> reqMap);    
    
    /** 실시간 트래커 List 정보 **/
    public List<Map<String, Object>> getTrackerInfo(Map<String, String> reqMap);
}
