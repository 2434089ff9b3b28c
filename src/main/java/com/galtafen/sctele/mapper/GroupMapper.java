/*
 * Queries on tracker groups, each taking a String-keyed parameter map and returning a count, one
 * row as a map, or rows as a list of maps. Several count methods sit beside list methods of the
 * same shape, so a caller can build one map and pass it to both.
 */
package com.galtafen.sctele.mapper;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository
public interface GroupMapper
{
    public int getTrackerGroupListCnt(Map<String, Object> groupMap);

    public List<Map<String, Object>> getTrackerGroupList(Map<String, Object> groupMap);

    public int getUserTrackerGroupCnt(Map<String, Object> userTrackerGroupMap);
    
    public int getGroupCheck(Map<String, Object> editGroupMap);
    
    public List<Map<String, Object>> getTrackerGroupAreaCntList(Map<String, Object> reqMap);

    public Map<String, Object> getGroupInfo(Map<String, Object> getGroupInfoMap);
    
    public int getTrackerGroupModelListCnt(Map<String, Object> reqMap);
    
    public List<Map<String, Object>> getTrackerGroupModelList(Map<String, Object> reqMap);
    
    public List<Map<String, Object>> getTrackerRearrangeList(Map<String, Object> reqMap);
    
    /**
     * Size X and Y are fetched by two separate calls with the same map.
     */
    public int getTrackerGroupSizeX(Map<String, Object> reqMap);
    
    public int getTrackerGroupSizeY(Map<String, Object> reqMap);
    
    public List<Map<String, Object>> getTrackerGPSList(Map<String, Object> reqMap);
}
