/*
 * Serves the /inverter pages and JSON endpoints: a paged list, detail, registration form,
 * register, modify, delete, id check, model list and energy figures. Page handlers fill the Model
 * and return a view name. The @ResponseBody handlers hand service results straight back as the
 * response body, or send an empty body when they return void. All data access goes to
 * InverterService, with TrackerService supplying the trackers linked to an inverter and
 * CommonService supplying the paging parameters.
 */
package com.galtafen.sctele.controller;

import com.galtafen.sctele.model.Inverter;
import com.galtafen.sctele.model.Paging;
import com.galtafen.sctele.service.CommonService;
import com.galtafen.sctele.service.InverterService;
import com.galtafen.sctele.service.TrackerService;

import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 인버터 정보 관리용 컨트롤러 
 *
 */
@Controller
@RequestMapping("/inverter")
public class InverterController extends BaseController {
	
	/**
	 * Handles every inverter read and write made by this controller.
	 */
	@Inject
	private InverterService inverterService;

	@Inject
	private CommonService commonService;
	
	@Inject
	private TrackerService trackerService;

	/**
	 * 인버터 리스트 
	 * @return
	 */
	@RequestMapping(value = "/list", method = RequestMethod.GET)
	public String inverterList(HttpServletRequest request, Model model, @RequestParam Map<String, Object> map) {
		/** 로그인한 사용자 role **/
		String loginRole = request.getSession().getAttribute("LOGIN_ROLE").toString();
		// Role and id are put in before counting so the count query and the list query filter by
		// the same user.
		map.put("loginRole", loginRole);
		
		/** 로그인 사용자 id **/
    	String loginId = request.getSession().getAttribute("LOGIN_ID").toString();
    	map.put("userId", loginId);
    	
    	//전체 인버터 개수
  		int totalCount = inverterService.getInverterListCnt(map);
  		
  		commonService.setListPage(map);	//페이징 파라미터 확인 및 설정
  		
  		//페이징 처리
  		Paging paging = new Paging(Integer.parseInt(map.get("pageSize").toString()),Integer.parseInt(map.get("pageNo").toString()), totalCount);
  		
  		// skip and limit are added only after the count has run, so they reach the list query but
  		// not the count.
  		map.put("skip", paging.getDataSkipValue());
		map.put("limit", paging.getDataLimitValue());
		
		List<Map<String, Object>> list = inverterService.getInverterList(map);

		model.addAttribute("PAGING",paging);		//페이징 정보 (select의 LIMIT에 사용)
		// SEARCH_MAP is the same map, so besides the request parameters it carries loginRole,
		// userId, pageSize, pageNo, skip and limit.
		model.addAttribute("SEARCH_MAP",map);		//새로고침 안되고 타임리프에서 검색조건/정렬값 출력시 필요
		model.addAttribute("LIST", list);
		
		return "inverter/inverterList";
	}
	
	/**
	 * 인버터 상세보기
	 * @return
	 */
	@RequestMapping(value = "/detail/{trackerGroupId}/{inverterId}", method = RequestMethod.GET)
	public String inverterDetail(Model model, @RequestParam Map<String, Object> map, @PathVariable String trackerGroupId, @PathVariable String inverterId) {
		// Path values are put last, so they overwrite query parameters of the same name.
		map.put("trackerGroupId", trackerGroupId);
		map.put("inverterId", inverterId);
		
		Map<String, Object> info = inverterService.getInverterInfo(map);
		// Trackers for this group and inverter are read through TrackerService and exposed to the
		// view as TRACKER_LIST.
		List<Map<String, Object>> trackerList = trackerService.getInverterList(map);
		
		model.addAttribute("TRACKER_LIST", trackerList);
		model.addAttribute("INFO", info);
		return "inverter/inverterDetail";
	}
	
	/**
	 * 인버터 등록
	 * @return
	 */
	@RequestMapping(value = "/reg", method = RequestMethod.GET)
	public String inverterReg(Model model, @RequestParam Map<String, Object> map) {
		// Returns the empty form view only; the model and map are not used.
		return "inverter/inverterReg";
	}
	
	/**
	 * 인버터 등록(DB)
	 * @param inverter
	 */
	@RequestMapping(value = "/reg", method = RequestMethod.POST)
	@ResponseBody
	public void inverterReg(@ModelAttribute Inverter inverter) {
		// Form fields are bound into Inverter by name. The void @ResponseBody method sends back an
		// empty body on success.
		inverterService.inverterReg(inverter);
	}
	
	/**
	 * 인버터 삭제
	 * @param trackerGroupId
	 * @param inverterId
	 */
	@RequestMapping(value = "/del", method = RequestMethod.POST)
	@ResponseBody
	public void inverterDel(@RequestParam String[] trackerGroupId, @RequestParam String[] inverterId) {
		// Both arrays are passed on as received, and this method does not check that they have the
		// same length.
		inverterService.inverterDel(trackerGroupId, inverterId);
	}
	
	/** 
	 * 인버터 수정(DB)
	 * @param inverter
	 */
	@RequestMapping(value = "/modify", method = RequestMethod.POST)
	@ResponseBody
	public void inverterModify(@ModelAttribute Inverter inverter) {
		inverterService.inverterModify(inverter);
	}
	
	/**
	 * 인버터 아이디 체크
	 * @param map
	 * @return
	 */
	@RequestMapping(value = "/inverterIdCheck", method = RequestMethod.GET)
	@ResponseBody
	public int inverterIdCheck(@RequestParam Map<String, Object> map) {
		// The service's int is written directly as the response body.
		return inverterService.inverterIdCheck(map);
	}

	/**
	 * 인버터 이름, 모델명 리스트
	 * @param map
	 * @return
	 */
	@RequestMapping(value = "/inverterModelList", method = RequestMethod.GET)
	@ResponseBody
	public List<Map<String, Object>> inverterModelList(@RequestParam Map<String, Object> map) {		
		// The list is written out as the response body by the configured message converter, with
		// no filtering by login user.
		return inverterService.getInverterModelList(map);			
	}

	/**
	 * Every request parameter is passed to the service unchanged, and the resulting map is
	 * returned as the body.
	 */
	@RequestMapping(value = "/inverterEnergy", method = RequestMethod.GET)
	@ResponseBody
	public Map<String, Object> inverterEnergy(@RequestParam Map<String, Object> map) {		
		return inverterService.getInverterEnergy(map);			
	}
	/**
	 * Takes the same pass-through path as inverterEnergy, but calls the accumulated-energy lookup.
	 */
	@RequestMapping(value = "/inverterAccuEnergy", method = RequestMethod.GET)
	@ResponseBody
	public Map<String, Object> inverterAccuEnergy(@RequestParam Map<String, Object> map) {		
		return inverterService.getInverterAccuEnergy(map);			
	}
}
