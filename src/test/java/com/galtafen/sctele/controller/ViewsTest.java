/*
 * Renders each page group through MockMvc with its real templates and checks the HTML for values
 * from rows inserted by hand. rows() adds a full group VTG1 and a bare VTG2, one tracker,
 * inverter, weather and energy row, and a group-admin user, using INSERT IGNORE or NOT EXISTS so
 * repeated runs leave single copies. It then logs in as system_admin. Tests switch role by
 * replacing the shared session field, which page() sends along with a security user holding that
 * role's name as its authority.
 */
package com.galtafen.sctele.controller;

import com.galtafen.sctele.model.User;
import com.galtafen.support.AppTestSupport;
import com.galtafen.trackermodule.service.ChannelService;
import com.galtafen.trackermodule.service.TrackerApiService;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.csrf;
import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.user;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

/** Each page group rendered by its real template through its controller, with rows put in by hand. */
class ViewsTest extends AppTestSupport {

	private MockHttpSession session;

	@Autowired
	private TrackerApiService trackerApiService;

	@Autowired
	private ChannelService channelService;

	@BeforeEach
	void rows() {
		// VTG2 has a NULL address and capacity and no trackers, so pages must also render a bare
		// group.
		jdbc.update("INSERT IGNORE INTO T_TRACKER_GROUP (TRACKER_GROUP_ID, TRACKER_GROUP_NAME, AREA_CODE, ADDRESS, CAPACITY,"
				+ " TRACKER_CNT, INVERTER_CNT, REG_DATE) VALUES ('VTG1', 'ViewsTest plant', 'VTA', 'Sun street 1', 5, 1, 1, NOW()),"
				+ " ('VTG2', 'ViewsTest bare plant', 'VTA', NULL, NULL, 0, 0, NOW())");
		jdbc.update("INSERT IGNORE INTO T_TRACKER (TRACKER_ID, TRACKER_GROUP_ID, TRACKER_NAME, CAPACITY, SITE_X, SITE_Y,"
				+ " COMPLETION_DATE, REG_DATE) VALUES ('VTT1', 'VTG1', 'ViewsTest tracker', 5, 0, 0, '2024-03-04', NOW())");
		jdbc.update("INSERT IGNORE INTO T_TRACKER_DATA (TRACKER_ID, TRACKER_GROUP_ID, MODULE_TEMP) VALUES ('VTT1', 'VTG1', 41.5)");
		jdbc.update("INSERT IGNORE INTO T_INVERTER (INVERTER_ID, TRACKER_GROUP_ID, INVERTER_NAME, CAPACITY, ACCU_ENERGY, REG_DATE)"
				+ " VALUES ('VTI1', 'VTG1', 'ViewsTest inverter', 5, 123.5, NOW())");
		jdbc.update("INSERT IGNORE INTO T_TRACKER_INVERTER VALUES ('VTT1', 'VTI1', 'VTG1')");
		jdbc.update("INSERT IGNORE INTO T_TRACKER_GROUP_WEATHER (TRACKER_GROUP_ID, TC, SKY_NAME, SUNRISE_DATE)"
				+ " VALUES ('VTG1', 21.5, 'ViewsTest sunny', NOW())");
		// NOT EXISTS takes the place of INSERT IGNORE here, so repeated runs still leave one 7.25
		// row for VTT1.
		jdbc.update("INSERT INTO T_TRACKER_ENERGY_COLLECT (TRACKER_GROUP_ID, TRACKER_ID, ENERGY, REG_DATE) SELECT 'VTG1', 'VTT1',"
				+ " 7.25, NOW() FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM T_TRACKER_ENERGY_COLLECT WHERE TRACKER_ID = 'VTT1')");
		jdbc.update("INSERT IGNORE INTO T_USER (USER_ID, USERNAME, ROLE, REG_DATE) VALUES ('vtuser', 'ViewsTest user', 'tracker_group_admin', NOW())");
		jdbc.update("INSERT IGNORE INTO T_USER_TRACKER_GROUP VALUES ('vtuser', 'VTG1')");
		// Each test starts as system_admin; tests reassign session to act as another role.
		session = session(User.UserRole.system_admin, "admin");
	}

	private MockHttpSession session(User.UserRole role, String id) {
		MockHttpSession s = new MockHttpSession();
		s.setAttribute("LOGIN_USERNAME", id);
		// The role is stored as the enum constant itself, not its name string.
		s.setAttribute("LOGIN_ROLE", role);
		s.setAttribute("LOGIN_ID", id);
		return s;
	}

	private String page(MockHttpServletRequestBuilder request) throws Exception {
		// The authority is the role's name, e.g. system_admin, read from the current session, so a
		// role switch also applies to the security checks.
		String role = session.getAttribute("LOGIN_ROLE").toString();
		return mvc.perform(request.session(session).with(user("u").authorities(new SimpleGrantedAuthority(role))))
				.andExpect(status().isOk()).andReturn().getResponse().getContentAsString();
	}

	private String page(String url) throws Exception {
		return page(get(url));
	}

	private static void has(String html, String part) {
		assertTrue(html.contains(part), part + " in " + html);
	}

	/**
	 * The group-scoped pages read the chosen group and area from these session attributes.
	 */
	private void inGroup(String groupId) {
		session.setAttribute("TRACKER_GROUP_ID", groupId);
		session.setAttribute("AREA_CODE", "VTA");
	}

