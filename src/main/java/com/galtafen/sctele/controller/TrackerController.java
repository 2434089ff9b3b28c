/*
 * Serves the /tracker pages and JSON endpoints: a paged list, detail, registration, modify,
 * delete, id check and model list. It also has endpoints that act on the tracker group stored in
 * the session, covering rearrangement data, sensor or remote mode requests and batch updates. Page
 * handlers fill the Model and return view names, while @ResponseBody handlers return service data
 * or an empty body. Data access goes to TrackerService and GroupService, CommonService supplies
 * paging, and TrackerApiService sends the mode-change requests.
 */
package com.galtafen.sctele.controller;

import com.galtafen.sctele.model.Paging;
import com.galtafen.sctele.model.Tracker;
import com.galtafen.sctele.service.CommonService;
import com.galtafen.sctele.service.GroupService;
import com.galtafen.sctele.service.TrackerService;
import com.galtafen.trackermodule.service.TrackerApiService;

import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.servlet.http.HttpServletRequest;

import net.sf.json.JSONArray;

import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 트래커 정보 관리용 컨트롤러 
 *
 */
@Controller
@RequestMapping("/tracker")
public class TrackerController extends BaseController {

	@Inject
	private TrackerService trackerService;

	@Inject
	private CommonService commonService;
	
	/**
	 * Used only by the two mode-request endpoints to send control requests for trackers.
	 */
	@Inject
	private TrackerApiService trackerApiService;

	@Inject
	private GroupService groupService;

	/**
	 * 트래커 리스트 
	 * @return
	 */
	@RequestMapping(value = "/list", method = RequestMethod.GET)
	public String trackerList(HttpServletRequest request, Model model, @RequestParam Map<String, Object> map) {
		/** 로그인한 사용자 role **/
		String loginRole = request.getSession().getAttribute("LOGIN_ROLE").toString();
		// Session role and id are required; a missing attribute throws NullPointerException on
		// toString.
		map.put("loginRole", loginRole);

		/** 로그인 사용자 id **/
		String loginId = request.getSession().getAttribute("LOGIN_ID").toString();
		map.put("userId", loginId);
		
		//전체 트래커 개수
		int totalCount = trackerService.getTrackerListCnt(map);

		// The count above has already run; the parseInt calls below depend on this call leaving
		// numeric pageSize and pageNo in the map.
		commonService.setListPage(map);	//페이징 파라미터 확인 및 설정

		//페이징 처리
		Paging paging = new Paging(Integer.parseInt(map.get("pageSize").toString()),Integer.parseInt(map.get("pageNo").toString()), totalCount);
		
		// skip and limit come from Paging and reach only the list query, not the count.
		map.put("skip", paging.getDataSkipValue());
		map.put("limit", paging.getDataLimitValue());
		List<Map<String, Object>> list = trackerService.getTrackerList(map);

		model.addAttribute("PAGING",paging);		//페이징 정보 (select의 LIMIT에 사용)
		// The map shown to the view also holds loginRole, userId and the paging keys.
		model.addAttribute("SEARCH_MAP",map);		//새로고침 안되고 타임리프에서 검색조건/정렬값 출력시 필요
		model.addAttribute("LIST", list);
		
		return "tracker/trackerList";
	}
	
	/**
	 * 트래커 상세보기
	 * @return
	 */
	@RequestMapping(value = "/detail/{trackerGroupId}/{trackerId}", method = RequestMethod.GET)
	public String trackerDetail(Model model, @RequestParam Map<String, Object> map, @PathVariable String trackerGroupId, @PathVariable String trackerId) {
		// Path variables overwrite any same-named query parameters before the lookups.
		map.put("trackerGroupId", trackerGroupId);
		map.put("trackerId", trackerId);
		
		Map<String, Object> info = trackerService.getTrackerInfo(map);				// 트래커 정보
		// Inverters linked to this tracker come from TrackerService, not InverterService.
		List<Map<String, Object>> inverterList = trackerService.getInverterList(map);	// 인버터 정보
		
		model.addAttribute("INFO", info);
		model.addAttribute("INVERTER_LIST", inverterList);
		
		return "tracker/trackerDetail";
	}
	
	/**
	 * 트래커 등록
	 * @return
	 */
	@RequestMapping(value = "/reg", method = RequestMethod.GET)
	public String trackerReg(Model model, @RequestParam Map<String, Object> map) {
		// Form view only; the parameters are unused.
		return "tracker/trackerReg";
	}

	/**
	 * 트래커 등록(DB)
	 * @param tracker : 트래커 저장용 파라미터
	 * @param inverterId : 인버터 저장용 파라미터(배열)
	 */
	@RequestMapping(value = "/reg", method = RequestMethod.POST)
	@ResponseBody
	public void trackerReg(@ModelAttribute Tracker tracker, @RequestParam(value = "inverterId", required = false) String[] inverterId) {
		// inverterId is optional and is null when the form sends none; it is passed on as is.
		trackerService.trackerReg(tracker, inverterId);
	}
	
