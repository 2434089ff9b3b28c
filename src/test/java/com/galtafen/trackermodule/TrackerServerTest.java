/*
 * Drives the running tracker server over real sockets with TestDevice and calls its scheduler,
 * services and web controllers, checking both the frames devices receive and the rows the server
 * writes. Each test inserts its own groups and trackers under a distinct id prefix, as the
 * database is shared and not cleared between tests. The server writes asynchronously, so database
 * checks go through awaitValue. Frame checks use TestDevice.await, which compares decoded frames
 * of the form $SCT,group,id,address,data, and skips others.
 */
package com.galtafen.trackermodule;

import com.galtafen.support.AppTestSupport;
import com.galtafen.trackermodule.scheduler.TrackerScheduler;
import com.galtafen.trackermodule.service.ChannelService;
import com.galtafen.trackermodule.service.TrackerApiService;
import com.galtafen.trackermodule.util.AlarmDescription;
import com.galtafen.trackermodule.util.MsgEncrypt;

import io.netty.channel.embedded.EmbeddedChannel;

import java.util.Map;
import java.util.Objects;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.security.test.web.servlet.request.SecurityMockMvcRequestPostProcessors.user;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

/** The tracker server's jobs through a socket to the running server (TestDevice). */
class TrackerServerTest extends AppTestSupport {

	@Autowired
	private TrackerScheduler trackerScheduler;

	@Autowired
	private AlarmDescription alarmDescription;

	@Autowired
	private ChannelService channelService;

	@Autowired
	private TrackerApiService trackerApiService;

	/**
	 * Inserts a group with the given AVA control mode together with an empty weather row for it.
	 */
	private void group(String g, String avaMode) {
		jdbc.update("INSERT INTO T_TRACKER_GROUP (TRACKER_GROUP_ID, AVA_CONTROL_MODE) VALUES (?, ?)", g, avaMode);
		jdbc.update("INSERT INTO T_TRACKER_GROUP_WEATHER (TRACKER_GROUP_ID) VALUES (?)", g);
	}

	private void tracker(String g, String t, float capacity) {
		jdbc.update("INSERT INTO T_TRACKER (TRACKER_GROUP_ID, TRACKER_ID, CAPACITY) VALUES (?, ?, ?)", g, t, capacity);
	}

	/**
	 * Polls every 100 ms up to 50 times, about 5 s, reading the first column of the first row, or
	 * null when there is none. expected must match the driver's type, so a FLOAT column is
	 * compared with a float such as 800f.
	 */
	private void awaitValue(Object expected, String sql, Object... args) throws InterruptedException {
		Object value = null;
		for (int i = 0; i < 50 && !Objects.equals(expected, value); i++) {
			Thread.sleep(100);
			value = jdbc.queryForList(sql, args).stream().findFirst().map(r -> r.values().iterator().next()).orElse(null);
		}
		assertEquals(expected, value, sql);
	}

	@Test
	void infoReplyConnectsAndCloseDisconnectsAndASecondConnectionReplacesTheFirst() throws Exception {
		group("TSconG", "N");
		tracker("TSconG", "TSconT", 1);
		String isConnect = "SELECT IS_CONNECT FROM T_TRACKER WHERE TRACKER_ID = 'TSconT'";
		TestDevice first = TestDevice.identified("TSconG", "TSconT", "0");
		awaitValue("Y", isConnect);
		// A second connection with the same ids; the server must close the first, which TestDevice
		// sees as end of stream.
		try (TestDevice second = TestDevice.identified("TSconG", "TSconT", "0")) {
			for (int i = 0; i < 50 && !first.closedByServer; i++) Thread.sleep(100);
			assertTrue(first.closedByServer);
			// Gives the server time to handle the first connection's end, which must not mark the
			// tracker disconnected while the second is open.
			Thread.sleep(300);
			awaitValue("Y", isConnect);
		}
		// Closing the second connection marks the tracker N, and both the connect and the
		// disconnect date must be set.
		awaitValue("N", isConnect);
		Map<String, Object> row = jdbc.queryForMap("SELECT * FROM T_TRACKER WHERE TRACKER_ID = 'TSconT'");
		assertTrue(row.get("LAST_CONNECT_DATE") != null && row.get("LAST_DISCONNECT_DATE") != null);
		first.close();
	}

