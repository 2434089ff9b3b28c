/*
 * Gives controllers shared helpers for the parameter map sent to queries. setLoginGroup fills in
 * the login role and user id from the session. It also keeps area, tracker group and tracker
 * selections in step between the map and the session. setDate turns a start/end pair into
 * whole-day Date bounds and defaults to the last seven days. It relies on stringToDate and
 * changeDateTime. setListPage supplies default paging values.
 */
package com.galtafen.sctele.service;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;
import org.springframework.ui.Model;
import org.springframework.web.server.ResponseStatusException;

@Service
public class CommonService {

  private static final Logger log = LoggerFactory.getLogger(CommonService.class);

  @Inject
  private TrackerService trackerService;

  /**
   * Precondition: the session must hold LOGIN_ROLE and LOGIN_ID. It must also hold AREA_CODE and
   * TRACKER_GROUP_ID whenever the map lacks them, because a missing attribute makes toString
   * throw.
   */
  public void setLoginGroup(HttpServletRequest request, Model model, Map<String, Object> map) {

    // Login User Role
    String loginRole = request.getSession().getAttribute("LOGIN_ROLE").toString();
    map.put("loginRole", loginRole);

    //User ID
    String loginId = request.getSession().getAttribute("LOGIN_ID").toString();
    map.put("userId", loginId);

    //Area Code
    if(null != map.get("areaCode")) {
      request.getSession().setAttribute("AREA_CODE", map.get("areaCode"));
    } else {
      String areaCode = request.getSession().getAttribute("AREA_CODE").toString();
      map.put("areaCode", areaCode);
    }

    // Tracker Group Id
    if (null != map.get("trackerGroupId")) {
      request.getSession().setAttribute("TRACKER_GROUP_ID", map.get("trackerGroupId"));
    } else {
      String trackerGroupId = request.getSession().getAttribute("TRACKER_GROUP_ID").toString();
      map.put("trackerGroupId", trackerGroupId);
    }

    // Tracker Id
    if (null != map.get("trackerId")) {
      request.getSession().setAttribute("TRACKER_ID", map.get("trackerId"));
    } else if (null != request.getSession().getAttribute("TRACKER_ID")) {
      String trackerId = request.getSession().getAttribute("TRACKER_ID").toString();
      map.put("trackerId", trackerId);
    } else if ("tracker_admin".equals(loginRole)) {
      List<Map<String, Object>> trackerList = trackerService.getTrackerModelList(map);
      map.put("trackerId", trackerList.isEmpty() ? "" : trackerList.get(0).get("tracker_id"));
    } else {
      map.put("trackerId", "");
    }
  }

  public Map<String, Object> setDate(Map<String, Object> map) {
    Date startDate = null;
    Date endDate = null;
    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    // Defaults apply only when both dates are absent, so both dates must be sent together or both
    // omitted.
    if((map.get("startDate") == null) && (map.get("endDate") == null)){
      // set defalt date
      Calendar cal = Calendar.getInstance();
      Date date = new Date();
      cal.setTime(date);
      // Formatting and then parsing with yyyy-MM-dd drops the time of day before the range is
      // built.
      endDate = stringToDate(dateFormat.format(cal.getTime()), "yyyy-MM-dd");
      // Today and the six days before it give seven days. If today is day 10, the range is day 4
      // to day 10.
      cal.add(Calendar.DATE, -6);
      startDate = stringToDate(dateFormat.format(cal.getTime()), "yyyy-MM-dd");
    } else {
      endDate = stringToDate(map.get("endDate").toString(), "yyyy-MM-dd");
      startDate = stringToDate(map.get("startDate").toString(), "yyyy-MM-dd");
    }

    // 날짜만 전달되어 시간을 임의로 지정함
    startDate = changeDateTime(startDate, 0,0,0);
    endDate = changeDateTime(endDate, 23, 59, 59);

    // The map's string dates are replaced by Date objects, so callers read Dates back after this
    // call.
    map.put("startDate", startDate);
    map.put("endDate", endDate);
    return map;
  }

  public Map<String, Object> setListPage(Map<String, Object> map) {
    // Paging
    if (map.get("pageNo") == null || "".equals(map.get("pageNo"))) {
      map.put("pageNo", "1");
    }
    if (map.get("pageSize") == null || "".equals(map.get("pageSize"))) {
      map.put("pageSize", "10");
    }
    return map;
  }

  /**
   * Answers 400 Bad Request when the text does not match the pattern.
   */
  public Date stringToDate(String strDate, String dateFormat) {
    // A new SimpleDateFormat is built on each call because that class is not thread-safe and this
    // service is a shared bean.
    SimpleDateFormat transFormat = new SimpleDateFormat(dateFormat);

    try {
      return transFormat.parse(strDate);
    } catch (ParseException e) {
      // The parser's message becomes the reason in the 400 response.
      throw new ResponseStatusException(HttpStatus.BAD_REQUEST, e.getMessage(), e);
    }
  }

  /**
   * Sets the clock fields on the given date. The yyyyMMdd round trip sets the calendar to midnight
   * in the default time zone, then hour, minute and second are applied. Milliseconds stay zero, so
   * day X at 15:42 with (23, 59, 59) becomes day X 23:59:59.000.
   */
  public Date changeDateTime(Date inputDate, int hour, int min, int sec) {
    Calendar calendar = Calendar.getInstance();
    SimpleDateFormat transFormat = new SimpleDateFormat("yyyyMMdd");
    String strRecodeDate = transFormat.format(inputDate);

    try {
      calendar.setTime(transFormat.parse(strRecodeDate));
    } catch (ParseException e) {
      log.error("changeDateTime transFormat Error");
    }

    calendar.set(Calendar.HOUR_OF_DAY, hour);
    calendar.set(Calendar.MINUTE, min);
    calendar.set(Calendar.SECOND, sec);

    return calendar.getTime();
  }

}
