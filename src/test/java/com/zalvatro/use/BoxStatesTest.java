/*
 * Tests the box screens from end to end against a simulated Box linked over Bluetooth and a
 * running Server. LoggedIn's @Before runs first and sets up host, server, userId and the saved
 * login; setUp here then binds box A and puts it in range. open() launches the app and taps the
 * box's row. From there, each test moves the box through pumping, the fresh, empty and idle
 * states, leaks, low battery, tilt and lost links, and checks the screen that results. Time passes
 * through host.idle, within and the main looper, so waits are in app time; pumpedAgo counts
 * minutes, since 600 shows as 10 hours.
 */
package com.zalvatro.use;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalvatro.LoggedIn;
import com.zalvatro.R;
import com.zalvatro.sql.DataDbHelper;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import box.Box;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BoxStatesTest extends LoggedIn {

	private static final String A = "C4:BE:84:00:00:01";
	/**
	 * The idle screen shows LOW on one line, while the pumping screen breaks it before 请先, which
	 * is why the check at 778 inserts a newline.
	 */
	private static final String LEAK = "盒子漏气，或吸气/出气口被堵塞，请检查后重试",
			LOW = "当前饭盒电量过低，不足以完成本次抽气，请先给饭盒充电（充电大约需要4小时)",
			TILT = "当前饭盒晃动剧烈，或倾斜角度过大，请您放平后再试。";
	private Box box;
	private SQLiteDatabase db;

	@Before
	public void setUp() throws Exception {
		// bound stores the address and name as an earlier binding would have, and bindTo ties the
		// simulated box to the logged-in user.
		bound(A, "智能饭盒");
		box = Box.inRange(A);
		box.bindTo(userId);
	}

	@Test
	public void idle_showsBatteryLastUseAndAverage_warnsOfALowBattery_thenFollowsThePumping() {
		// The value is in seconds, one hour before now, as saveDeviceUseTime stores it.
		long lastStart = System.currentTimeMillis() / 1000 - 3600;
		prefs().saveDeviceUseTime(A, lastStart);
		// The average is in hours, as the 6f case shows as 6小时; 0.05 hours is 3 minutes, so the
		// text reads less than 10 minutes.
		prefs().saveAverageTime(A, 0.05f, 0);
		open();
		assertTrue(host.top() instanceof StateUnusedDeviceActivity);
		assertTrue(within(6000, () -> host.texts().contains("80%")));
		assertTrue(host.texts().contains("平均保鲜时间少于10分钟"));
		// The last-use line ends with the start time formatted as HH:mm in local time.
		String hhmm = new SimpleDateFormat("HH:mm").format(new Date(lastStart * 1000));
		assertTrue(host.texts().stream().anyMatch(t -> t.startsWith("上次使用：") && t.endsWith(hhmm)));
		// The starting 80% charge maps to the four-grid icon, and 8% later maps to one grid with
		// red text.
		assertEquals(R.drawable.icon_battery_four_grid, icon("@unused_device_image_electricity"));

		box.setBattery(8);
		assertTrue(within(6000, () -> host.texts().containsAll(Arrays.asList("8%", "电量低，请及时充电"))));
		assertEquals(R.drawable.icon_battery_one_grid, icon("@unused_device_image_electricity"));
		assertEquals(host.app.getColor(R.color.red), text("@unused_device_text_electricity").getCurrentTextColor());
		box.pressButton();
		// With the battery at 8%, a press gives the low-battery warning instead of starting to
		// pump.
		assertTrue(within(2000, () -> host.texts().contains(LOW)));

		box.setBattery(60);
		box.pressButton();
		// At 60% the same press starts pumping.
		assertTrue(within(3000, () -> host.top() instanceof StateDeviceAirExhaustActivity));
	}

	@Test
	public void pumping_progressFollowsThePressure_aTiltIsShown_thenTheFreshScreenOpens() {
		open();
		host.idle(3000);
		box.pressButton();
		assertTrue(within(3000, () -> host.top() instanceof StateDeviceAirExhaustActivity));
		ProgressBar bar = (ProgressBar) host.find("@device_air_exhaust_progress");
		// Progress is the pressure drop divided by 10, so a drop of 6000 shows 600. The wait ends
		// once the drop passes 5000 and the bar matches.
		assertTrue(within(8000, () -> box.pressure() < Box.NORMAL_PRESSURE - 5000
				&& bar.getProgress() == (Box.NORMAL_PRESSURE - box.pressure()) / 10));
		// The percentage uses integer division: progress 600 with a maximum of 1000 reads 已完成 60%.
		assertTrue(host.texts().contains("已完成 " + bar.getProgress() * 100 / bar.getMax() + "%"));

		box.setTilted(true);
		assertTrue(within(2000, () -> host.texts().contains(TILT)));
		// While the box is tilted the pressure holds. Once it is level again, the pressure must
		// fall below this value and the tilt warning must go.
		int held = box.pressure();
		box.setTilted(false);
		assertTrue(within(2000, () -> box.pressure() < held && !host.texts().contains(TILT)));
		assertTrue(within(20000, () -> host.top() instanceof StateLunchBoxIsFreshActivity));
		assertEquals(Box.FRESH, box.useState());
	}

	@Test
	public void pumpingStopped_byALeakOrAFlatBattery_showsWhy_andTheIdleScreenKeepsIt() {
		open();
		host.idle(3000);
		box.setLeaking(true);
		box.pressButton();
		// A leak stops pumping with LEAK on the pumping screen, and within a second the idle
		// screen takes over and keeps the message.
		assertTrue(within(15000, () -> host.top() instanceof StateDeviceAirExhaustActivity && host.texts().contains(LEAK)));
		assertTrue(within(1000, () -> host.top() instanceof StateUnusedDeviceActivity));
		assertTrue(host.texts().contains(LEAK));

		box.setLeaking(false);
		box.pressButton();
		assertTrue(within(3000, () -> host.top() instanceof StateDeviceAirExhaustActivity));
		box.setBattery(8);
		assertTrue(within(2000, () -> host.texts().contains(LOW.replace("，请先", "，\n请先"))));
		assertTrue(within(1000, () -> host.top() instanceof StateUnusedDeviceActivity));
		assertTrue(host.texts().contains(LOW));
		// A pump stopped by a flat battery leaves the box in STANDBY.
		assertEquals(Box.STANDBY, box.useState());
	}

	@Test
	public void idleAfterALeak_keepsTheBoxsAverage_andShowsTheLeakAgainWhenBluetoothIsBack() {
		prefs().saveAverageTime(A, 6f, 0);
		open();
		host.idle(3000);
		box.setLeaking(true);
		box.pressButton();
		assertTrue(within(16000, () -> host.top() instanceof StateUnusedDeviceActivity && host.texts().contains(LEAK)));
		// The leak does not touch the stored 6-hour average.
		assertTrue(host.texts().contains("平均保鲜时间6小时"));

		host.bluetooth(false);
		// The not-connected text appears at once when Bluetooth goes off. Once Bluetooth is back
		// and the box relinks, LEAK returns and is still there 3 seconds later.
		assertTrue(host.texts().contains("蓝牙未打开或饭盒未连接"));
		host.bluetooth(true);
		assertTrue(within(8000, () -> box.isLinked() && host.texts().contains(LEAK)));
		host.idle(3000);
		assertTrue(host.texts().contains(LEAK));
	}

	@Test
	public void fresh_historyReadWhenTheUserLooksAgain_timeLeftInBlue_rowsReachTheServer_aLongPressReleases() {
		box.setTemperature(20);
		open();
		host.idle(3000);
		box.pressButton();
		assertTrue(within(25000, () -> host.top() instanceof StateLunchBoxIsFreshActivity));
		assertTrue(host.texts().contains("请在最佳食用时间内吃完"));
		// Right after the fresh screen opens, the box holds no history records yet.
		assertTrue(box.history().isEmpty());

		// an hour later, six records of 10 minutes at 20 °C: 1080 - 6 × 10 = 1020 minutes left
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(61));
		// Going home and back makes the screen read the history that built up during those 61
		// minutes; 1020 minutes left shows as 17小时.
		host.homeAndBack();
		assertTrue(within(3000, () -> host.texts().containsAll(Arrays.asList("最佳食用时间还剩", "17小时", "请在最佳食用时间内吃完",
				"盒内温度 20℃"))));
		// Time still left is shown in blue; the over-time case at 857 is red.
		assertEquals(host.app.getColor(R.color.blue_81a9c4), text("@lunch_box_is_firsh_text_eat_time").getCurrentTextColor());
		// All six records must reach Server and the local history table must be empty.
		assertTrue(host.waitFor(() -> uploaded().size() == 6 && historyRows() == 0, 15000));
		// best_time falls by 10 for each 10-minute record at 20 °C, from 1070 to 1020.
		assertEquals(Arrays.asList("1070", "1060", "1050", "1040", "1030", "1020"),
				uploaded().stream().map(row -> row.get("best_time")).collect(Collectors.toList()));
		assertEquals("20", uploaded().get(0).get("bt_temperature"));

		// An 800 ms hold releases the vacuum: the session ends, the box is back in STANDBY and the
		// pressure is normal.
		host.longPress("@lunch_box_long_check_progressbar", 800);
		assertTrue(within(2000, () -> host.top() instanceof CompleteUseActivity));
		assertEquals(Box.STANDBY, box.useState());
		assertEquals(Box.NORMAL_PRESSURE, box.pressure());
	}

	@Test
	public void aTapOnTheRing_letsNoVacuumOut_onTheFreshScreenNorOnTheEmptyOne() {
		box.pumpedAgo(30);
		open();
		host.idle(5000);
		// A 150 ms press is too short to release, so the box stays FRESH.
		host.longPress("@lunch_box_long_check_progressbar", 150);
		assertTrue(host.top() instanceof StateLunchBoxIsFreshActivity);
		assertEquals(Box.FRESH, box.useState());

		host.back();
		box.setEmpty(true);
		box.pumpedAgo(30);
		host.idle(6000);
		// The empty box, pumped 30 minutes ago, opens the empty screen, and the same short press
		// leaves it unchanged.
		host.tap("智能饭盒");
		assertTrue(host.top() instanceof StateEmptyVacuumActivity);
		host.idle(3000);
		host.longPress("@state_empty_vacuum_long_check_progressbar", 150);
		assertTrue(host.top() instanceof StateEmptyVacuumActivity);
		assertEquals(Box.EMPTY, box.useState());
	}

	@Test
	public void sessionEnd_lengthShown_overTimeInRed_averageKeptOverPeriods() {
		box.setTemperature(30);
		box.pumpedAgo(600);
		open();
		// 60 records at 30 °C: 1080 - 60 × 30 = -720, twelve hours over
		assertTrue(within(10000, () -> host.texts().containsAll(Arrays.asList("最佳食用时间超出", "12小时"))));
		assertEquals(host.app.getColor(R.color.red), text("@lunch_box_is_firsh_text_eat_time").getCurrentTextColor());
		// The regex accepts either 10 or 11 hours for the time kept fresh.
		assertTrue(text("@lunch_box_is_firsh_text_eat_please").getText().toString().matches("保鲜已长达1[01]小时，食用有风险"));
		release();
		// Pumped 600 minutes ago, so this session lasted 10 hours.
		assertTrue(host.texts().contains("本次保鲜10小时"));
		host.tap("完成");

		box.pumpedAgo(120);
		host.idle(6000);
		host.tap("智能饭盒");
		assertTrue(within(5000, () -> host.texts().contains("最佳食用时间还剩")));
		release();
		// A second session of 120 minutes lasts 2 hours, so the average is (10 + 2) / 2 = 6 hours.
		assertTrue(host.texts().contains("本次保鲜2小时"));
		host.tap("完成");
		host.tap("智能饭盒");
		assertTrue(host.top() instanceof StateUnusedDeviceActivity);
		assertTrue(host.texts().contains("平均保鲜时间6小时"));
	}

	@Test
	public void release_ofABoxPumpedOutOfReach_thenTheIdleScreenFollowsTheBoxAgain() {
		box.setEmpty(true);
		box.away();
		open();
		assertTrue(host.top() instanceof StateUnusedDeviceActivity);
		box.pressButton();
		// The press comes while the box is out of reach; 21 seconds pass before it returns, and
		// the app then opens the empty screen.
		host.idle(21000);
		box.back();
		assertTrue(within(5000, () -> host.top() instanceof StateEmptyVacuumActivity));
		host.idle(3000);
		// The result is discarded so that the check at 889 only sees a toast raised after this
		// point.
		host.newToast();
		host.longPress("@state_empty_vacuum_long_check_progressbar", 800);
		assertTrue(within(2000, () -> host.top() instanceof StateUnusedDeviceActivity));
		assertEquals("放气成功", host.newToast());
		assertEquals(Box.STANDBY, box.useState());

		box.setEmpty(false);
		// With the box no longer empty, a press pumps again, showing that the idle screen follows
		// the box after a release.
		box.pressButton();
		assertTrue(within(3000, () -> host.top() instanceof StateDeviceAirExhaustActivity));
	}

	@Test
	public void linkLost_theIdleScreenSaysSo_andFollowsTheBoxOnceBack() {
		open();
		// Passing the check as a method reference lets within poll the link state directly.
		assertTrue(within(3000, box::isLinked));
		host.idle(3000);
		box.away();
		assertTrue(within(2000, () -> host.texts().contains("蓝牙未打开或饭盒未连接")));
		box.back();
		// After the box returns, both the link and the cleared message are needed before the press
		// below is tried.
		assertTrue(within(5000, () -> box.isLinked() && !host.texts().contains("蓝牙未打开或饭盒未连接")));
		box.pressButton();
		assertTrue(within(3000, () -> host.top() instanceof StateDeviceAirExhaustActivity));
	}

	@Test
	public void badJudgment_backAndYesClose_noOpensTheFreshScreenInsteadOfTheEmptyOne() {
		box.setEmpty(true);
		box.pumpedAgo(30);
		open();
		assertTrue(host.top() instanceof StateEmptyVacuumActivity);
		judge("返回");
		assertTrue(host.top() instanceof StateEmptyVacuumActivity);
		judge("是的，盒里是空的");
		assertTrue(host.top() instanceof StateEmptyVacuumActivity);
		judge("不是，盒里有饭菜");
		assertTrue(host.top() instanceof StateLunchBoxIsFreshActivity);
		// Choosing no opens the fresh screen for the same address, and the stack then holds two
		// activities with the fresh screen on top.
		assertEquals(A, host.top().getIntent().getStringExtra("BleAddress"));
		assertEquals(2, host.activities().size());
	}

	private void judge(String button) {
		// The judgment screen is started straight from whatever is on top, passing the address as
		// the BleAddress extra.
		host.top().startActivity(new Intent(host.top(), BadJudgmentActivity.class).putExtra("BleAddress", A));
		host.idle(300);
		assertTrue(host.top() instanceof BadJudgmentActivity);
		host.tap(button);
	}

	/** The device list, then its row. */
	private void open() {
		host.launch();
		host.idle(3000);
		host.tap("智能饭盒");
	}

	/** A long press on the fresh screen's ring lets the vacuum out: the session ends. */
	private void release() {
		host.idle(5000);
		host.longPress("@lunch_box_long_check_progressbar", 800);
		assertTrue(within(2000, () -> host.top() instanceof CompleteUseActivity));
	}

	/** The history rows of this box's fresh period that reached the server. */
	private List<Map<String, String>> uploaded() {
		// The box's fresh start plus a fixed offset is compared with the begin_preservation_gmt
		// the app sends, which picks out this period's rows.
		String start = String.valueOf(box.freshStart() + 946656000L);
		List<Map<String, String>> rows = server.rows.get("preservation");
		// When nothing has been posted there is no list for the path, so an empty one is returned
		// and waitFor keeps polling.
		if (rows == null) return Arrays.asList();
		synchronized (rows) {
			return rows.stream().filter(row -> start.equals(row.get("begin_preservation_gmt"))).collect(Collectors.toList());
		}
	}

	private long historyRows() {
		// The database is opened on first use, reading the same file the app writes.
		if (db == null) db = new DataDbHelper(host.app, "tangqiukeji.db", null, 1).getReadableDatabase();
		return DatabaseUtils.queryNumEntries(db, "history_temperature");
	}

	private TextView text(String id) {
		return (TextView) host.find(id);
	}

	private int icon(String id) {
		// getCreatedFromResId gives the drawable resource the ImageView's image was loaded from.
		return shadowOf(((ImageView) host.find(id)).getDrawable()).getCreatedFromResId();
	}

}
