/*
 * Drives the app through Robolectric to check the box jobs reached from the personal centre:
 * renaming, finding, unbinding, factory reset and the how-to-use pages. All but the how-to-use
 * test call bound for each box first. Some also place a simulated Box in range and let the device
 * list link it through linkedBox. fromCentre then opens the chosen select screen carrying the tag
 * of the job. Assertions read the screen texts through host, the box's own state, the local
 * preferences and serverBoxes.
 */
package com.zalvatro.use;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ImageView;

import com.zalvatro.LoggedIn;
import com.zalvatro.R;
import com.zalvatro.methods.IntentMethod;

import java.util.Map;

import box.Box;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The personal centre's box jobs: rename, find, unbind, factory reset, how to use. */
@RunWith(RobolectricTestRunner.class)
public class ManageBoxesTest extends LoggedIn {

	/**
	 * Two box addresses that differ only in the last byte; where one live box is needed it is A.
	 */
	private static final String A = "C4:BE:84:00:00:01", B = "C4:BE:84:00:00:02";
	/**
	 * The server's device map for the logged-in user, looked up once per test; tests seed it with
	 * put and poll it with waitFor to see what the app sent.
	 */
	private Map<String, String> serverBoxes;

	@Before
	public void setUp() throws Exception {
		serverBoxes = server.users.get(userId).devices;
	}

	@Test
	public void rename_theNewNameIsListedAndSent_anEmptyNameOrNoNetworkKeepsTheOld() {
		bound(A, "智能饭盒");
		startOn(BoundMoreDeviceActivity.class);
		fromCentre(SelectDeviceActivity.class, ChangeDeviceNameActivity.TAG);
		host.tap("智能饭盒");
		assertTrue(host.top() instanceof ChangeDeviceNameActivity);
		host.tap("智能饭盒");
		host.type("@modify_niackname_dialog_edit", "");
		host.tap("确定");
		assertTrue(host.texts().contains("设备名称不能为空"));
		// The active network is saved so the offline step can restore it; setting it to null makes
		// the app see no connection.
		ConnectivityManager net = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = net.getActiveNetworkInfo();
		shadowOf(net).setActiveNetworkInfo(null);
		host.type("@modify_niackname_dialog_edit", "午饭");
		host.tap("确定");
		assertEquals("网络未连接", host.newToast());
		// Offline, the rename is refused with a toast and the stored name for A stays the old one.
		assertEquals("智能饭盒", prefs().getdeviceName(A));
		shadowOf(net).setActiveNetworkInfo(online);
		// The field still holds the typed name, so tapping confirm again with the network back
		// sends it without retyping.
		host.tap("确定");
		assertTrue(host.texts().contains("午饭"));
		assertFalse(host.texts().contains("智能饭盒"));
		// The list showing the new name does not prove the upload, so the server map is polled for
		// up to 3 s.
		assertTrue(host.waitFor(() -> "午饭".equals(serverBoxes.get(A)), 3000));
		host.back();
		host.back();
		assertTrue(host.texts().contains("午饭"));
	}

	@Test
	public void find_theLinkedBoxBeeps() {
		bound(A, "智能饭盒");
		// linkedBox returns only once the app reports A as connected, so the find tap reaches a
		// live box.
		Box box = linkedBox(A);
		fromCentre(SelectDeviceActivity.class, FindDeviceActivity.TAG);
		host.tap("智能饭盒");
		assertTrue(host.top() instanceof FindDeviceActivity);
		assertFalse(host.texts().contains("未连接"));
		host.tap("智能饭盒");
		// finds() counts the find requests the simulated box received; one tap must give exactly
		// one.
		assertTrue(within(1000, () -> box.finds() == 1));
	}

	@Test
	public void find_amongSeveral_aBoxNotLinkedSaysSo() {
		bound(A, "智能饭盒");
		bound(B, "午饭");
		Box box = linkedBox(A);
		fromCentre(SelectDeviceActivity.class, FindDeviceActivity.TAG);
		host.tap("智能饭盒");
		// Of the two listed boxes only B is not linked, so the not-linked label appears exactly
		// once.
		assertEquals(1, host.texts().stream().filter("未连接"::equals).count());
		// Read before tapping B, so the toast compared next is the one that tap raises.
		host.newToast();
		host.tap("午饭");
		assertEquals("设备未连接", host.newToast());
		host.tap("智能饭盒");
		assertTrue(within(1000, () -> box.finds() == 1));
	}

