/*
 * Lists tracker groups, one page at a time, so a user can choose one after login. loginGroupSelect
 * is both a GET endpoint and a plain method that other controllers call with their own model and
 * map when the session has no group chosen. It returns the view name they then return.
 */
package com.galtafen.sctele.controller;

import com.galtafen.sctele.model.Paging;
import com.galtafen.sctele.service.CommonService;
import com.galtafen.sctele.service.GroupService;

import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * <pre>로그인 및 그룹 선택 컨트롤러</pre>
 */
@Controller
@RequestMapping("/auth")
public class AuthController {

    @Inject
    private GroupService groupService;

    @Inject
    private CommonService commonService;

    /**
     * Returning void lets Spring derive the view name from the request path.
     */
    @RequestMapping(value = "/login", method = RequestMethod.GET)
    public void login() {
    }

    /**
     * When called from another controller, the map already holds that request's parameters and
     * anything added to them, so the filters and role seen here come from the caller.
     */
    @RequestMapping(value = "/loginGroupSelect", method = RequestMethod.GET)
    public String loginGroupSelect(Model model, @RequestParam Map<String, Object> map) {

        // Counted before paging keys are set so the total spans every matching group.
        int totalCount = groupService.getTrackerGroupListCnt(map);

        commonService.setListPage(map);

        // pageSize and pageNo are read after setListPage; a missing or non-numeric value throws
        // before any list query runs.
        Paging paging = new Paging(Integer.parseInt(map.get("pageSize").toString()), Integer.parseInt(map.get("pageNo").toString()), totalCount);
        // Paging 객체에도 담아서 쿼리로 넘기고
        map.put("skip", paging.getDataSkipValue());
        map.put("limit", paging.getDataLimitValue());

        List<Map<String, Object>> list = groupService.getTrackerGroupList(map);

        // Only the tracker_group_admin role gets the area list here, while the other controllers
        // add it for every role but system_admin.
        if ("tracker_group_admin".equals(map.get("loginRole"))) {
            model.addAttribute("AREA_LIST", groupService.getTrackerGroupAreaCntList(map));
        }

        model.addAttribute("PAGING", paging);
        model.addAttribute("SEARCH_MAP", map);
        model.addAttribute("LIST", list);

        return "auth/loginGroupSelect";
    }

}
