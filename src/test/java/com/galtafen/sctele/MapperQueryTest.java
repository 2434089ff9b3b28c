/*
 * Runs the application's SQL through its controllers, services and HTTP endpoints on a real
 * database and asserts the exact rows returned for each login role. Before each test, rows()
 * deletes every row of groups starting with MQT and users starting with mqt, then inserts a fresh
 * set, so tests do not depend on each other's order. Requests go either through mvc with a session
 * carrying LOGIN_ROLE and LOGIN_ID, or straight to controller and service methods with model and
 * parameter maps.
 */
package com.galtafen.sctele;

import com.galtafen.sctele.controller.AuthController;
import com.galtafen.sctele.controller.GroupController;
import com.galtafen.sctele.controller.IndexController;
import com.galtafen.sctele.model.Paging;
import com.galtafen.sctele.service.AdvancedPresentStateService;
import com.galtafen.sctele.service.CommonService;
import com.galtafen.sctele.service.SchedulerService;
import com.galtafen.sctele.service.TrackerService;
import com.galtafen.sctele.service.UserService;
import com.galtafen.support.AppTestSupport;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.ui.ExtendedModelMap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.user;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

/** The mapper SQL through the services and controllers that call it, on rows of two groups MQT_A and MQT_B. */
@SuppressWarnings("unchecked")
class MapperQueryTest extends AppTestSupport {

	@Autowired private IndexController indexController;
	@Autowired private AuthController authController;
	@Autowired private GroupController groupController;
	@Autowired private TrackerService trackerService;
	@Autowired private UserService userService;
	@Autowired private AdvancedPresentStateService advancedService;
	@Autowired private CommonService commonService;
	@Autowired private SchedulerService schedulerService;