	@Test
	public void unbind_oneBoxThenTheOther_thenTheAppHasNoBox() {
		bound(A, "智能饭盒");
		bound(B, "午饭");
		// Both boxes are also on the server, so each unbind can be checked by its key leaving
		// serverBoxes.
		serverBoxes.put(A, "智能饭盒");
		serverBoxes.put(B, "午饭");
		linkedBox(A);
		fromCentre(SelectRemoveDeviceActivity.class, PersonalCenterActivity.TAG);
		host.tap("智能饭盒");
		assertTrue(host.top() instanceof RelieveBoundActivity);
		host.tap("@relieve_deivce_button_yes");
		assertTrue(within(2500, () -> host.top() instanceof SelectRemoveDeviceActivity));
		assertFalse(host.texts().contains("智能饭盒"));
		assertTrue(host.texts().contains("午饭"));
		// With A gone, the stored device address holds B alone; trim drops the spaces that
		// separate stored addresses.
		assertEquals(B, prefs().getDeviceAddress().trim());
		assertTrue(host.waitFor(() -> !serverBoxes.containsKey(A), 3000));

		host.tap("午饭");
		host.tap("@relieve_deivce_button_yes");
		assertTrue(within(2500, () -> host.top() instanceof SelectRemoveDeviceActivity));
		assertTrue(host.texts().contains("您还没有绑定饭盒"));
		assertTrue(host.waitFor(() -> serverBoxes.isEmpty(), 3000));
		host.back();
		assertTrue(host.top() instanceof UnBoundDeviceActivity);
		assertEquals(1, host.activities().size());
		// the device list, finished on its way back, tries no box any more
		host.idle(3000);
	}

	@Test
	public void unbind_withBluetoothOffSinceTheStart_theBoxIsLetGo() {
		bound(A, "智能饭盒");
		serverBoxes.put(A, "智能饭盒");
		// Bluetooth is off before the device list starts, so the box is never linked during this
		// test.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
		startOn(BoundMoreDeviceActivity.class);
		fromCentre(SelectRemoveDeviceActivity.class, PersonalCenterActivity.TAG);
		host.tap("智能饭盒");
		host.tap("@relieve_deivce_button_yes");
		assertTrue(within(2500, () -> host.top() instanceof SelectRemoveDeviceActivity));
		assertTrue(host.texts().contains("您还没有绑定饭盒"));
		assertTrue(host.waitFor(() -> serverBoxes.isEmpty(), 3000));
	}

	@Test
	public void factoryReset_theBoxIsBackInItsFactoryState() {
		bound(A, "智能饭盒");
		Box box = linkedBox(A);
		// The button press moves the box to FRESH within 25 s, so the reset starts from a state
		// other than FACTORY.
		box.pressButton();
		assertTrue(within(25000, () -> box.useState() == Box.FRESH));
		fromCentre(SelectRemoveDeviceActivity.class, AboutActivity.TAG);
		host.tap("智能饭盒");
		host.tap("确定");
		assertTrue(within(1000, () -> host.texts().contains("恢复出厂设置成功")));
		assertEquals(Box.FACTORY, box.useState());
		assertNull(box.boundUser());
		assertEquals(0, box.freshStart());
	}

	@Test
	public void factoryReset_ofABoxNotLinked_dropsTheLinkedOneAndLinksIt() {
		bound(A, "智能饭盒");
		bound(B, "午饭");
		// B is in range and bound to the user but not linked; A is the linked one.
		Box other = Box.inRange(B);
		other.bindTo(userId);
		Box linked = linkedBox(A);
		fromCentre(SelectRemoveDeviceActivity.class, AboutActivity.TAG);
		host.tap("午饭");
		host.tap("确定");
		assertTrue(within(10000, () -> host.texts().contains("恢复出厂设置成功")));
		assertNull(other.boundUser());
		// Only the tapped box B loses its user; A keeps it.
		assertEquals(userId, linked.boundUser());
	}

