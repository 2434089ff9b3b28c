/*
 * Handles tracker group screens and endpoints: listing, detail, registration with an optional
 * image, update, delete, area counts, model lists and tracker rearrangement. Handlers that depend
 * on the user copy LOGIN_ROLE and LOGIN_ID from the session into the parameter map before
 * querying, overwriting request parameters of the same name. Paged handlers count first, then
 * compute skip and limit from pageSize and pageNo. Updates are followed by a call to
 * TrackerApiService with the group id.
 */
package com.galtafen.sctele.controller;

import com.galtafen.sctele.model.Paging;
import com.galtafen.sctele.model.TrackerGroup;
import com.galtafen.sctele.service.CommonService;
import com.galtafen.sctele.service.GroupService;
import com.galtafen.trackermodule.service.TrackerApiService;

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
import org.springframework.web.bind.annotation.RequestPart;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.multipart.MultipartFile;

/**
 * <pre>그룹 컨트롤러</pre>
 */
@Controller
@RequestMapping("/group")
public class GroupController extends BaseController {

    @Inject
    private GroupService groupService;
    @Inject
    private CommonService commonService;
    @Inject
    private TrackerApiService trackerApiService;

    @RequestMapping(value = "/list", method = RequestMethod.GET)
    public String groupList(HttpServletRequest request, Model model, @RequestParam Map<String, Object> map) {

        // Both session attributes must exist; toString on a missing one throws
        // NullPointerException.
        String loginRole = request.getSession().getAttribute("LOGIN_ROLE").toString();
        // put replaces any loginRole or userId sent as a request parameter, so the query filters
        // on the session user.
        map.put("loginRole", loginRole);

        String loginId = request.getSession().getAttribute("LOGIN_ID").toString();
        map.put("userId", loginId);

        // The count comes before paging keys are added so it covers all matching groups.
        int totalCount = groupService.getTrackerGroupListCnt(map);

        commonService.setListPage(map);

        // pageSize and pageNo must be integer strings once setListPage has run; otherwise parsing
        // throws.
        Paging paging = new Paging(Integer.parseInt(map.get("pageSize").toString()), Integer.parseInt(map.get("pageNo").toString()), totalCount);
        // Paging 객체에도 담아서 쿼리로 넘기고
        map.put("skip", paging.getDataSkipValue());
        map.put("limit", paging.getDataLimitValue());

        List<Map<String, Object>> list = groupService.getTrackerGroupList(map);

        model.addAttribute("PAGING", paging);
        model.addAttribute("SEARCH_MAP", map);
        model.addAttribute("LIST", list);

        return "group/groupList";
    }

    @RequestMapping(value = "/detail/{groupId}", method = RequestMethod.GET)
    public String groupDetail(Model model, @RequestParam Map<String, Object> map, @PathVariable String groupId) {

        // The path value replaces any trackerGroupId request parameter.
        map.put("trackerGroupId", groupId);

        Map<String, Object> info = groupService.getGroupInfo(map);

        model.addAttribute("INFO", info);

        return "group/groupDetail";
    }

    @RequestMapping(value = "/reg", method = RequestMethod.GET)
    public String groupReg(Model model, @RequestParam Map<String, Object> map) {

        return "group/groupReg";
    }

    /**
     * The form-only registration passes null for the image, so the service must accept a missing
     * file.
     */
    @RequestMapping(value = "/reg", method = RequestMethod.POST)
    @ResponseBody
    public void groupReg(@ModelAttribute TrackerGroup trackerGroup) {

        groupService.groupReg(trackerGroup, null);
    }

    /**
     * The imgFile part is optional, so the file argument here may also be null.
     */
    @RequestMapping(value = "/reg/file", method = RequestMethod.POST)
    @ResponseBody
    public void groupReg(@ModelAttribute TrackerGroup trackerGroup, @RequestPart(value = "imgFile", required = false) MultipartFile multipartFile) {
        groupService.groupReg(trackerGroup, multipartFile);
    }


    @RequestMapping(value = "/trackerGroupAreaCntList", method = RequestMethod.GET)
    public @ResponseBody
    List<Map<String, Object>> trackerGroupAreaCntList(HttpServletRequest request, @RequestParam Map<String, Object> map) {

        String loginRole = request.getSession().getAttribute("LOGIN_ROLE").toString();
        String loginId = request.getSession().getAttribute("LOGIN_ID").toString();

        map.put("userId", loginId);
        map.put("loginRole", loginRole);

        return groupService.getTrackerGroupAreaCntList(map);
    }

    @RequestMapping(value = "/trackerGroupList", method = RequestMethod.GET)
    public @ResponseBody
    List<Map<String, Object>> trackerGroupList(HttpServletRequest request, @RequestParam Map<String, Object> map) {

        String loginRole = request.getSession().getAttribute("LOGIN_ROLE").toString();
        map.put("loginRole", loginRole);
        String loginId = request.getSession().getAttribute("LOGIN_ID").toString();
        map.put("userId", loginId);

        return groupService.getTrackerGroupList(map);
    }