	@BeforeEach
	void rows() {
		// Deleting first keeps rows left by an earlier run from colliding with the inserts below;
		// the LIKE patterns limit cleanup to this test's own rows.
		for (String table : new String[] { "T_TRACKER_GROUP", "T_TRACKER", "T_TRACKER_DATA", "T_INVERTER", "T_TRACKER_INVERTER",
				"T_ALARM_COLLECT", "T_INVERTER_ENERGY_COLLECT", "T_TRACKER_ENERGY_COLLECT", "T_TRACKER_DATA_COLLECT",
				"T_TRACKER_GROUP_WEATHER", "T_TRACKER_GROUP_WEATHER_COLLECT" })
			jdbc.update("DELETE FROM " + table + " WHERE TRACKER_GROUP_ID LIKE 'MQT%'");
		for (String table : new String[] { "T_USER", "T_USER_TRACKER_GROUP", "T_USER_TRACKER" })
			jdbc.update("DELETE FROM " + table + " WHERE USER_ID LIKE 'mqt%'");
		// MQT_A has trackers T1 (capacity 3) and T2 (2) and inverter I1 (5); MQT_B has only T3 (4)
		// and no inverter, which the zero totals for MQT_B rely on.
		jdbc.update("INSERT INTO T_TRACKER_GROUP (TRACKER_GROUP_ID, TRACKER_GROUP_NAME, AREA_CODE, LOC_LAT, LOC_LNG, CAPACITY)"
				+ " VALUES ('MQT_A', 'Group A', '11', 37.5, 127.0, 5), ('MQT_B', 'Group B', '22', 35.1, 129.0, 4)");
		jdbc.update("INSERT INTO T_TRACKER (TRACKER_ID, TRACKER_GROUP_ID, TRACKER_NAME, CAPACITY) VALUES"
				+ " ('MQT_T1', 'MQT_A', 'T1', 3), ('MQT_T2', 'MQT_A', 'T2', 2), ('MQT_T3', 'MQT_B', 'T3', 4)");
		jdbc.update("INSERT INTO T_TRACKER_DATA (TRACKER_ID, TRACKER_GROUP_ID, LOC_LAT, LOC_LNG, ILLUMINATION) VALUES"
				+ " ('MQT_T1', 'MQT_A', 37.5, 127.1, 800), ('MQT_T2', 'MQT_A', 37.6, 127.1, 600), ('MQT_T3', 'MQT_B', 0, 0, 0)");
		jdbc.update("INSERT INTO T_INVERTER (INVERTER_ID, TRACKER_GROUP_ID, INVERTER_NAME, CAPACITY, ACCU_ENERGY) VALUES ('MQT_I1', 'MQT_A', 'I1', 5, 1050)");
		jdbc.update("INSERT INTO T_TRACKER_INVERTER VALUES ('MQT_T1', 'MQT_I1', 'MQT_A'), ('MQT_T2', 'MQT_I1', 'MQT_A')");
		// mqt_ga is linked to MQT_A only, mqt_gb to both groups, and mqt_ta to tracker T3 of
		// MQT_B, so each role's filtered lists differ.
		jdbc.update("INSERT INTO T_USER (USER_ID, USERNAME, ROLE) VALUES ('mqt_sys', 'S', 'system_admin'),"
				+ " ('mqt_ga', 'GA', 'tracker_group_admin'), ('mqt_gb', 'GB', 'tracker_group_admin'), ('mqt_ta', 'TA', 'tracker_admin')");
		jdbc.update("INSERT INTO T_USER_TRACKER_GROUP VALUES ('mqt_ga', 'MQT_A'), ('mqt_gb', 'MQT_A'), ('mqt_gb', 'MQT_B')");
		jdbc.update("INSERT INTO T_USER_TRACKER VALUES ('mqt_ta', 'MQT_T3')");
		// The two MQT_A alarms are an hour apart, so newest-first order puts 'new' on page 1 and
		// 'old' on page 2.
		jdbc.update("INSERT INTO T_ALARM_COLLECT (TRACKER_GROUP_ID, TRACKER_ID, ALARM_TYPE, REG_DATE) VALUES"
				+ " ('MQT_A', 'MQT_T1', 'old', NOW() - INTERVAL 1 HOUR), ('MQT_A', 'MQT_T2', 'new', NOW()), ('MQT_B', 'MQT_T3', 'b', NOW())");
		// yesterday the counter rose 900 -> 1000, today 1010 -> 1050; only the last report is within the current minutes
		jdbc.update("INSERT INTO T_INVERTER_ENERGY_COLLECT (TRACKER_GROUP_ID, INVERTER_ID, ENERGY, ACCU_ENERGY, REG_DATE) VALUES"
				+ " ('MQT_A', 'MQT_I1', 1, 900, CURDATE() - INTERVAL 12 HOUR), ('MQT_A', 'MQT_I1', 2, 1000, CURDATE() - INTERVAL 1 HOUR),"
				+ " ('MQT_A', 'MQT_I1', 0, 1010, GREATEST(CURDATE(), NOW() - INTERVAL 1 HOUR)), ('MQT_A', 'MQT_I1', 7, 1050, NOW())");
		// T1 10 and T2 5 are today's; the T1 row of 99 is stamped one hour before midnight, i.e.
		// yesterday, so today's total is 15 while the wider energy list holds three rows.
		jdbc.update("INSERT INTO T_TRACKER_ENERGY_COLLECT (TRACKER_GROUP_ID, TRACKER_ID, INVERTER_ID, ENERGY, REG_DATE) VALUES"
				+ " ('MQT_A', 'MQT_T1', 'MQT_I1', 10, NOW()), ('MQT_A', 'MQT_T2', 'MQT_I1', 5, NOW()), ('MQT_A', 'MQT_T1', 'MQT_I1', 99, CURDATE() - INTERVAL 1 HOUR)");
		// Illumination 800 and 600 average to the 700 the illumination graph expects.
		jdbc.update("INSERT INTO T_TRACKER_DATA_COLLECT (TRACKER_GROUP_ID, TRACKER_ID, ILLUMINATION, REG_DATE) VALUES"
				+ " ('MQT_A', 'MQT_T1', 800, NOW()), ('MQT_A', 'MQT_T2', 600, NOW())");
		jdbc.update("INSERT INTO T_TRACKER_GROUP_WEATHER (TRACKER_GROUP_ID, TC, SKY_CODE) VALUES ('MQT_A', 21.5, 'SKY_O01')");
		// Stamped with today's date string so the day's weather graph finds the value '20'.
		jdbc.update("INSERT INTO T_TRACKER_GROUP_WEATHER_COLLECT (TRACKER_GROUP_ID, BASE_DATE, BASE_TIME, T1H)"
				+ " VALUES ('MQT_A', DATE_FORMAT(NOW(), '%Y%m%d'), '1300', '20')");
	}

	/**
	 * The controllers read the logged-in role and user id from these two session attributes.
	 */
	private static MockHttpSession session(String role, String id) {
		MockHttpSession session = new MockHttpSession();
		session.setAttribute("LOGIN_ROLE", role);
		session.setAttribute("LOGIN_ID", id);
		return session;
	}