	@Test
	public void factoryReset_ofABoxThatComesIntoReachAtTheThirdTry_succeeds() {
		bound(A, "智能饭盒");
		Box box = Box.inRange(A);
		box.bindTo(userId);
		box.away();
		startOn(BoundMoreDeviceActivity.class);
		fromCentre(SelectRemoveDeviceActivity.class, AboutActivity.TAG);
		host.tap("智能饭盒");
		host.tap("确定");
		// the reset tries to link the box three times, 2 s apart; it comes back after the third
		host.idle(4000);
		box.back();
		assertTrue(within(5000, () -> host.texts().contains("恢复出厂设置成功")));
		assertEquals(Box.FACTORY, box.useState());
		assertNull(box.boundUser());
	}

	@Test
	public void factoryReset_withBluetoothOff_saysSo() {
		bound(A, "智能饭盒");
		startOn(BoundMoreDeviceActivity.class);
		fromCentre(SelectRemoveDeviceActivity.class, AboutActivity.TAG);
		// Bluetooth goes off only after the select screen is open, so the check happens when the
		// box is tapped.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
		host.newToast();
		host.tap("智能饭盒");
		assertEquals("蓝牙未开启", host.newToast());
		assertFalse(host.texts().contains("确定"));
	}

	@Test
	public void howToUse_fourPages_theDotsAndTheBlinkingLogoFollowThePage() {
		startOn(UnBoundDeviceActivity.class);
		fromCentre(SelectDeviceActivity.class, PlayLunchBoxActivity.TAG);
		host.tap("智能饭盒");
		assertTrue(host.top() instanceof PlayLunchBoxActivity);
		ImageView logo = (ImageView) host.find("@play_lunch_box_image_two");
		assertTrue(blinks(logo));
		assertTrue(host.texts().contains("一键抽真空"));
		String[] pageTexts = { "红灯闪烁", "黄灯闪烁", "抽气和保鲜时，请保持饭盒水平放置" };
		// One dot per page: on page p, dots[p] must be blue and the other three white, e.g. on
		// page 2 play_iv4 is blue.
		int[] dots = { R.id.play_iv2, R.id.play_iv3, R.id.play_iv4, R.id.play_iv5 };
		for (int page = 1; page < 4; page++) {
			host.swipe();
			// Page one's text is checked before the loop, so page p reads pageTexts[p - 1].
			assertTrue(host.texts().contains(pageTexts[page - 1]));
			for (int i = 0; i < dots.length; i++) {
				ImageView dot = (ImageView) host.top().findViewById(dots[i]);
				assertTrue(shows(dot, i == page ? R.drawable.blue_dot : R.drawable.white_dot));
			}
			assertFalse(blinks(logo));
		}
	}

	/** Whether the image changes within 600 ms. */
	private boolean blinks(ImageView image) {
		Drawable.ConstantState first = image.getDrawable().getConstantState();
		// Six checks 100 ms apart cover the 600 ms; drawables from one resource share a
		// ConstantState, so a different state object means the image changed.
		for (int t = 0; t < 6; t++) {
			host.idle(100);
			if (image.getDrawable().getConstantState() != first) return true;
		}
		return false;
	}

	private boolean shows(ImageView image, int drawable) {
		// A Drawable loaded from Resources is a new object each time, while its ConstantState is
		// the one cached for that resource, so identity of the states means the same picture.
		return image.getDrawable().getConstantState() == host.app.getResources().getDrawable(drawable, null).getConstantState();
	}

	/** What PersonalCenterActivity / AboutActivity do on a tap: the screen, told who asks. */
	private void fromCentre(Class<?> screen, String tag) {
		// The tag goes in the Activity extra, which the select screen uses to choose what a tap on
		// a box opens.
		IntentMethod.exeIntentOneParam(host.top(), screen, "Activity", tag);
		host.settle();
		assertTrue(screen.isInstance(host.top()));
	}

	/** A box bound on an earlier start, in range: the device list links it. */
	private Box linkedBox(String address) {
		Box box = Box.inRange(address);
		box.bindTo(userId);
		startOn(BoundMoreDeviceActivity.class);
		assertTrue(within(5000, () -> "state_connected".equals(prefs().getBondState(address))));
		return box;
	}

}