	/**
	 * 트래커 삭제
	 * @param trackerGroupId
	 * @param trackerId
	 */
	@RequestMapping(value = "/del", method = RequestMethod.POST)
	@ResponseBody
	public void trackerDel(@RequestParam String[] trackerGroupId, @RequestParam String[] trackerId) {
		// The parallel arrays are passed through without a length check here.
		trackerService.trackerDel(trackerGroupId, trackerId);
	}
	
	/**
	 * 트래커 수정(DB)
	 * @param tracker : 트래커 저장용 파라미터
	 * @param inverterId : 인버터 저장용 파라미터(배열)
	 */
	@RequestMapping(value = "/modify", method = RequestMethod.POST)
	@ResponseBody
	public void trackerModify(@ModelAttribute Tracker tracker, @RequestParam(value = "inverterId", required = false) String[] inverterId) {
		// Same binding as registration: inverterId may be null when no inverter is sent.
		trackerService.trackerModify(tracker, inverterId);
	}
	
	/**
	 * 트래커 아이디 체크
	 * @param map
	 * @return
	 */
	@RequestMapping(value = "/trackerIdCheck", method = RequestMethod.GET)
	@ResponseBody
	public int trackerIdCheck(@RequestParam Map<String, Object> map) {
		// Returns the service's int directly as the body.
		return trackerService.trackerIdCheck(map);
	}

	/**
	 * 트래커 이름, 모델명 리스트
	 * @param map
	 * @return
	 */
	@RequestMapping(value = "/trackerModelList", method = RequestMethod.GET)
	@ResponseBody
	public List<Map<String, Object>> trackerModelList(HttpServletRequest request, @RequestParam Map<String, Object> map) {
		/** 로그인한 사용자 role **/
		String loginRole = request.getSession().getAttribute("LOGIN_ROLE").toString();
		// Unlike inverterModelList, this list is given the session role and id, so it can be
		// filtered per user.
		map.put("loginRole", loginRole);

		/** 로그인 사용자 id **/
		String loginId = request.getSession().getAttribute("LOGIN_ID").toString();
		map.put("userId", loginId);

		return trackerService.getTrackerModelList(map);	
	}

	/**
	 * 세션 트래커 그룹의 트래커 재배치 리스트
	 * @param map
	 * @return
	 */
	@RequestMapping(value = "/getTrackerDataList", method = RequestMethod.GET)
	@ResponseBody
	public List<Map<String, Object>> getTrackerDataList(HttpServletRequest request, @RequestParam Map<String, Object> map) {
		// The session group overwrites any trackerGroupId request parameter, and the session
		// attribute must be set.
		map.put("trackerGroupId", request.getSession().getAttribute("TRACKER_GROUP_ID").toString());
		return groupService.getTrackerRearrangeList(map);	
	}

	/**
	 * A GET that triggers sensor mode for the listed trackers in the session's group and returns
	 * an empty body.
	 */
	@RequestMapping(value = "/requestSensorMode", method = RequestMethod.GET)
	@ResponseBody
	public void requestSensorMode(HttpServletRequest request, @RequestParam String[] trackerIdList) {
		String trackerGroupId = request.getSession().getAttribute("TRACKER_GROUP_ID").toString();
		// 트래커 제어 API 호출
		trackerApiService.requestTrackerSensorMode(trackerIdList, trackerGroupId);
	}

	/**
	 * Works like requestSensorMode, and also passes the request's code value on unchanged.
	 */
	@RequestMapping(value = "/requestRemoteMode", method = RequestMethod.GET)
	@ResponseBody
	public void requestRemoteMode(HttpServletRequest request, @RequestParam String[] trackerIdList, @RequestParam String code) {
		String trackerGroupId = request.getSession().getAttribute("TRACKER_GROUP_ID").toString();
		// 트래커 제어 API 호출
		trackerApiService.requestTrackerRemoteMode(trackerIdList, trackerGroupId, code);
	}

	/**
	 * @Methods Name : updateBatchTracker POST
	 * @param trackerBatchList
	 */
	@RequestMapping(value = "/updateBatchTracker", method = RequestMethod.POST)
    @ResponseBody
    public void updateBatchTracker(HttpServletRequest request, @RequestBody String trackerBatchList) {
		// JSON 문자열로 전달된 트래커 목록을 복원하여 한 건씩 반영
        String trackerGroupId = request.getSession().getAttribute("TRACKER_GROUP_ID").toString();
		
		// json-lib's JSONArray implements List and its object elements implement Map, so each
		// element serves as a parameter map. Text that is not a JSON array fails here before any
		// update.
		List<Map<String, Object>> list = JSONArray.fromObject(trackerBatchList);

		// One service call is made per element, in array order, and an empty array makes no calls.
		for(Map<String, Object> map : list) {
			// The session group overwrites any trackerGroupId inside the element.
			map.put("trackerGroupId", trackerGroupId);
			trackerService.updateBatchTracker(map);
		}
    }
}
