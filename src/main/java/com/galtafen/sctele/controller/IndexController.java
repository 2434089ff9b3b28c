/*
 * Picks the landing view for GET "/" from the login role and id kept in the session. A
 * system_admin always goes to group selection, and other users go there only when they belong to
 * more than one tracker group. Everyone else is forwarded straight to the monitoring view of their
 * single group, with group, area and tracker ids looked up according to role. The view name comes
 * from AuthController or MonitoringController, which are called directly as injected beans and
 * share this request's model.
 */
package com.galtafen.sctele.controller;

import com.galtafen.sctele.service.GroupService;
import com.galtafen.sctele.service.TrackerService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

@Controller
@RequestMapping("/")
public class IndexController {

    /**
     * Other controllers are injected and their handler methods called as plain Java methods, so
     * they fill the same Model and their view name is returned as this handler's result.
     */
    @Inject
    private AuthController authController;

    @Inject
    private MonitoringController monitoringController;

    @Inject
    private GroupService groupService;

    @Inject
    private TrackerService trackerService;

    /**
     * 인덱스 페이지
     * - 유저의 그룹이 2개 이상일 경우 그룹 선택 페이지로 이동
     * - 1개일 경우 해당 그룹 대시보드 페이지로 이동
     * @param request
     * @param model
     * @param map
     * @return
     */
    @RequestMapping(value = "", method = RequestMethod.GET)
    public String index(HttpServletRequest request, Model model, @RequestParam Map<String, Object> map){
        String strReturn = null;
        // Requires LOGIN_ROLE and LOGIN_ID in the session; if either is missing, toString on null
        // throws NullPointerException.
        String loginRole = request.getSession().getAttribute("LOGIN_ROLE").toString();
        String loginId = request.getSession().getAttribute("LOGIN_ID").toString();

        // The caller's identity goes into the request parameter map so the group count, the
        // lookups and loginGroupSelect all see it.
        map.put("userId", loginId);
        map.put("loginRole", loginRole);

        if("system_admin".equals(loginRole)){
            strReturn = authController.loginGroupSelect(model, map);
        }else{
            // Only a count above 1 leads to selection; a count of 0 or 1 takes the single-group
            // path below.
            int userTrackerGroupCnt = groupService.getUserTrackerGroupCnt(map);
            if(userTrackerGroupCnt > 1){
                strReturn = authController.loginGroupSelect(model, map);
            }else{
                // Empty strings stay when the role is neither admin type below or no row is found,
                // so monitoring still runs with blank ids.
                String trackerGroupId = "";
                String areaCode = "";
                String trackerId = "";
                if("tracker_group_admin".equals(loginRole)){
                    Map<String, Object> groupInfo = groupService.getGroupInfo(map);
                    if(groupInfo != null){
                        // Both columns must be non-null, since toString on a missing value throws.
                        trackerGroupId = groupInfo.get("tracker_group_id").toString();
                        areaCode = groupInfo.get("area_code").toString();
                    }
                }else if("tracker_admin".equals(loginRole)){
                    List<Map<String, Object>> trackerLoginUserInfoList = trackerService.getTrackerLoginUserInfo(map);
                    if(!trackerLoginUserInfoList.isEmpty()){
                        // When several rows come back, only the first one decides the group, area
                        // and tracker.
                        Map<String, Object> trackerLoginUserInfo = trackerLoginUserInfoList.get(0);

                        trackerGroupId = trackerLoginUserInfo.get("tracker_group_id").toString();
                        areaCode = trackerLoginUserInfo.get("area_code").toString();
                        trackerId = trackerLoginUserInfo.get("tracker_id").toString();
                    }
                }
                
                // A fresh map replaces the request parameters, so monitoring receives only these
                // three keys. An empty trackerGroupId is not null, so the null check in
                // trackerGroupMonitoring does not redirect back to group selection.
                map = new HashMap<>();
                map.put("trackerGroupId", trackerGroupId);
                map.put("areaCode", areaCode);
                map.put("trackerId", trackerId);

                strReturn = monitoringController.trackerGroupMonitoring(request, model, map);
            }
        }

        return strReturn;
    }

}