    /**
     * Returns the service's integer result for the given parameters as the response body.
     */
    @RequestMapping(value = "/groupCheck", method = RequestMethod.GET)
    public @ResponseBody
    int groupCheck(@RequestParam Map<String, Object> map) {

        return groupService.getGroupCheck(map);
    }


    /**
     * trackerGroupId binds as an array, for example from the parameter repeated once per selected
     * group.
     */
    @RequestMapping(value = "/del", method = RequestMethod.POST)
    public @ResponseBody
    void groupDel(@RequestParam String[] trackerGroupId) {

        groupService.groupDel(trackerGroupId);
    }

    @RequestMapping(value = "/modify", method = RequestMethod.POST)
    public @ResponseBody
    void groupModify(@ModelAttribute TrackerGroup trackerGroup) {

        // The service update runs first; if it throws, the tracker API update below is skipped.
        groupService.groupModify(trackerGroup, null);

        // Called after the stored group is changed, with the id from the submitted form.
        trackerApiService.trackerGroupAttrUpdate(trackerGroup.getTrackerGroupId());

    }

    @RequestMapping(value = "/modify/file", method = RequestMethod.POST)
    public @ResponseBody
    void groupModify(@ModelAttribute TrackerGroup trackerGroup, @RequestPart(value = "imgFile", required = false) MultipartFile multipartFile) {

        groupService.groupModify(trackerGroup, multipartFile);

        trackerApiService.trackerGroupAttrUpdate(trackerGroup.getTrackerGroupId());
    }

    /**
     * Returns one page of rows; /pageing gives the matching Paging for the same filter.
     */
    @RequestMapping(value = "/trackerGroupModelList", method = RequestMethod.GET)
    public @ResponseBody
    List<Map<String, Object>> trackerGroupModelList(@RequestParam Map<String, Object> map) {

        int totalCount = groupService.getTrackerGroupModelListCnt(map);

        commonService.setListPage(map);

        Paging paging = new Paging(Integer.parseInt(map.get("pageSize").toString()), Integer.parseInt(map.get("pageNo").toString()), totalCount);
        // Paging 객체에도 담아서 쿼리로 넘기고
        map.put("skip", paging.getDataSkipValue());
        map.put("limit", paging.getDataLimitValue());

        return groupService.getTrackerGroupModelList(map);
    }

    /**
     * Repeats the count and setListPage steps of the list endpoint so both compute the same page
     * numbers.
     */
    @RequestMapping(value = "/trackerGroupModelList/pageing", method = RequestMethod.GET)
    public @ResponseBody
    Paging trackerGroupModelListPageing(@RequestParam Map<String, Object> map) {

        int totalCount = groupService.getTrackerGroupModelListCnt(map);

        commonService.setListPage(map);

        return new Paging(Integer.parseInt(map.get("pageSize").toString()), Integer.parseInt(map.get("pageNo").toString()), totalCount);
    }

    @RequestMapping(value = "/trackerRearrange/{groupId}", method = RequestMethod.GET)
    public String trackerRearrange(Model model, @RequestParam Map<String, Object> map, @PathVariable String groupId) {

        map.put("trackerGroupId", groupId);

        // This first query sees the map as received, including any rearrange parameter the request
        // carried.
        List<Map<String, Object>> trackerRearrangeList = groupService.getTrackerRearrangeList(map);

        // The grid dimensions are read with the same map before it is changed.
        int trackerGroupSizeX = groupService.getTrackerGroupSizeX(map);
        int trackerGroupSizeY = groupService.getTrackerGroupSizeY(map);

        // Setting rearrange to F and rerunning the same query yields the second list. The key
        // stays in the map, so SEARCH_MAP shows it too.
        map.put("rearrange", "F");

        List<Map<String, Object>> trackerNonRearrangeList = groupService.getTrackerRearrangeList(map);

        model.addAttribute("SIZE_X", trackerGroupSizeX);
        model.addAttribute("SIZE_Y", trackerGroupSizeY);

        model.addAttribute("TRACKER_NON_REARRANGE_LIST", trackerNonRearrangeList);
        model.addAttribute("TRACKER_REARRANGE_LIST", trackerRearrangeList);
        model.addAttribute("SEARCH_MAP", map);

        return "group/trackerRearrange";
    }

    /**
     * Passes the raw request parameters to the service and returns an empty body.
     */
    @RequestMapping(value = "/trackerGpsRearrange", method = RequestMethod.GET)
    public @ResponseBody  void trackerGpsRearrange(@RequestParam Map<String, Object> map) {

        groupService.setTrackerGpsRearrange(map);
    }


}
