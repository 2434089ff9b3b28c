/*
 * Renders the group and single-tracker status pages and serves the paged alarm list as JSON. The
 * group page is gated on TRACKER_GROUP_ID and AREA_CODE in the session and falls back to
 * AuthController.loginGroupSelect. The tracker page has no such gate and loads tracker info from
 * the map filled by setLoginGroup. Alarm rows and alarm paging come from two endpoints that both
 * count with the same filter.
 */
package com.galtafen.sctele.controller;

import com.galtafen.sctele.model.Paging;
import com.galtafen.sctele.service.CommonService;
import com.galtafen.sctele.service.GroupPresentStateService;
import com.galtafen.sctele.service.GroupService;
import com.galtafen.sctele.service.TrackerService;

import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * <pre>집단 상태정보 컨트롤러</pre>
 */
@Controller
@RequestMapping("/groupPresentState")
public class GroupPresentStateController extends BaseController {

    @Inject
    private GroupPresentStateService groupPresentStateService;

    @Inject
    private AuthController authController;

    @Inject
    private GroupService groupService;

    @Inject
    private CommonService commonService;

    @Inject
    private TrackerService trackerService;


    @RequestMapping(value = "/group", method = RequestMethod.GET)
    public String groupPresentState(HttpServletRequest request, Model model, @RequestParam Map<String, Object> map) {

        if (null != request.getSession().getAttribute("TRACKER_GROUP_ID") && null != request.getSession().getAttribute("AREA_CODE")) {

            // Runs before getGroupInfo, so the group lookup uses whatever this call puts into the
            // map.
            commonService.setLoginGroup(request, model, map);

            // A missing loginRole also counts as non-admin, since equals on the literal returns
            // false for null.
            if (!"system_admin".equals(map.get("loginRole"))) {
                model.addAttribute("AREA_LIST", groupService.getTrackerGroupAreaCntList(map));
            }

            Map<String, Object> info = groupService.getGroupInfo(map);

            model.addAttribute("INFO", info);
            model.addAttribute("SEARCH_MAP", map);

            return "groupPresentState/group";
        }
        return authController.loginGroupSelect(model, map);
    }

    /**
     * Unlike /group, this handler checks nothing in the session, and it adds the area list for
     * every role.
     */
    @RequestMapping(value = "/tracker", method = RequestMethod.GET)
    public String trackerPresentState(HttpServletRequest request, Model model, @RequestParam Map<String, Object> map) {

        commonService.setLoginGroup(request, model, map);

        Map<String, Object> info = trackerService.getTrackerInfo(map);

        model.addAttribute("AREA_LIST", groupService.getTrackerGroupAreaCntList(map));
        model.addAttribute("INFO", info);
        model.addAttribute("SEARCH_MAP", map);

        return "groupPresentState/tracker";
    }

    /**
     * setListPage is not called here, so pageSize and pageNo must come from the request as integer
     * strings or parsing throws.
     */
    @RequestMapping(value = "/alarmList", method = RequestMethod.GET)
    public @ResponseBody List<Map<String, Object>> alarmList(HttpServletRequest request, Model model, @RequestParam Map<String, Object> map) {

        // Counted before skip and limit are set so the total spans all matching alarms.
        int totalCount = groupPresentStateService.getAlarmListCnt(map);

        Paging paging = new Paging(Integer.parseInt(map.get("pageSize").toString()), Integer.parseInt(map.get("pageNo").toString()), totalCount);
        map.put("skip", paging.getDataSkipValue());
        map.put("limit", paging.getDataLimitValue());

        return  groupPresentStateService.getAlarmList(map);
    }

    /**
     * Computes the same Paging as alarmList from the same parameters, giving the client page links
     * for those rows.
     */
    @RequestMapping(value = "/alarmList/pageing", method = RequestMethod.GET)
    public @ResponseBody Paging alarmListPageing(HttpServletRequest request, Model model, @RequestParam Map<String, Object> map) {

        int totalCount = groupPresentStateService.getAlarmListCnt(map);

        return new Paging(Integer.parseInt(map.get("pageSize").toString()), Integer.parseInt(map.get("pageNo").toString()), totalCount);
    }

}