	@Test
	void startPageListsTheGroupsOrOpensTheOnlyOne() throws Exception {
		// The system admin gets the group list linking to monitoring, with the & escaped as &amp;
		// in the HTML.
		has(page("/"), "/monitoring/monitoring?trackerGroupId=VTG1&amp;areaCode=VTA");
		// vtuser has one group, so the start page opens VTG1's monitoring directly, showing area
		// VTA with a count of 1.
		session = session(User.UserRole.tracker_group_admin, "vtuser");
		String monitoring = page("/");
		has(monitoring, "ViewsTest plant");
		has(monitoring, "VTA (1)");
		// a tracker_admin linked to no tracker yet
		session = session(User.UserRole.tracker_admin, "vtnotracker");
		// A tracker admin with no linked tracker must still get 200 from both the start page and
		// monitoring, each time with a fresh session.
		page("/");
		session = session(User.UserRole.tracker_admin, "vtnotracker");
		page("/monitoring/monitoring?trackerGroupId=VTG1&areaCode=VTA");
	}

	@Test
	void monitoringShowsGroupWeatherAndTrackerAndRendersWithoutThem() throws Exception {
		String html = page("/monitoring/monitoring?trackerGroupId=VTG1&areaCode=VTA&trackerId=VTT1");
		has(html, "ViewsTest sunny");
		has(html, "ViewsTest tracker");
		has(html, "name=\"_csrf\" content=\"");
		// An empty trackerId and a group with no weather or address still render.
		has(page("/monitoring/monitoring?trackerGroupId=VTG2&areaCode=VTA&trackerId="), "ViewsTest bare plant");
		has(page("/monitoring/trackerMonitoring?trackerGroupId=VTG1"), "ViewsTest plant");
	}

	@Test
	void groupPages() throws Exception {
		has(page("/group/list"), "/group/detail/VTG1");
		String detail = page("/group/detail/VTG1");
		has(detail, "value=\"Sun street 1\"");
		has(detail, "/group/modify/file");
		has(page("/group/detail/VTG2"), "ViewsTest bare plant");
		has(page("/group/reg"), "/group/reg/file");
		inGroup("VTG1");
		String layout = page("/group/trackerRearrange/VTG1");
		has(layout, "<span>VTT1 </span>");
		has(layout, "Save positions");
		// VTG2 has no trackers, so its layout page offers no save button.
		assertFalse(page("/group/trackerRearrange/VTG2").contains("Save positions"));
	}

	@Test
	void groupModifyWithAnImageRefreshesTheTrackerServersGroupSettings() throws Exception {
		jdbc.update("INSERT INTO T_TRACKER_GROUP (TRACKER_GROUP_ID, TRACKER_GROUP_NAME) VALUES ('VTG3', 'ViewsTest modified plant')");
		jdbc.update("INSERT INTO T_TRACKER_GROUP_WEATHER (TRACKER_GROUP_ID) VALUES ('VTG3')");
		// The group's attribute is cached first, so the assertion below shows the multipart modify
		// refreshing the cached copy in ChannelService, with avaControlMode now true.
		trackerApiService.trackerGroupAttrUpdate("VTG3");
		page(multipart("/group/modify/file").file(new MockMultipartFile("imgFile", "plant.png", "image/png", new byte[] { 1 }))
				.param("trackerGroupId", "VTG3").param("trackerGroupName", "ViewsTest modified plant")
				.param("avaControlMode", "true").with(csrf()));
		assertTrue(channelService.getGroupAttrMap("VTG3").isAvaControlMode());
	}

	@Test
	void trackerPages() throws Exception {
		has(page("/tracker/list"), "/tracker/detail/VTG1/VTT1");
		String detail = page("/tracker/detail/VTG1/VTT1");
		has(detail, "ViewsTest inverter");
		// The completion date is filled into the form input as 2024-03-04.
		has(detail, "value=\"2024-03-04\"");
		// data-checked carries the id of the inverter linked to the tracker.
		has(detail, "data-checked=\"VTI1\"");
		has(page("/tracker/reg"), "name=\"inverterId\"");
	}

	@Test
	void inverterPages() throws Exception {
		has(page("/inverter/list"), "/inverter/detail/VTG1/VTI1");
		String detail = page("/inverter/detail/VTG1/VTI1");
		has(detail, "ViewsTest tracker");
		// ACCU_ENERGY 123.5 appears unchanged in the form value.
		has(detail, "name=\"accuEnergy\" value=\"123.5\"");
		has(page("/inverter/reg"), "/inverter/inverterIdCheck");
	}

	@Test
	void userPages() throws Exception {
		has(page("/user/list"), "/user/detail/vtuser");
		String detail = page("/user/detail/vtuser");
		has(detail, "ViewsTest plant");
		// The user's stored role is preselected in the role select.
		has(detail, "<option value=\"tracker_group_admin\" selected=\"selected\">");
		has(page("/user/reg"), "name=\"passwd\"");
	}

	@Test
	void groupStatePages() throws Exception {
		inGroup("VTG1");
		has(page("/groupPresentState/group"), "ViewsTest plant");
		has(page("/groupPresentState/tracker?trackerId=VTT1"), "ViewsTest tracker");
	}

	@Test
	void energyStatePages() throws Exception {
		inGroup("VTG1");
		// The searchDate query value is carried into the page.
		has(page("/advancedPresentState/realTime?searchDate=2024-05-06"), "searchDate=2024-05-06");
		String past = page("/advancedPresentState/past");
		has(past, "VTT1");
		// The 7.25 energy row inserted by rows() appears in the past list.
		has(past, "7.25");
		has(page("/advancedPresentState/distribution"), "/advancedPresentState/groupTotalEnergy?trackerGroupId=VTG1");
	}

	@Test
	void addressPopupHandsTheAddressBack() throws Exception {
		has(page("/popup/juso"), "name=\"address\"");
		// The response is a script holding the quoted address and window.close().
		String back = page(post("/popup/juso").with(csrf()).param("address", "Moon road 2"));
		assertTrue(back.contains("\"Moon road 2\"") && back.contains("window.close()"), back);
	}
}
