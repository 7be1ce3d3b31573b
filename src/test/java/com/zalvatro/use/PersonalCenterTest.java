/*
 * Walks the personal centre and its account screens: the centre's rows, nickname and box renaming,
 * the head image, password and phone changes, feedback, about, and log out. setUp stores a
 * password and nickname, launches the app and opens the centre from the unbound device screen, so
 * every test starts there. The head image file is deleted before and after each test so no test
 * finds a picture left by another. Gallery, crop, camera and app market requests are answered by
 * hand through host.pendingIntent and host.answer. Results are checked on screen, in the
 * preferences and on the server.
 */
package com.zalvatro.use;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.zalvatro.LoggedIn;
import com.zalvatro.R;
import com.zalvatro.customview.ImageShower;
import com.zalvatro.userinfo.ChangePhoneNumberActivity;
import com.zalvatro.userinfo.CheckPasswordActivity;
import com.zalvatro.userinfo.DisplaySuccessPhoneActivity;
import com.zalvatro.userinfo.InfoCenterActivity;
import com.zalvatro.userinfo.ModifyNicknameDialogActivity;
import com.zalvatro.userinfo.SelectLoginActivity;
import com.zalvatro.userinfo.SetPasswordActivity;
import com.zalvatro.userinfo.VerificationSMSActivity;


