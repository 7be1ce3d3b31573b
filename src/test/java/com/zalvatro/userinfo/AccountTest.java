/*
 * Covers registration, login, forgotten password and the start after a login, each test beginning
 * with a new app launch. Unlike the other tests, it uses its own fake server and host, not a
 * logged-in user. open launches the app and picks register or login on the login choice screen,
 * and logIn fills and submits the login form without waiting. assertWarns runs the type, tap, wait
 * for the warning and dismiss steps shared by the refusal checks. SMS codes are read from
 * server.codes after the app has asked for them.
 */
package com.zalvatro.userinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.zalvatro.R;
import com.zalvatro.methods.SharedPreferencesUse;
import com.zalvatro.use.UnBoundDeviceActivity;

import host.Host;
import server.Server;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	private static final String PHONE = "13812345678";
	private Server server;
	private Host host;

	@Before
	public void setUp() throws Exception {
		// A new server and host per test, so no account or preference carries over.
		server = Server.start();
		host = new Host();
		// not the first start: no guide
		host.app.getSharedPreferences("first_enable", 0).edit().putBoolean("first1", true).commit();
	}

	@After
	public void tearDown() {
		// Stops the server so the next test's Server.start begins with none of this test's
		// accounts.
		server.stop();
	}

	@Test
	public void register_newNumberGetsACode_setsAPassword_andLandsLoggedIn() {
		open(UserRegActivity.class, "注册");
		host.tap("《用户协议》");
		assertTrue(host.top() instanceof ProtocolActivity);
		host.back();

		host.type("@user_reg_edit_text_phone_number", PHONE);
		host.tap("@user_reg_button_reg");
		assertTrue(host.waitForScreen(VerificationSMSActivity.class, 5000));
		// The code the server stored for the number is typed back, as a user would from the SMS.
		host.type("@verification_sms_edit_input_checkcode", server.codes.get(PHONE));
		host.tap("@verification_sms_button_next");
		assertTrue(host.waitForScreen(SetPasswordActivity.class, 5000));
		// until then the account holds a password of its own, not one built into the app
		assertNotEquals("123456", server.user(PHONE).password);
		host.type("@reset_password_edit_password", "abcd1234");
		host.tap("@reset_password_button_complete");

		assertTrue(host.waitForScreen(UnBoundDeviceActivity.class, 5000));
		// Registration ends with the device screen as the only activity, and the stored id matches
		// the server's.
		assertEquals(1, host.activities().size());
		Server.User user = server.user(PHONE);
		assertTrue(user.active);
		assertEquals("abcd1234", user.password);
		assertEquals(user.id, prefs().getInfo("id"));
		assertEquals(PHONE, prefs().getInfo("phone_number"));
	}

	@Test
	public void register_refusesARegisteredOrMalformedNumber() {
		server.addUser(PHONE, "abcd", "");
		open(UserRegActivity.class, "注册");
		// Three refusals: a registered number, a 7-digit number as malformed, and the 11-digit
		// 12345678901 as not legal.
		assertWarns("@user_reg_button_reg", "@user_reg_edit_text_phone_number", PHONE, R.string.phone_number_was_reg);
		assertWarns("@user_reg_button_reg", "@user_reg_edit_text_phone_number", "1381234", R.string.phone_number_format_is_not_correct);
		assertWarns("@user_reg_button_reg", "@user_reg_edit_text_phone_number", "12345678901", R.string.phone_number_is_not_legal);
		assertTrue(host.top() instanceof UserRegActivity);
	}

	@Test
	public void logIn_fetchesTheBoundBoxes_andOpensTheDeviceScreen() {
		String id = server.addUser(PHONE, "abcd", "小明");
		logIn(PHONE, "abcd");

		assertTrue(host.waitForScreen(UnBoundDeviceActivity.class, 5000));
		assertEquals(1, host.activities().size());
		assertEquals(id, prefs().getInfo("id"));
		assertEquals("abcd", prefs().getInfo("password"));
		// A new login has no box address stored.
		assertEquals("", prefs().getDeviceAddress().trim());
	}

	@Test
	public void logIn_warnsOfWrongPasswordAndUnknownNumber_evenBackFromForgetPassword() {
		server.addUser(PHONE, "abcd", "");
		open(UserLoginActivity.class, "登录");
		// the login answers must still reach this screen after a visit to another account screen
		host.tap("@user_login_text_forget_password");
		assertTrue(host.top() instanceof ForgetPasswordActivity);
		host.back();

		host.type("@user_login_edit_text_phone_number", PHONE);
		host.tap("@user_login_button_login");
		// With no password typed the login button is not clickable, so the tap stays on the login
		// screen.
		assertFalse(host.find("@user_login_button_login").isClickable());
		assertTrue(host.top() instanceof UserLoginActivity);

		host.type("@user_login_edit_text_password", "wrong");
		assertWarns("@user_login_button_login", "@user_login_edit_text_phone_number", PHONE, R.string.login_waring);
		host.type("@user_login_edit_text_password", "abcd");
		assertWarns("@user_login_button_login", "@user_login_edit_text_phone_number", "13900000000", R.string.phone_number_no_reg);
	}

	@Test
	public void forgetPassword_wrongCodeWarns_sendAgainAfterCountdown_newPasswordLogsIn() {
		server.addUser(PHONE, "oldpass", "");
		open(UserLoginActivity.class, "登录");
		host.tap("@user_login_text_forget_password");
		host.type("@forget_password_edit_phone_number", PHONE);
		host.tap("@forget_password_button_get_sms");
		assertTrue(host.waitForScreen(VerificationSMSActivity.class, 5000));
		String first = server.codes.get(PHONE);

		// The wrong code always differs from the real one: 000000, or 111111 when the real code is
		// 000000.
		String wrong = first.equals("000000") ? "111111" : "000000";
		assertWarns("@verification_sms_button_next", "@verification_sms_edit_input_checkcode", wrong, R.string.verification_waring);
		// send again is off until the countdown ends, then sends a new code
		host.tap("@verification_sms_text_send_again");
		// assertSame shows no new code object was stored, since send-again is off during the
		// countdown.
		assertSame(first, server.codes.get(PHONE));
		host.idle(30000);
		host.tap("@verification_sms_text_send_again");
		// Reference comparison: any newly stored code passes, even one with the same digits.
		assertTrue(host.waitFor(() -> server.codes.get(PHONE) != first, 5000));

		host.type("@verification_sms_edit_input_checkcode", server.codes.get(PHONE));
		host.tap("@verification_sms_button_next");
		assertTrue(host.waitForScreen(SetPasswordActivity.class, 5000));
		host.type("@reset_password_edit_password", "newpass");
		host.tap("@reset_password_button_complete");

		assertTrue(host.waitForScreen(UnBoundDeviceActivity.class, 5000));
		assertEquals(1, host.activities().size());
		assertEquals("newpass", server.user(PHONE).password);
		assertEquals("newpass", prefs().getInfo("password"));
	}

	@Test
	public void nextStartAfterALogin_skipsTheLoginChoice() {
		server.addUser(PHONE, "abcd", "");
		logIn(PHONE, "abcd");
		assertTrue(host.waitForScreen(UnBoundDeviceActivity.class, 5000));
		host.back();
		// Back on the only screen leaves no activity on top.
		assertEquals(null, host.top());

		host.launch();
		host.idle(1600);
		// The stored login makes the next launch skip the login choice.
		assertTrue(host.top() instanceof UnBoundDeviceActivity);
	}

	private void open(Class<? extends Activity> screen, String choice) {
		host.launch();
		// The launch needs 1600 ms of idle before the login choice is on top.
		host.idle(1600);
		assertTrue(host.top() instanceof SelectLoginActivity);
		host.tap(choice);
		assertTrue(screen.isInstance(host.top()));
	}

	private void logIn(String phone, String password) {
		// Submits without waiting, so each caller waits for the screen it expects.
		open(UserLoginActivity.class, "登录");
		host.type("@user_login_edit_text_phone_number", phone);
		host.type("@user_login_edit_text_password", password);
		host.tap("@user_login_button_login");
	}

	/** Types the text, taps the button, waits for the warning and closes it. */
	private void assertWarns(String button, String field, String text, int warning) {
		host.type(field, text);
		host.tap(button);
		String expected = host.app.getString(warning);
		// On failure, the message shows the expected warning next to the texts on screen.
		assertTrue(expected + " not in " + host.texts(), host.waitFor(() -> host.texts().contains(expected), 5000));
		host.tap("确定");
	}

	private SharedPreferencesUse prefs() {
		// Read on each call from the app's single SharedPreferencesUse instance.
		return SharedPreferencesUse.getInstance(host.app);
	}
}