	/**
	 * Adds a Spring Security user named by the id on top of the session, so the request passes the
	 * security filters.
	 */
	private static MockHttpServletRequestBuilder as(MockHttpServletRequestBuilder request, String role, String id) {
		return request.session(session(role, id)).with(user(id));
	}

	private static List<Object> ids(List<Map<String, Object>> rows, String key) {
		return rows.stream().map(row -> row.get(key)).collect(Collectors.toList());
	}

	/**
	 * Checks for HTTP 200 and parses the body into plain Jackson types, so JSON integers come back
	 * as Integer and decimals as Double; hence expectations like 1 versus 1050.0.
	 */
	private Object json(MockHttpServletRequestBuilder request) throws Exception {
		return new ObjectMapper().readValue(mvc.perform(request).andExpect(status().isOk()).andReturn().getResponse().getContentAsString(), Object.class);
	}

	private List<Map<String, Object>> list(MockHttpServletRequestBuilder request) throws Exception {
		return (List<Map<String, Object>>) json(request);
	}

	/**
	 * Calls IndexController.index directly; it returns the view name and fills the model.
	 */
	private String index(String role, String id, ExtendedModelMap model) {
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.setSession(session(role, id));
		return indexController.index(request, model, new HashMap<>());
	}

	private static Map<String, Object> attr(ExtendedModelMap model, String name) {
		return (Map<String, Object>) model.get(name);
	}

	@Test
	void startPageRoutesEachRole() {
		ExtendedModelMap model = new ExtendedModelMap();
		// containsAll rather than equals because the database may hold groups other than the two
		// seeded.
		assertEquals("auth/loginGroupSelect", index("system_admin", "mqt_sys", model));
		assertTrue(ids((List<Map<String, Object>>) model.get("LIST"), "tracker_group_id").containsAll(List.of("MQT_A", "MQT_B")));

		model = new ExtendedModelMap();
		// mqt_gb has two groups, so it gets the selection page, with its area list ordered 11 then
		// 22.
		assertEquals("auth/loginGroupSelect", index("tracker_group_admin", "mqt_gb", model));
		assertEquals(List.of("11", "22"), ids((List<Map<String, Object>>) model.get("AREA_LIST"), "area_code"));

		model = new ExtendedModelMap();
		// mqt_ga has a single group, so it goes straight to monitoring with MQT_A's info and its
		// weather tc of 21.5.
		assertEquals("monitoring/monitoring", index("tracker_group_admin", "mqt_ga", model));
		assertEquals("MQT_A", attr(model, "GROUP_INFO").get("tracker_group_id"));
		assertEquals(21.5, attr(model, "WEATHER_INFO").get("tc"));

		model = new ExtendedModelMap();
		// The tracker admin opens the group of its one linked tracker, T3 in MQT_B.
		assertEquals("monitoring/monitoring", index("tracker_admin", "mqt_ta", model));
		assertEquals("MQT_B", attr(model, "GROUP_INFO").get("tracker_group_id"));
		assertEquals("T3", attr(model, "TRACKER_INFO").get("tracker_name"));
	}

	@Test
	void listsKeepToTheUsersGroupsAndTrackers() throws Exception {
		// mqt_ga sees only MQT_A, mqt_ta sees MQT_B through tracker T3, and mqt_ga's area count is
		// one group in area 11.
		assertEquals(List.of("MQT_A"), ids(list(as(get("/group/trackerGroupList"), "tracker_group_admin", "mqt_ga")), "tracker_group_id"));
		assertEquals(List.of("MQT_B"), ids(list(as(get("/group/trackerGroupList"), "tracker_admin", "mqt_ta")), "tracker_group_id"));
		assertEquals(List.of(Map.of("area_code", "11", "cnt", 1)), list(as(get("/group/trackerGroupAreaCntList"), "tracker_group_admin", "mqt_ga")));
		assertEquals(List.of("MQT_T3"), ids(list(as(get("/tracker/trackerModelList"), "tracker_admin", "mqt_ta")), "tracker_id"));
		assertEquals(List.of("MQT_T1", "MQT_T2"),
				ids(list(as(get("/tracker/trackerModelList").param("trackerGroupId", "MQT_A"), "system_admin", "mqt_sys")), "tracker_id"));
		// groupCheck answers 1 for MQT_B, a group id that exists.
		assertEquals(1, json(as(get("/group/groupCheck").param("trackerGroupId", "MQT_B"), "system_admin", "mqt_sys")));
		assertTrue(schedulerService.getTrackerGroupList().stream().anyMatch(g -> "MQT_B".equals(g.get("tracker_group_id"))));
	}

