/*
 * Serves the generation status screens and the JSON data behind them. Each page handler first
 * checks that the session holds both TRACKER_GROUP_ID and AREA_CODE. If either is missing it hands
 * the same model and request map to AuthController.loginGroupSelect, so the user lands on group
 * selection instead. The request parameter map is the shared carrier: controller code and
 * CommonService add keys to it (login role, dates, skip/limit) before it goes to the service
 * queries and back out as SEARCH_MAP. The list endpoints count first, then build a Paging from
 * pageSize and pageNo, then fetch one page.
 */
package com.galtafen.sctele.controller;

import com.galtafen.sctele.model.Paging;
import com.galtafen.sctele.service.AdvancedPresentStateService;
import com.galtafen.sctele.service.CommonService;
import com.galtafen.sctele.service.GroupService;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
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
 * <pre>발전량 현황 컨트롤러</pre>
 */
@Controller
@RequestMapping("/advancedPresentState")
public class AdvancedPresentStateController extends BaseController {

    @Inject
    private AdvancedPresentStateService advancedPresentStateService;

    @Inject
    private AuthController authController;

    @Inject
    private CommonService commonService;

    @Inject
    private GroupService groupService;

    /**
     * Renders the real-time page without loading rows itself; only the search map, an optional
     * area list and a default date go into the model.
     */
    @RequestMapping(value = "/realTime", method = RequestMethod.GET)
    public String realTime(HttpServletRequest request, Model model, @RequestParam Map<String, Object> map) {

        if (null != request.getSession().getAttribute("TRACKER_GROUP_ID") && null != request.getSession().getAttribute("AREA_CODE")) {

            // The map goes through setLoginGroup before loginRole is read from it, so the role
            // check below sees whatever that call leaves in the map.
            commonService.setLoginGroup(request, model, map);

            // The area list is added for every role except system_admin; a missing loginRole also
            // counts as non-admin, since equals is called on the literal and returns false for
            // null.
            if (!"system_admin".equals(map.get("loginRole"))) {
                model.addAttribute("AREA_LIST", groupService.getTrackerGroupAreaCntList(map));
            }

            // Defaults searchDate to the current day in yyyy-MM-dd form only when the request did
            // not send one, so an explicit date is kept.
            if (map.get("searchDate") == null)
                map.put("searchDate", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));

            model.addAttribute("SEARCH_MAP", map);

            return "advancedPresentState/realTime";
        }
        return authController.loginGroupSelect(model, map);
    }


    /**
     * Returns only the Paging numbers for the same filter as realTimeEnergyList, so the client can
     * draw page links apart from the rows. pageSize and pageNo must arrive as integer strings: a
     * missing key throws NullPointerException at toString, and a non-number throws
     * NumberFormatException.
     */
    @RequestMapping(value = "/realTimeEnergyList/pageing", method = RequestMethod.GET)
    public @ResponseBody
    Paging realTimeEnergyListPageing(HttpServletRequest request, Model model, @RequestParam Map<String, Object> map) {

        int totalCount = advancedPresentStateService.getEnergyListCnt(map);
        return new Paging(Integer.parseInt(map.get("pageSize").toString()), Integer.parseInt(map.get("pageNo").toString()), totalCount);
    }

    @RequestMapping(value = "/realTimeEnergyList", method = RequestMethod.GET)
    public @ResponseBody
    List<Map<String, Object>> realTimeEnergyList(Model model, @RequestParam Map<String, Object> map) {

        // The count runs before skip and limit are in the map, so it covers the whole filtered set
        // rather than one page.
        int totalCount = advancedPresentStateService.getEnergyListCnt(map);

        // Runs before pageSize and pageNo are read, so any values it puts into the map are the
        // ones Paging uses.
        commonService.setListPage(map);

        Paging paging = new Paging(Integer.parseInt(map.get("pageSize").toString()), Integer.parseInt(map.get("pageNo").toString()), totalCount);

        // The page window computed by Paging is put into the map so the list query returns just
        // that page.
        map.put("skip", paging.getDataSkipValue());
        map.put("limit", paging.getDataLimitValue());

        return advancedPresentStateService.getEnergyList(map);
    }


    /**
     * Server-rendered history page: unlike the real-time view, it runs the count and list queries
     * here and puts the rows and Paging into the model.
     */
    @RequestMapping(value = "/past", method = RequestMethod.GET)
    public String past(HttpServletRequest request, Model model, @RequestParam Map<String, Object> map) {

        if (null != request.getSession().getAttribute("TRACKER_GROUP_ID") && null != request.getSession().getAttribute("AREA_CODE")) {

            commonService.setLoginGroup(request, model, map);
            // Must run before the queries so they filter on the dates it leaves in the map.
            commonService.setDate(map);

            int totalCount = advancedPresentStateService.getEnergyListCnt(map);

            commonService.setListPage(map);
            Paging paging = new Paging(Integer.parseInt(map.get("pageSize").toString()), Integer.parseInt(map.get("pageNo").toString()), totalCount);

            map.put("skip", paging.getDataSkipValue());
            map.put("limit", paging.getDataLimitValue());
            List<Map<String, Object>> energyList = advancedPresentStateService.getEnergyList(map);

            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

            // DateFormat.format(Object) accepts only a Date or Number and throws
            // IllegalArgumentException otherwise. The dates are turned into yyyy-MM-dd strings
            // only after both queries ran, so the queries see the original values and the view
            // sees text.
            map.put("startDate", dateFormat.format(map.get("startDate")));
            map.put("endDate", dateFormat.format(map.get("endDate")));

            if (!"system_admin".equals(map.get("loginRole"))) {
                model.addAttribute("AREA_LIST", groupService.getTrackerGroupAreaCntList(map));
            }

            model.addAttribute("PAGING", paging);
            model.addAttribute("SEARCH_MAP", map);
            model.addAttribute("ENERGY_LIST", energyList);

            return "advancedPresentState/past";
        }
        return authController.loginGroupSelect(model, map);
    }

    /**
     * Renders the distribution page with only the search map and, for roles other than
     * system_admin, the area list; no rows are loaded here.
     */
    @RequestMapping(value = "/distribution", method = RequestMethod.GET)
    public String distribution(HttpServletRequest request, Model model, @RequestParam Map<String, Object> map) {

        if (null != request.getSession().getAttribute("TRACKER_GROUP_ID") && null != request.getSession().getAttribute("AREA_CODE")) {

            commonService.setLoginGroup(request, model, map);
            model.addAttribute("SEARCH_MAP", map);

            if (!"system_admin".equals(map.get("loginRole"))) {
                model.addAttribute("AREA_LIST", groupService.getTrackerGroupAreaCntList(map));
            }

            return "advancedPresentState/distribution";
        }
        return authController.loginGroupSelect(model, map);
    }

    /**
     * Passes the raw request parameters straight to the service; unlike the page handlers, this
     * has no session check.
     */
    @RequestMapping(value = "/energyGraph", method = RequestMethod.GET)
    public @ResponseBody
    List<Map<String, Object>> energyGraph(Model model, @RequestParam Map<String, Object> map) {

        return advancedPresentStateService.getEnergyGraph(map);
    }

    @RequestMapping(value = "/weatherGraph", method = RequestMethod.GET)
    public @ResponseBody
    List<Map<String, Object>> weatherGraph(Model model, @RequestParam Map<String, Object> map) {

        return advancedPresentStateService.getWeatherGraph(map);
    }

    @RequestMapping(value = "/illuminationGraph", method = RequestMethod.GET)
    public @ResponseBody
    List<Map<String, Object>> illuminationGraph(Model model, @RequestParam Map<String, Object> map) {
        // Writes the whole parameter map to standard output on every call.
        System.out.println(map);
        return advancedPresentStateService.getIlluminationGraph(map);
    }


    /**
     * The response body is a single integer total for the group.
     */
    @RequestMapping(value = "/groupTotalEnergy", method = RequestMethod.GET)
    public @ResponseBody
    int groupTotalEnergy(Model model, @RequestParam Map<String, Object> map) {

        return advancedPresentStateService.getGroupTotalEnergy(map);
    }

    /**
     * Binds parameters as Map<String, String>, unlike the Object-valued maps used elsewhere,
     * because the service method takes that type.
     */
    @RequestMapping(value = "/realTimeEnergyGraph", method = RequestMethod.GET)
    public @ResponseBody
    List<Map<String, Object>> realTimeEnergyGraph(@RequestParam Map<String, String> map) {

        return advancedPresentStateService.getRealTimeEnergyGraph(map);
    }

    @RequestMapping(value = "/trackerInfo", method = RequestMethod.GET)
    public @ResponseBody
    List<Map<String, Object>> trackerInfo(@RequestParam Map<String, String> map) {

        return advancedPresentStateService.getTrackerInfo(map);
    }

}
