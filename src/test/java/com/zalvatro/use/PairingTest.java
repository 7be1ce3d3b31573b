/*
 * Checks pairing boxes and the device list through Robolectric, with simulated boxes placed in
 * range by Box.inRange and screens driven through host. Most tests start a scan with
 * scanFromTheDeviceScreen and then watch which screen comes on top as boxes appear, move away or
 * have their button pressed. The last tests seed the two preference lists of pending server adds
 * and deletes, or stop the server. They then poll the server's device map to see when the app
 * sends those changes.
 */
package com.zalvatro.use;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.zalvatro.LoggedIn;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;

import box.Box;
import server.Server;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PairingTest extends LoggedIn {

	/**
	 * Three box addresses differing only in the last byte; tests add more locally where they need
	 * them.
	 */
	private static final String A = "C4:BE:84:00:00:01", B = "C4:BE:84:00:00:02", C = "C4:BE:84:00:00:03";

	@Test
	public void pairAFirstBox_itIsKeptNamedSentAndListed() {
		Box box = Box.inRange(A);
		scanFromTheDeviceScreen();
		// A single box in range leads the scan to the confirmation screen, which waits for the
		// button on the box.
		assertTrue(within(10000, () -> host.top() instanceof ConfirmationDeviceActivity));
		box.pressButton();
		assertTrue(within(3000, () -> host.top() instanceof BoundMoreDeviceActivity));
		// After pairing, the device list is the only activity left in the stack.
		assertEquals(1, host.activities().size());
		assertEquals(userId, box.boundUser());
		// The name, the ready state and the battery text can take up to 20 s to show, so the wait
		// is long.
		assertTrue(within(20000, () -> host.texts().containsAll(Arrays.asList("智能饭盒", "待使用", "电量 80%"))));
		assertEquals("智能饭盒", server.users.get(userId).devices.get(A));
	}

	@Test
	public void pairASecondBox_namedByTheUser_bothListed_footerFromThree() {
		bound(A, "智能饭盒");
		// A is already known both in the preferences and on the box, so only B goes through the
		// scan.
		Box.inRange(A).bindTo(userId);
		Box second = Box.inRange(B);
		startOn(BoundMoreDeviceActivity.class);
		host.tap("添加");
		host.tap("智能饭盒");
		assertTrue(within(10000, () -> host.top() instanceof ConfirmationDeviceActivity));
		second.pressButton();
		// Unlike the first box, a second one leads to a naming screen before the list.
		assertTrue(within(3000, () -> host.top() instanceof SetDeviceNameActivity));
		host.tap("确定");
		// Confirming with the name field untouched stays on the naming screen.
		assertTrue(host.top() instanceof SetDeviceNameActivity);
		host.type("@set_device_name_edit_name", "午饭");
		host.tap("确定");
		assertTrue(within(3000, () -> host.top() instanceof BoundMoreDeviceActivity));
		assertEquals(1, host.activities().size());
		assertTrue(host.texts().containsAll(Arrays.asList("智能饭盒", "午饭")));
		// With two boxes the list has no footer; it only shows from three boxes.
		assertFalse(host.texts().contains("查找饭盒"));
		assertTrue(host.waitFor(() -> "午饭".equals(server.users.get(userId).devices.get(B)), 3000));

		// with a third box, the next start shows the footer; its arrow folds the list to two rows
		bound(C, "晚饭");
		host.back();
		startOn(BoundMoreDeviceActivity.class);
		assertTrue(host.texts().containsAll(Arrays.asList("智能饭盒", "午饭", "晚饭", "查找饭盒")));
		host.tap("@home_page_footer_list_image");
		assertFalse(host.texts().contains("晚饭"));
		host.tap("@home_page_footer_list_image");
		assertTrue(host.texts().contains("晚饭"));
	}

	@Test
	public void noBoxInRange_cancelHelpAndScanAgain() {
		scanFromTheDeviceScreen();
		// Idling past the 10 s the other tests allow for a scan, with no box in range, ends on the
		// no-device screen.
		host.idle(10500);
		assertTrue(host.top() instanceof ScanNoOneDeviceActivity);
		host.tap("取消");
		assertTrue(host.top() instanceof UnBoundDeviceActivity);

		host.tap("绑定设备");
		host.tap("智能饭盒");
		host.idle(10500);
		host.tap("获取帮助");
		assertTrue(host.top() instanceof HelpActivity);
		host.back();
		assertTrue(host.top() instanceof ScanNoOneDeviceActivity);
		// The box appears only now, so only the new search can find it.
		Box.inRange(A);
		host.tap("重新搜索");
		assertTrue(within(10000, () -> host.top() instanceof ConfirmationDeviceActivity));
	}

	@Test
	public void leaveTheScanWithBack_itStops_aBoxSwitchedOnLaterChangesNothing() {
		scanFromTheDeviceScreen();
		assertTrue(host.top() instanceof ScanDeviceActivity);
		host.back();
		assertTrue(host.top() instanceof UnBoundDeviceActivity);
		// The box switched on after leaving must not reopen any scan screen, checked after the
		// same 10.5 s.
		Box.inRange(A);
		host.idle(10500);
		assertTrue(host.top() instanceof UnBoundDeviceActivity);
		assertEquals(1, host.activities().size());
	}

	@Test
	public void severalBoxes_askToKeepOneNear_thenPairIt() {
		Box.inRange(A);
		Box other = Box.inRange(B);
		scanFromTheDeviceScreen();
		assertTrue(within(5000, () -> host.top() instanceof ScanSomeDeviceActivity));
		// Moving B away leaves only A, so the new search pairs A, as the BleAddress extra shows.
		other.away();
		host.tap("重新搜索");
		assertTrue(within(10000, () -> host.top() instanceof ConfirmationDeviceActivity));
		assertEquals(A, host.top().getIntent().getStringExtra("BleAddress"));
	}

	@Test
	public void confirmationTimesOut_whenTheButtonIsNeverPressed() {
		Box box = Box.inRange(A);
		scanFromTheDeviceScreen();
		assertTrue(within(10000, () -> host.top() instanceof ConfirmationDeviceActivity));
		host.newToast();
		// Without a button press for 30 s the match times out: the box stays unbound and unlinked,
		// and no address is stored.
		host.idle(30000);
		assertEquals("匹配超时，请重试", host.newToast());
		assertTrue(host.top() instanceof SelectDeviceActivity);
		assertNull(box.boundUser());
		assertFalse(box.isLinked());
		assertEquals("", prefs().getDeviceAddress().trim());
	}

	@Test
	public void deviceList_pullReconnectsABoxBackInReach_tapOpensItsStateScreen() {
		bound(A, "智能饭盒");
		Box box = Box.inRange(A);
		box.bindTo(userId);
		box.away();
		startOn(BoundMoreDeviceActivity.class);
		// out of reach, the user pumps it: it is fresh when it comes back
		box.pressButton();
		host.idle(45000);
		box.back();
		host.idle(5000);
		assertEquals(Box.FRESH, box.useState());
		assertFalse(box.isLinked());
		assertTrue(host.texts().contains("待使用"));

		// The pull makes the list reconnect, and the fresh state then shows on screen.
		host.pull();
		assertTrue(within(3000, () -> host.texts().contains("保鲜中")));
		assertTrue(box.isLinked());

		ListView list = (ListView) host.find("@more_device_list_view");
		// The tap starts the fresh-state screen for a result, with the box address in BleAddress.
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent next = shadowOf(host.top()).getNextStartedActivityForResult().intent;
		assertEquals(StateLunchBoxIsFreshActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(A, next.getStringExtra("BleAddress"));
	}

	@Test
	public void atStart_pendingAddsAndDeletesGoToTheServer_togetherAtTheirFirstTry() {
		String d = "C4:BE:84:00:00:04", e = "C4:BE:84:00:00:05";
		bound(A, "智能饭盒");
		bound(B, "智能饭盒2");
		bound(d, "智能饭盒3");
		// Worked case: the server holds A, C and e, the pending adds are B and d, the pending
		// deletes are C and e; the expected server set is therefore A, B and d.
		Map<String, String> devices = server.users.get(userId).devices;
		devices.put(A, "智能饭盒");
		devices.put(C, "旧饭盒");
		devices.put(e, "旧饭盒2");
		// Each pending list is a space-separated string with a leading space, the form the trim
		// calls elsewhere remove.
		host.app.getSharedPreferences("PostAddDeviceAddress", 0).edit().putString("postadddeviceaddress", " " + B + " " + d).commit();
		host.app.getSharedPreferences("PostDelectDeviceAddress", 0).edit().putString("postdelectdeviceaddress", " " + C + " " + e).commit();
		host.launch();
		// each request goes through at its first try, not at a retry 2 s later
		assertTrue(host.waitFor(() -> devices.keySet().equals(new HashSet<String>(Arrays.asList(A, B, d)))
				&& prefs().getPostAddDeviceAddress().isEmpty() && prefs().getPostDelectDeviceAddress().isEmpty(), 1900));
	}

	@Test
	public void serverDown_theFailedAddAndDeleteWaitAlone_andGoThroughLater() throws Exception {
		// box C was let go while offline; the server is down for this start
		host.app.getSharedPreferences("PostDelectDeviceAddress", 0).edit().putString("postdelectdeviceaddress", " " + C).commit();
		// The server is down for the whole pairing, so both the new add and the old delete fail
		// and stay pending.
		server.stop();
		Box box = Box.inRange(A);
		scanFromTheDeviceScreen();
		assertTrue(within(10000, () -> host.top() instanceof ConfirmationDeviceActivity));
		box.pressButton();
		assertTrue(within(3000, () -> host.top() instanceof BoundMoreDeviceActivity));
		host.idle(4000);
		// Each list then holds only its own address, so a failed add and a failed delete are
		// stored separately.
		assertEquals(A, prefs().getPostAddDeviceAddress().trim());
		assertEquals(C, prefs().getPostDelectDeviceAddress().trim());

		// The restarted server is empty, so the user is added again under the same id and C is put
		// back for the delete to remove.
		server = Server.start();
		assertEquals(userId, server.addUser(PHONE, "abcd", "小明"));
		Map<String, String> devices = server.users.get(userId).devices;
		devices.put(C, "旧饭盒");
		// the app's threads try again every 2 s of real time
		assertTrue(host.waitFor(() -> "智能饭盒".equals(devices.get(A)) && !devices.containsKey(C), 5000));
	}

	@Test
	public void buyDevice_opensTheOnlineStore() {
		startOn(UnBoundDeviceActivity.class);
		host.tap("购买设备");
		assertTrue(host.top() instanceof OnlineStoreActivity);
		host.back();
		assertTrue(host.top() instanceof UnBoundDeviceActivity);
	}

	/** The device screen of a user with no box: 绑定设备, then the lunch box type starts the scan. */
	private void scanFromTheDeviceScreen() {
		startOn(UnBoundDeviceActivity.class);
		host.tap("绑定设备");
		host.tap("智能饭盒");
	}
}
