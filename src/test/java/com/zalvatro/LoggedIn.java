package com.zalvatro;

import com.zalvatro.methods.SharedPreferencesUse;

import java.util.function.BooleanSupplier;

import host.Host;
import server.Server;

import org.junit.After;
import org.junit.Before;

/** Common ground of the tests: the server stand-in is up, and a user logged in on an earlier start. */
public abstract class LoggedIn {

	protected static final String PHONE = "13812345678";
	protected Server server;
	protected Host host;
	protected String userId;

	@Before
	public void logIn() throws Exception {
		server = Server.start();
		host = new Host();
		userId = server.addUser(PHONE, "abcd", "小明");
		prefs().saveData("id", userId);
		prefs().saveData("phone_number", PHONE);
		host.app.getSharedPreferences("app_global", 0).edit().putBoolean("used", true).commit();
		host.app.getSharedPreferences("first_enable", 0).edit().putBoolean("first1", true).commit();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Starts the app from the launcher and waits out the start screen. */
	protected void startOn(Class<?> screen) {
		host.launch();
		host.idle(1600);
		org.junit.Assert.assertTrue(screen.isInstance(host.top()));
	}

	/** A box bound on an earlier start, as the app keeps it. */
	protected void bound(String address, String name) {
		prefs().saveDeviceAddress(address);
		prefs().saveDeviceName(address, name);
	}

	protected SharedPreferencesUse prefs() {
		return SharedPreferencesUse.getInstance(host.app);
	}

	/** Lets up to appMs of app time pass until the condition holds. */
	protected boolean within(long appMs, BooleanSupplier condition) {
		for (long t = 0; t < appMs && !condition.getAsBoolean(); t += 100) host.idle(100);
		return condition.getAsBoolean();
	}
}
