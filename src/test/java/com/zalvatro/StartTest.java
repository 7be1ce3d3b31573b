/*
 * Drives app start-up through Host under Robolectric, with time moved forward by idle calls. One
 * test follows a first run from the start screen to the guide and then the login choice, and shows
 * that a second launch skips the guide. The other removes Bluetooth LE from the package manager
 * and expects no activity to be left.
 */
package com.zalvatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;

import com.zalvatro.use.EnableActivity;
import com.zalvatro.userinfo.GuideActivity;
import com.zalvatro.userinfo.SelectLoginActivity;

import host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void firstRunShowsTheGuideThenTheLoginChoice_laterStartsGoStraightToIt() {
		Host host = new Host();
		assertTrue(host.launch() instanceof EnableActivity);
		// After 1000 ms the start screen is still up, but by 1600 ms in total the guide has
		// replaced it.
		host.idle(1000);
		assertTrue(host.top() instanceof EnableActivity);
		host.idle(600);
		assertTrue(host.top() instanceof GuideActivity);
		// Two swipes move from page 0 to page 2, where the start button is.
		host.swipe();
		host.swipe();
		host.tap("@guide_page_three_button");
		assertTrue(host.top() instanceof SelectLoginActivity);
		// Only the login choice is left, so the start screen and the guide both finished.
		assertEquals(1, host.activities().size());

		host.back();
		// Back on the only activity leaves nothing on top.
		assertEquals(null, host.top());
		host.launch();
		// The second launch waits the same 1600 ms but lands on SelectLoginActivity, because the
		// guide is shown only on the first run.
		host.idle(1600);
		assertTrue(host.top() instanceof SelectLoginActivity);
	}

	@Test
	public void aPhoneWithoutBluetoothLe_theAppClosesAtItsStart() {
		Host host = new Host();
		// The feature is removed before launch, so the start screen's check sees a phone without
		// BLE.
		shadowOf(host.app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);
		host.launch();
		host.idle(1600);
		assertNull(host.top());
	}
}
