/*
 * User queries; the id check and single-user lookup take the user id string directly, while the
 * list and count queries take a parameter map.
 */
package com.galtafen.sctele.mapper;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository
public interface UserMapper
{
    public int getUserListCnt(Map<String, Object> userMap);

    public List<Map<String, Object>> getUserList(Map<String, Object> userMap);

    public int userIdCheck(String userId);
    
    public Map<String, Object> getUserInfo(String userId);

    public List<Map<String, Object>> getUserTrackerGroupList(Map<String, Object> reqMap);

    public List<Map<String, Object>> getUserTrackerList(Map<String, Object> reqMap);
}