	@Test
	void pagingReturnsTheAskedPage() {
		// mqt_gb has 2 groups; with pageSize 1, page 2 holds only the second, MQT_B, while the
		// total still counts both.
		Map<String, Object> map = new HashMap<>(Map.of("loginRole", "tracker_group_admin", "userId", "mqt_gb", "pageNo", "2", "pageSize", "1"));
		ExtendedModelMap model = new ExtendedModelMap();
		authController.loginGroupSelect(model, map);
		assertEquals(2, ((Paging) model.get("PAGING")).getRowsTotalCount());
		assertEquals(List.of("MQT_B"), ids((List<Map<String, Object>>) model.get("LIST"), "tracker_group_id"));
	}

	@Test
	void gpsRearrangePlacesTrackersOnTheGrid() throws Exception {
		ExtendedModelMap model = new ExtendedModelMap();
		// The inserted trackers have no SITE_X or SITE_Y, so both start out in the not-arranged
		// list.
		groupController.trackerRearrange(model, new HashMap<>(), "MQT_A");
		assertEquals(List.of("MQT_T1", "MQT_T2"), ids((List<Map<String, Object>>) model.get("TRACKER_NON_REARRANGE_LIST"), "tracker_id"));

		// T1 and T2 differ only in latitude (37.5 against 37.6) and land on cells (0,0) and (1,0).
		mvc.perform(as(get("/group/trackerGpsRearrange").param("trackerGroupId", "MQT_A"), "system_admin", "mqt_sys"));
		assertEquals(List.of(Map.of("SITE_X", 0, "SITE_Y", 0), Map.of("SITE_X", 1, "SITE_Y", 0)),
				jdbc.queryForList("SELECT SITE_X, SITE_Y FROM T_TRACKER WHERE TRACKER_GROUP_ID = 'MQT_A' ORDER BY TRACKER_ID"));

		model = new ExtendedModelMap();
		groupController.trackerRearrange(model, new HashMap<>(), "MQT_A");
		// After placement the grid is 2 by 2 and no tracker is left unarranged; the layout data
		// then lists both trackers, with T1's illumination of 800.
		assertEquals(2, model.get("SIZE_X"));
		assertEquals(2, model.get("SIZE_Y"));
		assertEquals(List.of(), model.get("TRACKER_NON_REARRANGE_LIST"));
		MockHttpSession session = session("system_admin", "mqt_sys");
		session.setAttribute("TRACKER_GROUP_ID", "MQT_A");
		List<Map<String, Object>> layout = list(get("/tracker/getTrackerDataList").session(session).with(user("mqt_sys")));
		assertEquals(List.of("MQT_T1", "MQT_T2"), ids(layout, "tracker_id"));
		assertEquals(800.0, layout.get(0).get("illumination"));
	}

	@Test
	void inverterTotalsAndLinks() throws Exception {
		// Traced from the seed: total is I1's ACCU_ENERGY 1050; today is 1050 - 1010 = 40;
		// yesterday is 1000 - 900 = 100; current is the last report's 7; total capacity is the
		// group's 5; tracker capacity is T1's 3.
		assertEquals(Map.of("TOTAL_INVERTER_ENERGY", 1050.0, "TODAY_ENERGY", 40.0, "YESTERDAY_ENERGY", 100.0, "CURRENT_ENERGY", 7.0,
				"TOTAL_CAPACITY", 5.0, "TRACKER_CAPACITY", 3.0), json(as(get("/inverter/inverterAccuEnergy")
						.param("trackerGroupId", "MQT_A").param("trackerId", "MQT_T1"), "system_admin", "mqt_sys")));
		// MQT_B has no inverter or energy rows, so each energy figure comes back as 0.0 rather
		// than null, and total capacity is the group's 4.
		assertEquals(Map.of("TOTAL_INVERTER_ENERGY", 0.0, "TODAY_ENERGY", 0.0, "YESTERDAY_ENERGY", 0.0, "CURRENT_ENERGY", 0.0,
				"TOTAL_CAPACITY", 4.0, "TRACKER_CAPACITY", 0.0),
				json(as(get("/inverter/inverterAccuEnergy").param("trackerGroupId", "MQT_B"), "system_admin", "mqt_sys")));
		assertEquals(1050.0, ((Map<?, ?>) json(as(get("/inverter/inverterEnergy").param("trackerGroupId", "MQT_A"), "system_admin", "mqt_sys"))).get("accu_energy"));
		assertEquals(List.of("MQT_I1"),
				ids(list(as(get("/inverter/inverterModelList").param("trackerGroupId", "MQT_A"), "system_admin", "mqt_sys")), "inverter_id"));
		Map<String, Object> map = new HashMap<>(Map.of("trackerGroupId", "MQT_A", "inverterId", "MQT_I1"));
		// The link table is read both ways: filtering by inverter gives its trackers, filtering by
		// tracker gives its inverters.
		assertEquals(List.of("MQT_T1", "MQT_T2"), ids(trackerService.getInverterList(map), "tracker_id"));
		map = new HashMap<>(Map.of("trackerGroupId", "MQT_A", "trackerId", "MQT_T2"));
		assertEquals(List.of("MQT_I1"), ids(trackerService.getInverterList(map), "inverter_id"));
	}

