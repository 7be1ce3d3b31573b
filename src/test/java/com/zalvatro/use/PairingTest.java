package com.zalvatro.use;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import box.Box;
import host.Host;
import server.Server;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PairingTest {

	private static final String PHONE = "13812345678", A = "C4:BE:84:00:00:01", B = "C4:BE:84:00:00:02";
	private Server server;
	private Host host;
	private String userId;

	@Before
	public void setUp() throws Exception {
		server = Server.start();
		host = new Host();
		userId = server.addUser(PHONE, "abcd", "小明");
		// logged in on an earlier start
		host.app.getSharedPreferences("User_information", 0).edit().putString("id", userId)
				.putString("phone_number", PHONE).commit();
		host.app.getSharedPreferences("app_global", 0).edit().putBoolean("used", true).commit();
		host.app.getSharedPreferences("first_enable", 0).edit().putBoolean("first1", true).commit();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void pairAFirstBox_itIsKeptNamedSentAndListed() {
		Box box = Box.inRange(A);
		host.launch();
		host.idle(1600);
		assertTrue(host.top() instanceof UnBoundDeviceActivity);
		host.tap("绑定设备");
		host.tap("智能饭盒");
		assertTrue(within(10000, () -> host.top() instanceof ConfirmationDeviceActivity));
		box.pressButton();
		assertTrue(within(3000, () -> host.top() instanceof BoundMoreDeviceActivity));
		assertEquals(1, host.activities().size());
		assertEquals(userId, box.boundUser());
		assertTrue(within(20000, () -> host.texts().containsAll(Arrays.asList("智能饭盒", "待使用", "电量 80%"))));
		assertEquals("智能饭盒", server.users.get(userId).devices.get(A));
	}

	/** Lets up to appMs of app time pass until the condition holds. */
	private boolean within(long appMs, BooleanSupplier condition) {
		for (long t = 0; t < appMs && !condition.getAsBoolean(); t += 100) host.idle(100);
		return condition.getAsBoolean();
	}
}
