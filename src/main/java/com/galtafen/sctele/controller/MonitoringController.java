/*
 * Renders the real-time monitoring pages for a tracker group. trackerGroupMonitoring needs a group
 * from the request or the session, and without one it falls back to AuthController's group
 * selection. With a group, it first lets CommonService set the login group, then loads group and
 * weather data, plus area and tracker data when applicable. IndexController also calls it directly
 * with a map holding only trackerGroupId, areaCode and trackerId.
 */
package com.galtafen.sctele.controller;

import com.galtafen.sctele.service.CommonService;
import com.galtafen.sctele.service.GroupPresentStateService;
import com.galtafen.sctele.service.GroupService;
import com.galtafen.sctele.service.TrackerService;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * 실시간 모니터링
 *
 */
@Controller
@RequestMapping("/monitoring")
public class MonitoringController extends BaseController {
	
	/**
	 * Used only as the fallback view when no tracker group is known.
	 */
	@Inject
	private AuthController authController;

	@Inject
	private TrackerService trackerService;

	@Inject
	private GroupService groupService;

	@Inject
	private GroupPresentStateService groupPresentStateService;

	@Inject
	private CommonService commonService;


	/**
	 * 실시간 모니터링
	 * @param request
	 * @param model
	 * @param map
	 * @return
	 */
	@RequestMapping(value = "/monitoring", method = RequestMethod.GET)
	public String trackerGroupMonitoring(HttpServletRequest request, Model model, @RequestParam Map<String, Object> map) {
		// Selection is shown only when neither source has a group. Example: IndexController passes
		// trackerGroupId "" (not null), so it continues.
		if(null == map.get("trackerGroupId") && null == request.getSession().getAttribute("TRACKER_GROUP_ID")){
			return authController.loginGroupSelect(model, map);			
		}

		/** 그룹 관리 세션값 set **/
		commonService.setLoginGroup(request, model, map);

		// These lookups run after setLoginGroup, which receives the same map and model.
		Map<String, Object> groupInfo = groupService.getGroupInfo(map);	// 트래커 그룹	
		Map<String, Object> weatherInfo = groupPresentStateService.getWeatherInfo(map); // 날씨
		// loginRole is read from the map, not the session; when the key is absent the comparison
		// is false and AREA_LIST is added.
		if(!"system_admin".equals(map.get("loginRole"))){
			/** 권역별 트래커 그룹 연결 파라미터 (존재할 경우 트래커그룹 셀렉트 오픈시 권역명 출력) **/
			model.addAttribute("AREA_LIST", groupService.getTrackerGroupAreaCntList(map));
		}
		// Tracker details load only for a non-empty trackerId, so a group admin arriving from
		// IndexController with "" gets none.
		if(null != map.get("trackerId") && !"".equals(map.get("trackerId"))){
			/** 트래커 **/
			model.addAttribute("TRACKER_INFO", trackerService.getTrackerInfo(map));
		}

		model.addAttribute("GROUP_INFO", groupInfo);
		model.addAttribute("WEATHER_INFO", weatherInfo);
		model.addAttribute("SEARCH_MAP", map);
		
		return "monitoring/monitoring";
	}
	
	/**
	 * 트래커 모니터링
	 * @param model
	 * @param map
	 * @param trackerGroupId
	 * @return
	 */
	@RequestMapping(value = "/trackerMonitoring", method = RequestMethod.GET)
	public String trackerMonitoring(Model model, @RequestParam Map<String, Object> map, @RequestParam String trackerGroupId) {
		// The request map is replaced, so only trackerGroupId reaches the group lookup and
		// SEARCH_MAP, and every other parameter is dropped.
		map = new HashMap<>();
		map.put("trackerGroupId", trackerGroupId);
		Map<String, Object> groupInfo = groupService.getGroupInfo(map);

		model.addAttribute("GROUP_INFO", groupInfo);

		model.addAttribute("SEARCH_MAP", map);
		
		return "monitoring/trackerMonitoring";
	}
}