	@Test
	void usersAndTheirLinks() throws Exception {
		assertEquals("tracker_group_admin", userService.getUserInfo("mqt_gb").get("role"));
		assertEquals(List.of("MQT_A", "MQT_B"), ids(userService.getUserTrackerGroupList(Map.of("userId", "mqt_gb")), "tracker_group_id"));
		// mqt_ta's tracker list resolves to group MQT_B through T3.
		assertEquals(List.of("MQT_B"), ids(userService.getUserTrackerList(Map.of("userId", "mqt_ta")), "tracker_group_id"));
		assertEquals(1, json(as(get("/user/userIdCheck").param("userId", "mqt_ta"), "system_admin", "mqt_sys")));
	}

	@Test
	void alarmsNewestFirstByPage() throws Exception {
		// Newest first, page 2 of size 1 is the hour-old alarm; the count covers the two MQT_A
		// alarms and not MQT_B's.
		assertEquals(List.of("old"), ids(list(as(get("/groupPresentState/alarmList").param("trackerGroupId", "MQT_A")
				.param("pageNo", "2").param("pageSize", "1"), "system_admin", "mqt_sys")), "alarm_type"));
		assertEquals(2, ((Map<?, ?>) json(as(get("/groupPresentState/alarmList/pageing").param("trackerGroupId", "MQT_A")
				.param("pageNo", "1").param("pageSize", "1"), "system_admin", "mqt_sys"))).get("rowsTotalCount"));
	}

	@Test
	void energyWeatherAndIlluminationOfTheDay() throws Exception {
		String a = "MQT_A";
		List<Map<String, Object>> today = list(as(get("/advancedPresentState/realTimeEnergyList").param("trackerGroupId", a), "system_admin", "mqt_sys"));
		assertEquals(List.of("MQT_T1", "MQT_T2"), ids(today, "tracker_id"));
		// The real-time list holds only today's rows: T1 10, then T2 5.
		assertEquals(List.of(10.0, 5.0), ids(today, "energy"));
		Map<String, Object> map = commonService.setDate(new HashMap<>(Map.of("trackerGroupId", a, "skip", 0, "limit", 10)));
		assertEquals(3, advancedService.getEnergyListCnt(map));
		assertEquals(List.of(10.0, 5.0, 99.0), ids(advancedService.getEnergyList(map), "energy"));
		// As mqt_ta, who is linked only to T3 of MQT_B, no MQT_A energy row is visible.
		map.putAll(Map.of("loginRole", "tracker_admin", "userId", "mqt_ta"));
		assertEquals(0, advancedService.getEnergyListCnt(map));

		Map<String, Object> day = Map.of("trackerGroupId", a);
		// The day total is 10 + 5 = 15; yesterday's 99 drops out.
		assertEquals(15, advancedService.getGroupTotalEnergy(day));
		assertEquals(List.of(15.0), ids(advancedService.getEnergyGraph(day), "energy"));
		assertEquals(List.of(700.0), ids(advancedService.getIlluminationGraph(day), "illumination"));
		assertEquals(List.of("20"), ids(advancedService.getWeatherGraph(day), "t1h"));
		// The last point of the real-time graph is the latest inverter report, with energy 7.
		List<Object> output = ids(advancedService.getRealTimeEnergyGraph(Map.of("trackerGroupId", a)), "energy");
		assertEquals(7.0, output.get(output.size() - 1));
		assertEquals(List.of("MQT_T1", "MQT_T2"), ids(advancedService.getTrackerInfo(Map.of("trackerGroupId", a)), "tracker_id"));
	}
}
