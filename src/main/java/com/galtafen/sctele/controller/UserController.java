package com.galtafen.sctele.controller;

import com.galtafen.sctele.model.Paging;
import com.galtafen.sctele.model.User;
import com.galtafen.sctele.service.CommonService;
import com.galtafen.sctele.service.UserService;

import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/** 
 * 사용자 정보 관리용 컨트롤러 
 *
 */
@Controller
@RequestMapping("/user")
public class UserController extends BaseController {
	
	@Inject 
	private UserService userService;

	@Inject
	private CommonService commonService;
	
	/**
	 * 사용자 리스트보기
	 * @return
	 */
	@RequestMapping(value = "/list", method = RequestMethod.GET)
	public String userList(Model model, @RequestParam Map<String, Object> map) {
		//전체 사용자 수
		int totalCount = userService.getUserListCnt(map);
		
		commonService.setListPage(map);	//페이징 파라미터 확인 및 설정
		
		//페이징 처리
		Paging paging = new Paging(Integer.parseInt(map.get("pageSize").toString()),Integer.parseInt(map.get("pageNo").toString()), totalCount);
		
		map.put("skip", paging.getDataSkipValue());
		map.put("limit", paging.getDataLimitValue());
		List<Map<String, Object>> list = userService.getUserList(map);
		
		model.addAttribute("PAGING",paging);		//페이징 정보 (select의 LIMIT에 사용)
		model.addAttribute("SEARCH_MAP",map);		//새로고침 안되고 타임리프에서 검색조건/정렬값 출력시 필요
		model.addAttribute("LIST", list);

		return "user/userList";
	}
	
	/**
	 * 사용자 상세보기
	 * @return
	 */
	@RequestMapping(value = "/detail/{userId}", method = RequestMethod.GET)
	public String userDetail(Model model, @RequestParam Map<String, Object> map, @PathVariable String userId) {
		map.put("userId", userId);
		
		Map<String, Object> info = userService.getUserInfo(userId);	//회원정보			
		List<Map<String, Object>> userTrackerGroupList = userService.getUserTrackerGroupList(map); // 연결된 트래커 그룹
		List<Map<String, Object>> userTrackerList = userService.getUserTrackerList(map); // 연결된 트래커 

		model.addAttribute("INFO", info);
		model.addAttribute("USER_TRACKER_GROUP_LIST", userTrackerGroupList);
		model.addAttribute("USER_TRACKER_LIST", userTrackerList);
		return "user/userDetail";
	}

	 /**
     * 사용자 등록 페이지
     * @return
     */
    @RequestMapping(value = "/reg", method = RequestMethod.GET)
    public String userReg(Model model, @RequestParam Map<String, Object> map) {
		return "user/userReg";
    }
	
	/**
	 * 사용자 등록(DB)
	 * @param user : 사용자 등록용 정보
	 * @param map : 사용자 권한(그룹)
	 * @param trackerGroupId : 연결된 트래커 그룹
	 * @param trackerId : 연결된 트래커
	 */
    @RequestMapping(value = "/reg", method = RequestMethod.POST)
    @ResponseBody
    public void userReg(@ModelAttribute User user, @RequestParam Map<String, Object> map, @RequestParam(value="trackerGroupId", required=false) String[] trackerGroupId, @RequestParam(value="trackerId", required=false) String[] trackerId) {
		userService.userReg(user, map, trackerGroupId, trackerId);
    }
    
	/**
     * 아이디 체크
     * @param userId
     * @return
     */
	@RequestMapping(value="/userIdCheck",method=RequestMethod.GET)
	@ResponseBody
	public int userIdCheck(@RequestParam String userId) {
		return userService.userIdCheck(userId);
	}
	
	/**
     * 사용자 삭제
     * @param userId : 사용자 아이디(배열)
     */
    @RequestMapping(value = "/del", method = RequestMethod.POST)
    @ResponseBody
    public void userDel(@RequestParam String[] userId) {
    	userService.userDel(userId);
    }
    
    /**
     * 유저 수정
     * @param user
     * @param map
     * @param trackerGroupId
     * @param trackerId
     */
    @RequestMapping(value = "/modify", method = RequestMethod.POST)
    @ResponseBody
    public void userModify(@ModelAttribute User user, @RequestParam Map<String, Object> map, @RequestParam(value="trackerGroupId", required=false) String[] trackerGroupId, @RequestParam(value="trackerId", required=false) String[] trackerId) {
    	userService.userModify(user, map, trackerGroupId, trackerId);
    }

}