	@Test
	void statusIsStoredAndAvaModeCommandsTheGroup() throws Exception {
		group("TSstaG", "Y");
		tracker("TSstaG", "TSstaT1", 1);
		tracker("TSstaG", "TSstaT2", 1);
		try (TestDevice d1 = TestDevice.identified("TSstaG", "TSstaT1", "0");
				TestDevice d2 = TestDevice.identified("TSstaG", "TSstaT2", "0")) {
			// Waits until both trackers are connected so T2 is reachable when T1's status arrives.
			awaitValue("Y", "SELECT IS_CONNECT FROM T_TRACKER WHERE TRACKER_ID = 'TSstaT2'");
			d1.send("TSstaG", "TSstaT1", "0", "25.1,30.2,40,10,20,3.5,800,1013,3756,12697,1,0,0");
			// With AVA mode Y, T1's status makes the server send address 5, data 1 to the other
			// tracker of the group.
			d2.await("$SCT,TSstaG,TSstaT2,5,1,");
			awaitValue(800f, "SELECT ILLUMINATION FROM T_TRACKER_DATA WHERE TRACKER_ID = 'TSstaT1'");
			// The test expects 3756 in the status data to be stored as 37.56; the delta absorbs
			// float rounding.
			assertEquals(37.56f, jdbc.queryForObject(
					"SELECT LOC_LAT FROM T_TRACKER_DATA WHERE TRACKER_ID = 'TSstaT1'", Float.class), 0.001);
			assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM T_TRACKER_DATA_COLLECT"
					+ " WHERE TRACKER_ID = 'TSstaT1' AND CONTROL_MODE = '1' AND REG_DATE IS NOT NULL", Integer.class));
		}
	}

	@Test
	void alarmIsStoredWithGradeAndDescriptionAndEchoed() throws Exception {
		group("TSalaG", "N");
		tracker("TSalaG", "TSalaT", 1);
		try (TestDevice d = TestDevice.identified("TSalaG", "TSalaT", "0")) {
			// Alarm 37 has three bits set, 1, 4 and 32, so three descriptions are joined by
			// commas; the server echoes the frame back and keeps the alarm open with IS_CLEAR N.
			d.send("TSalaG", "TSalaT", "3", "37");
			d.await("$SCT,TSalaG,TSalaT,3,37,");
			String text = "Network error,Inverter error,Body temperature too high";
			awaitValue(text, "SELECT ALARM_TYPE FROM T_ALARM WHERE TRACKER_ID = 'TSalaT' AND ALARM_GRADE = '0'"
					+ " AND ALARM_STATUS = '37' AND IS_CLEAR = 'N'");
			awaitValue(text, "SELECT ALARM_TYPE FROM T_ALARM_COLLECT WHERE TRACKER_ID = 'TSalaT' AND ALARM_GRADE = '0'");
		}
	}

	@Test
	void generationIsStoredAndSplitOverTheTrackersByCapacity() throws Exception {
		group("TSgenG", "N");
		tracker("TSgenG", "TSgenT1", 1);
		// Capacities 1 and 2 split the inverter's figures one third and two thirds.
		tracker("TSgenG", "TSgenT2", 2);
		jdbc.update("INSERT INTO T_INVERTER (TRACKER_GROUP_ID, INVERTER_ID, ACCU_ENERGY) VALUES ('TSgenG', 'TSgenI', 1000)");
		for (String t : new String[] { "TSgenT1", "TSgenT2" }) {
			jdbc.update("INSERT INTO T_TRACKER_INVERTER VALUES (?, 'TSgenI', 'TSgenG')", t);
			// Each tracker is linked to inverter TSgenI and given a data row; the last assertion
			// reads INSTANT_ENERGY from TSgenT2's row.
			jdbc.update("INSERT INTO T_TRACKER_DATA (TRACKER_GROUP_ID, TRACKER_ID) VALUES ('TSgenG', ?)", t);
		}
		try (TestDevice d = TestDevice.identified("TSgenG", "TSgenT1", "TSgenI")) {
			// A generation report goes out on address 7 with the inverter id in the tracker field;
			// 123 is expected as ENERGY 12.3, and 1050 is 50 above the 1000 set earlier.
			d.send("TSgenG", "TSgenI", "7", "123,1050");
			awaitValue(1050f, "SELECT ACCU_ENERGY FROM T_INVERTER WHERE INVERTER_ID = 'TSgenI'");
		}
		assertEquals(Map.of("ENERGY", 12.3f, "ACCU_ENERGY", 1050f), jdbc.queryForMap(
				"SELECT ENERGY, ACCU_ENERGY FROM T_INVERTER_ENERGY_COLLECT WHERE INVERTER_ID = 'TSgenI'"));
		// 1/3 and 2/3 of the current 12.3 and of the 50 since the last report
		assertEquals(Map.of("ENERGY", 16.6667f, "INSTANT_ENERGY", 4.1f), jdbc.queryForMap("SELECT ENERGY,"
				+ " INSTANT_ENERGY FROM T_TRACKER_ENERGY_COLLECT WHERE TRACKER_ID = 'TSgenT1' AND INVERTER_ID = 'TSgenI'"));
		assertEquals(Map.of("ENERGY", 33.3333f, "INSTANT_ENERGY", 8.2f), jdbc.queryForMap("SELECT ENERGY,"
				+ " INSTANT_ENERGY FROM T_TRACKER_ENERGY_COLLECT WHERE TRACKER_ID = 'TSgenT2'"));
		assertEquals(8.2f, jdbc.queryForObject(
				"SELECT INSTANT_ENERGY FROM T_TRACKER_DATA WHERE TRACKER_ID = 'TSgenT2'", Float.class), 0.0001);
	}

	@Test
	void schedulerAsksConnectedTrackersForStatusAndGeneration() throws Exception {
		group("TSschG", "N");
		tracker("TSschG", "TSschT", 1);
		try (TestDevice d = TestDevice.identified("TSschG", "TSschT", "TSschI")) {
			awaitValue("Y", "SELECT IS_CONNECT FROM T_TRACKER WHERE TRACKER_ID = 'TSschT'");
			// The status poll reaches the tracker as address 0, data 0; the generation poll
			// reaches the inverter id given at identification as address 7, data 0.
			trackerScheduler.statusScheduler();
			d.await("$SCT,TSschG,TSschT,0,0,");
			trackerScheduler.generationQuantityScheduler();
			d.await("$SCT,TSschG,TSschI,7,0,");
		}
	}

	@Test
	void pollsAndControlModesSkipAChannelNotYetIdentified() throws Exception {
		jdbc.update("INSERT INTO T_TRACKER_GROUP (TRACKER_GROUP_ID, AVA_CONTROL_MODE, SNOW_CONTROL_MODE, SUNSET_CONTROL_MODE)"
				+ " VALUES ('TSskpG', 'Y', 'Y', 'Y')");
		// SNOWFALL 2 in the weather row, with all three control modes switched on.
		jdbc.update("INSERT INTO T_TRACKER_GROUP_WEATHER (TRACKER_GROUP_ID, SNOWFALL) VALUES ('TSskpG', 2)");
		tracker("TSskpG", "TSskpT", 1);
		// registered as auth does, before its info is set; its channel id hashes first in the groups
		EmbeddedChannel pending = new EmbeddedChannel();
		// pending has a group but no tracker info; the polls and mode commands must skip it and
		// still reach the device.
		channelService.addChannel("TSskpP", "TSskpG", "0", pending);
		try (TestDevice d = TestDevice.identified("TSskpG", "TSskpT", "TSskpI")) {
			awaitValue("Y", "SELECT IS_CONNECT FROM T_TRACKER WHERE TRACKER_ID = 'TSskpT'");
			trackerScheduler.statusScheduler();
			d.await("$SCT,TSskpG,TSskpT,0,0,");
			trackerScheduler.generationQuantityScheduler();
			d.await("$SCT,TSskpG,TSskpI,7,0,");
			// illumination at the limit: AVA, snow and sunset mode all command the group
			d.send("TSskpG", "TSskpT", "0", "25.1,30.2,40,10,20,3.5,500,1013,3756,12697,1,0,0");
			// await drops frames it does not expect, so the commands with data 1, 8 and 4 must
			// arrive in that order.
			d.await("$SCT,TSskpG,TSskpT,5,1,");
			d.await("$SCT,TSskpG,TSskpT,5,8,");
			d.await("$SCT,TSskpG,TSskpT,5,4,");
		} finally {
			// Closed and removed from channelService so the pending channel does not stay
			// registered for later tests.
			pending.close();
			channelService.removeMaps(pending.id());
		}
	}

	@Test
	void groupStatusRequestGivesEachTrackerItsOwnId() throws Exception {
		group("TSgrsG", "N");
		TestDevice[] devices = new TestDevice[4];
		try {
			for (int i = 0; i < devices.length; i++) {
				tracker("TSgrsG", "TSgrsT" + i, 1);
				devices[i] = TestDevice.identified("TSgrsG", "TSgrsT" + i, "0");
				// Each tracker is confirmed connected before the next, so all four are known when
				// the group request goes out.
				awaitValue("Y", "SELECT IS_CONNECT FROM T_TRACKER WHERE TRACKER_ID = ?", "TSgrsT" + i);
			}
			trackerApiService.requestTrackerGroupStatus("TSgrsG");
			for (int i = 0; i < devices.length; i++) {
				// Each device must get a status request naming its own tracker id, not one shared
				// id.
				devices[i].await("$SCT,TSgrsG,TSgrsT" + i + ",0,0,");
			}
		} finally {
			for (TestDevice d : devices) {
				if (d != null) d.close();
			}
		}
	}

	@Test
	void webCommandsReachTheTrackersOfTheSessionGroup() throws Exception {
		group("TSwebG", "N");
		tracker("TSwebG", "TSwebT", 1);
		try (TestDevice d = TestDevice.identified("TSwebG", "TSwebT", "0")) {
			awaitValue("Y", "SELECT IS_CONNECT FROM T_TRACKER WHERE TRACKER_ID = 'TSwebT'");
			// Runs as admin with authority system_admin; the session's TRACKER_GROUP_ID chooses
			// the group the listed trackers are sent in. Sensor mode arrives as address 1, data 0.
			mvc.perform(get("/tracker/requestSensorMode").param("trackerIdList", "TSwebT")
					.with(user("admin").authorities(() -> "system_admin")).sessionAttr("TRACKER_GROUP_ID", "TSwebG"))
					.andExpect(status().isOk());
			d.await("$SCT,TSwebG,TSwebT,1,0,");
			mvc.perform(get("/tracker/requestRemoteMode").param("trackerIdList", "TSwebT").param("code", "3")
					.with(user("admin").authorities(() -> "system_admin")).sessionAttr("TRACKER_GROUP_ID", "TSwebG"))
					.andExpect(status().isOk());
			// Remote mode with code 3 arrives as address 2, data 3.
			d.await("$SCT,TSwebG,TSwebT,2,3,");
		}
	}

	@Test
	void aFrameWithAWrongChecksumIsDropped() throws Exception {
		try (TestDevice d = TestDevice.identified("TSchkG", "TSchkT", "0")) {
			// alarm code 2 turned into 1 after encoding ("3,2," is sent shifted as "2+1+"), checksum kept
			d.sendRaw(new MsgEncrypt().encode("$SCT,TSchkG,TSchkT,3,2,").replace("2+1+", "2+0+"));
			d.send("TSchkG", "TSchkT", "3", "4");
			// The count is taken only after the valid alarm 4 is echoed; a single row shows the
			// corrupted frame stored nothing.
			d.await("$SCT,TSchkG,TSchkT,3,4,");
		}
		assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM T_ALARM_COLLECT WHERE TRACKER_ID = 'TSchkT'", Integer.class));
	}

	@Test
	void alarmGradeComesFromTheLowestBitAndTheTextFromEveryBit() {
		// 24 has two bits set, 8 and 16, and so two descriptions; 0 has none and gives an empty
		// grade and Normal.
		assertArrayEquals(new String[] { "1", "Body door closed,Motor error cleared" },
				alarmDescription.getAlarmDescription("24", true));
		assertArrayEquals(new String[] { "2", "Module temperature too high" },
				alarmDescription.getAlarmDescription("64", false));
		assertArrayEquals(new String[] { "", "Normal" }, alarmDescription.getAlarmDescription("0", false));
	}
}