import java.io.File;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PersonalCenterTest extends LoggedIn {

	/**
	 * The file the app saves the head image to; its path is relative, so it resolves against the
	 * working directory of the test run.
	 */
	private static final File HEAD = new File("mnt/sdcard/TQ_BLE/data/file/image/zalvatro.png");

	@Before
	public void setUp() throws Exception {
		HEAD.delete();
		// The password must be stored locally for the old-password check in the password test to
		// pass with abcd.
		prefs().saveData("password", "abcd");
		prefs().saveData("nick_name", "小明");
		host.launch();
		// The same 1600 ms idle follows each launch before the first screen is checked.
		host.idle(1600);
		host.tap("@unbound_device_imgae_personal_centers");
		assertTrue(host.top() instanceof PersonalCenterActivity);
	}

	@After
	public void tearDown() {
		HEAD.delete();
	}

	@Test
	public void personalCentre_showsMaskedNumberNicknameAndDefaultHead_rowsOpenTheirScreens() {
		assertTrue(host.texts().containsAll(java.util.Arrays.asList("小明", "手机号：138****5678")));
		ImageView head = (ImageView) host.find("@personal_center_image_head");
		// With no saved head file, the centre shows the default logo resource.
		assertEquals(R.drawable.personal_zalvatro_logo, shadowOf(head.getDrawable()).getCreatedFromResId());

		host.tap("个人信息");
		assertTrue(host.top() instanceof InfoCenterActivity);
		host.back();
		// Each box row opens the device select screen with the row's target tag in its Activity
		// extra.
		String[][] boxRows = { { "修改饭盒名称", ChangeDeviceNameActivity.TAG }, { "查找饭盒", FindDeviceActivity.TAG },
				{ "玩转饭盒", PlayLunchBoxActivity.TAG } };
		for (String[] row : boxRows) {
			host.tap(row[0]);
			assertTrue(host.top() instanceof SelectDeviceActivity);
			assertEquals(row[1], host.top().getIntent().getStringExtra("Activity"));
			host.back();
		}
		host.tap("意见反馈");
		assertTrue(host.top() instanceof FeedbackActivity);
		host.back();
		host.tap("关于");
		assertTrue(host.top() instanceof AboutActivity);
		host.back();
		host.tap("关闭");
		assertTrue(host.top() instanceof UnBoundDeviceActivity);
	}

	@Test
	public void nickname_isKeptShownAndSent_anEmptyOneIsRefused() {
		host.tap("个人信息");
		host.tap("昵称");
		// The counter shows the characters left: with the 2-character 小明 it reads 13, while the
		// box name at 590 with 2 characters reads 8, so the two fields have different limits.
		assertTrue(host.texts().containsAll(java.util.Arrays.asList("修改昵称", "[小明]", "还剩13个字符")));
		host.type("@modify_niackname_dialog_edit", "");
		host.tap("确定");
		assertTrue(host.texts().contains("昵称不能为空"));

		host.type("@modify_niackname_dialog_edit", "大明");
		host.tap("确定");
		assertFalse(host.texts().contains("修改昵称"));
		assertTrue(host.texts().contains("大明"));
		assertEquals("大明", prefs().getInfo("nick_name"));
		// The nickname shows and is stored at once, but the server copy is polled for up to 5 s.
		assertTrue(host.waitFor(() -> "大明".equals(server.user(PHONE).nickName), 5000));
		host.back();
		assertTrue(host.texts().contains("大明"));
	}

	@Test
	public void nicknameDialogScreen_renamesTheNicknameOrABox() {
		// One intent is reused: putExtra later overwrites Activity and adds BleAddress, so the
		// dialog serves both nickname and box name.
		Intent intent = new Intent(host.app, ModifyNicknameDialogActivity.class).putExtra("Activity", InfoCenterActivity.TAG);
		host.open(intent);
		assertTrue(host.texts().containsAll(java.util.Arrays.asList("修改昵称", "[小明]")));
		host.type("@modify_niackname_dialog_edit", "");
		host.tap("确定");
		assertTrue(host.texts().contains("昵称不能为空"));
		host.type("@modify_niackname_dialog_edit", "阿明");
		host.tap("确定");
		assertTrue(host.top() instanceof PersonalCenterActivity);
		assertEquals("阿明", prefs().getInfo("nick_name"));

		prefs().saveDeviceName("AA:BB:CC:DD:EE:FF", "午饭");
		host.open(intent.putExtra("Activity", ChangeDeviceNameActivity.TAG).putExtra("BleAddress", "AA:BB:CC:DD:EE:FF"));
		assertTrue(host.texts().containsAll(java.util.Arrays.asList("修改饭盒名称", "[午饭]", "还剩8个字符")));
		host.type("@modify_niackname_dialog_edit", "晚饭");
		host.tap("取消");
		// Cancel leaves the stored box name unchanged; the dialog is then reopened with the same
		// intent to save it.
		assertEquals("午饭", prefs().getdeviceName("AA:BB:CC:DD:EE:FF"));
		host.open(intent);
		host.type("@modify_niackname_dialog_edit", "晚饭");
		host.tap("确定");
		assertEquals("晚饭", prefs().getdeviceName("AA:BB:CC:DD:EE:FF"));
		assertTrue(host.top() instanceof PersonalCenterActivity);
	}

	@Test
	public void headImage_fromTheGallery_croppedSavedShownAndUploaded() throws Exception {
		host.tap("个人信息");
		host.tap("头像");
		host.tap("从相册选择");
		assertEquals(Intent.ACTION_PICK, host.pendingIntent().getAction());
		Uri picked = Uri.parse("content://media/external/images/media/7");
		// The gallery answer carries the picked URI, which must reappear as the data of the crop
		// request.
		host.answer(Activity.RESULT_OK, new Intent().setData(picked));
		Intent crop = host.pendingIntent();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(picked, crop.getData());
		// The crop answer carries the cropped bitmap in its data extra, which the app saves to
		// HEAD and shows.
		host.answer(Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(160, 160, Bitmap.Config.ARGB_8888)));

		assertTrue(HEAD.exists());
		assertTrue(((ImageView) host.find("@info_center_head_image")).getDrawable() instanceof BitmapDrawable);
		assertTrue(host.waitFor(() -> server.user(PHONE).logo != null, 5000));
		// The uploaded image has the same byte length as the saved file.
		assertEquals(HEAD.length(), server.user(PHONE).logo.length);

		host.tap("@info_center_head_image");
		assertTrue(host.top() instanceof ImageShower);
		assertNotNull(((ImageView) host.find("@image_shoewer")).getDrawable());
		host.tap("@image_shoewer");
		host.back();
		// Back on the personal centre, the head is the saved bitmap rather than the default logo.
		assertTrue(((ImageView) host.find("@personal_center_image_head")).getDrawable() instanceof BitmapDrawable);
	}

	@Test
	public void headImage_theCameraWritesTheFileTheCropReads_aCancelledCropKeepsTheOldHead() {
		host.tap("个人信息");
		host.tap("头像");
		host.tap("拍照");
		Intent capture = host.pendingIntent();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		Uri file = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The camera is told to write to HEAD, and the crop reads that same file URI.
		assertEquals(HEAD.getAbsoluteFile(), new File(file.getPath()).getAbsoluteFile());
		// The camera answer has no data; the app relies on the file named in EXTRA_OUTPUT.
		host.answer(Activity.RESULT_OK, null);
		assertEquals(file, host.pendingIntent().getData());
		host.answer(Activity.RESULT_CANCELED, null);

		// The simulated camera wrote nothing and the crop was cancelled, so no file exists, the
		// default logo stays and nothing is uploaded.
		assertFalse(HEAD.exists());
		ImageView head = (ImageView) host.find("@info_center_head_image");
		assertEquals(R.drawable.personal_zalvatro_logo, shadowOf(head.getDrawable()).getCreatedFromResId());
		assertNull(server.user(PHONE).logo);
	}

	@Test
	public void changePassword_oldOneChecked_newOneSentAndKept() {
		host.tap("个人信息");
		host.tap("修改密码");
		host.type("@check_password_edit_password", "abce");
		host.tap("@check_password_button_next");
		// A wrong old password raises the correct-password warning, and dismissing it stays on the
		// check screen.
		assertTrue(host.texts().contains(host.app.getString(R.string.please_enter_the_correct_password)));
		host.tap("确定");
		assertTrue(host.top() instanceof CheckPasswordActivity);

		host.type("@check_password_edit_password", "abcd");
		host.tap("@check_password_button_next");
		assertTrue(host.top() instanceof SetPasswordActivity);
		host.type("@reset_password_edit_password", "efgh");
		host.tap("@reset_password_button_complete");
		assertTrue(host.waitForScreen(InfoCenterActivity.class, 5000));
		assertEquals("重置密码成功", host.newToast());
		// The new password is kept both on the server and in the local preferences.
		assertEquals("efgh", server.user(PHONE).password);
		assertEquals("efgh", prefs().getInfo("password"));
	}

	@Test
	public void changePhoneNumber_aRegisteredOrRefusedNumberIsNotKept_aNewOneIsCheckedAndReplacesTheOld() {
		String other = "13700000000", fresh = "13912345678";
		// The other number is registered first so the code request for it is refused.
		server.addUser(other, "xyzw", "");
		host.tap("个人信息");
		host.tap("更换手机号");
		assertTrue(host.texts().contains("已绑定的手机号：" + PHONE));
		host.tap("更换手机号码");
		assertTrue(host.top() instanceof ChangePhoneNumberActivity);
		host.type("@modify_number_edit_phone_number", other);
		host.tap("获取验证码");
		String refused = host.app.getString(R.string.phone_number_was_reg);
		assertTrue(host.waitFor(() -> host.texts().contains(refused), 5000));
		host.tap("确定");
		// taken by someone else while its code was on the way: the server refuses, the old number stays
		String taken = "13600000000";
		host.type("@modify_number_edit_phone_number", taken);
		host.tap("获取验证码");
		assertTrue(host.waitForScreen(VerificationSMSActivity.class, 5000));
		// Registering the number only after its code was sent makes the final change step fail on
		// the server.
		server.addUser(taken, "qrst", "");
		host.type("@verification_sms_edit_input_checkcode", server.codes.get(taken));
		host.tap("@verification_sms_button_next");
		assertTrue(host.waitFor(() -> host.texts().contains("更换手机失败"), 5000));
		host.tap("确定");
		host.back();
		host.tap("更换手机号");
		// After the failure, the bound number shown is still the old one.
		assertTrue(host.texts().contains("已绑定的手机号：" + PHONE));
		host.tap("更换手机号码");

		host.type("@modify_number_edit_phone_number", fresh);
		host.tap("获取验证码");
		assertTrue(host.waitForScreen(VerificationSMSActivity.class, 5000));
		host.type("@verification_sms_edit_input_checkcode", server.codes.get(fresh));
		host.tap("@verification_sms_button_next");
		assertTrue(host.waitForScreen(DisplaySuccessPhoneActivity.class, 5000));
		// The message lists the screen texts when the new number is missing.
		assertTrue(host.texts().toString(), host.texts().toString().contains(fresh));
		host.tap("完成");

		assertTrue(host.top() instanceof InfoCenterActivity);
		// The server moves the same user id to the new number, and the old number no longer finds
		// a user.
		assertEquals(userId, server.user(fresh).id);
		assertNull(server.user(PHONE));
		assertEquals(fresh, prefs().getInfo("phone_number"));
		host.back();
		// Masking keeps the first three and last four digits: 13912345678 shows as 139****5678.
		assertTrue(host.texts().contains("手机号：139****5678"));
	}

	@Test
	public void feedback_anEmptyFieldKeepsTheButtonOff_theTextReachesTheServer() {
		host.tap("意见反馈");
		// With the text field empty the submit button is not clickable, and tapping it anyway
		// sends no feedback within 500 ms.
		assertFalse(host.find("提交").isClickable());
		host.tap("提交");
		host.idle(500);
		assertTrue(server.feedback.isEmpty());

		host.type("@feedback_edit_suggess", "盖子有点紧");
		host.tap("提交");
		assertTrue(host.waitFor(() -> host.texts().contains("提交成功"), 5000));
		assertEquals("盖子有点紧", server.feedback.get(0).get("content"));
		assertEquals(PHONE, server.feedback.get(0).get("phone_number"));
		// After success the feedback screen returns to the personal centre by itself within 1.1 s.
		host.idle(1100);
		assertTrue(host.top() instanceof PersonalCenterActivity);
	}

	@Test
	public void about_showsTheVersion_opensContactUsVersionUpdateAndTheStore_helpShowsItsAnswers() {
		host.tap("关于");
		assertTrue(host.texts().contains("1.0"));
		host.tap("联系我们");
		assertTrue(host.top() instanceof ContactUsActivity);
		host.back();
		host.tap("版本更新");
		assertTrue(host.texts().contains("当前版本：1.0"));
		host.tap("去应用市场更新");
		// Both update and rating open the app's market page; each request is answered as cancelled
		// to leave the about screens.
		assertEquals("market://details?id=com.zalvatro", host.pendingIntent().getDataString());
		host.answer(Activity.RESULT_CANCELED, null);
		host.back();
		host.tap("给应用评分");
		assertEquals("market://details?id=com.zalvatro", host.pendingIntent().getDataString());
		host.answer(Activity.RESULT_CANCELED, null);

		host.back();
		host.tap("关闭");
		host.tap("获取帮助");
		assertTrue(host.top() instanceof HelpActivity);
		assertTrue(host.texts().contains(host.app.getString(R.string.help_content_answer_questions_five)));
	}

	@Test
	public void logOut_clearsTheLocalData_opensTheLoginChoice_andTheNextStartAsksForALogin() {
		host.tap("个人信息");
		host.tap("退出登录");
		host.tap("@login_out_text_login_out");
		assertTrue(host.top() instanceof SelectLoginActivity);
		assertEquals(1, host.activities().size());
		// Log out empties the stored id and nickname and leaves the login choice as the only
		// activity.
		assertEquals("", prefs().getInfo("id"));
		assertEquals("", prefs().getInfo("nick_name"));

		host.back();
		host.launch();
		host.idle(1600);
		// With the id gone, the next launch asks for a login again.
		assertTrue(host.top() instanceof SelectLoginActivity);
		// the nickname the server keeps comes back with the next login
		host.tap("登录");
		host.type("@user_login_edit_text_phone_number", PHONE);
		host.type("@user_login_edit_text_password", "abcd");
		host.tap("@user_login_button_login");
		assertTrue(host.waitFor(() -> "小明".equals(prefs().getInfo("nick_name")), 5000));
		assertTrue(host.waitForScreen(UnBoundDeviceActivity.class, 5000));
	}
}
