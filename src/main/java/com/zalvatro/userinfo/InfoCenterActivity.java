/*
 * Shows the signed-in user's profile screen and lets the user change the nickname, replace the
 * head image, open the phone-number and password screens, or log out. onCreate fills the nickname
 * label from the saved "nick_name" value and loads the head image. Every click, on the main screen
 * and inside the three popups, goes to one CheckListener that dispatches on the view id. Each
 * popup is inflated once, reused, and shown by the caller after its setup method returns, with
 * v_cover visible until it is dismissed. A new head image passes through camera or gallery, then
 * the crop activity via resizeImage, then onActivityResult, which saves and uploads it.
 */
package com.zalvatro.userinfo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.zalvatro.R;
import com.zalvatro.customview.ImageShower;
import com.zalvatro.customview.PopupWindowLoadding;
import com.zalvatro.methods.ControlUI;
import com.zalvatro.methods.CustomToast;
import com.zalvatro.methods.FileSdCard;
import com.zalvatro.methods.IntentMethod;
import com.zalvatro.methods.SharedPreferencesUse;
import com.zalvatro.methods.SysApplication;
import com.zalvatro.methods.TextTypeFace;
import com.zalvatro.thread.PostHeadImageThread;
import com.zalvatro.thread.PostUserInfoThread;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

/**
 * 个人信息设置
 */

@SuppressLint("InflateParams")
public class InfoCenterActivity extends Activity {
	/**
	 * Log tag for the nickname log lines below.
	 */
	public static final String TAG = InfoCenterActivity.class.getSimpleName();
	/**
	 * Request codes for the three startActivityForResult flows, told apart in onActivityResult.
	 */
	private static final int IMAGE_REQUEST_CODE = 0;
	private static final int CAMERA_REQUEST_CODE = 1;
	private static final int RESIZE_REQUEST_CODE = 2;
	private LinearLayout linear_modify_pwd;
	private LinearLayout linear_change_number;
	private LinearLayout linear_nickname; // 修改昵称
	private TextView tv_set_nickname;
	private TextView tv_nickname_text;
	private TextView tv_change_phone;
	private TextView tv_change_password;
	private TextView tv_back;
	private TextView tv_head_text;
	private Button btn_login_out; // 退出登录
	private Typeface typeface;
	/**
	 * Shared instance from getInstance, used both to test connectivity through ifIntnet() and to
	 * submit nickname changes.
	 */
	private PostUserInfoThread postThread;
	/**
	 * Local store read for "nick_name", "id" and "phone_number", and cleared on logout.
	 */
	private SharedPreferencesUse shareUse;

	/**
	 * Reused for different values: the stored nickname in onCreate, the label text when the popup
	 * opens, and the typed text on confirm.
	 */
	private String nickname;
	/**
	 * One handler serves the main views and every popup button, so a new clickable view needs its
	 * own id and a case in CheckListener.
	 */
	private CheckListener listener;
	/* 修改昵称弹出框 */
	private PopupWindow popupWindowModify;
	private EditText p_et_nickname; // 昵称编辑框
	private TextView p_tv_remind; // 提示剩余字数
	private TextView p_tv_title; // 修改昵称标题
	private TextView p_tv_hint; // 修改昵称说明
	private TextView p_tv_comfirm; // 修改昵称确定按钮
	private TextView p_tv_cancel; // 修改昵称取消按钮
	/**
	 * Inflated on first use and kept, so the nickname popup's views carry over between openings.
	 */
	private View v_modify = null;
	/* 退出登录 */
	private PopupWindow popupWindowLoginOut;
	private View v_login_out = null;
	/**
	 * Layout for the loading popup in ifLoginOut, inflated only once.
	 */
	private View customView;
	/* 头像 */
	private ImageView iv_head_image;
	/* 用户提交信息时的圆环加载 */
	private PopupWindowLoadding popupoWindowLoading;
	/* 头像来源 */
	private PopupWindow popupwindowPhoto;
	/**
	 * Overlay that each popup setup method makes visible and that each dismiss listener hides
	 * again.
	 */
	private View v_cover;
	private View v_photo = null;
	private Button pw_btn_cancer;
	private Button pw_btn_from_photo;
	private Button pw_btnfrom_album;
	/**
	 * Bitmap decoded from the saved head image file when the screen is created.
	 */
	private Bitmap btm_head;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered so SysApplication's exit() during logout can reach this activity, and removed
		// again in onDestroy.
		SysApplication.getInstance().addActivity(this);
		ControlUI.setUiTheme(this, getWindow());
		setContentView(R.layout.activity_info_center);
		shareUse = SharedPreferencesUse.getInstance(this);
		// Must run before the nickname and image steps below, because it assigns tv_set_nickname
		// and iv_head_image.
		initView();
		postThread = PostUserInfoThread.getInstance(this);
		nickname = shareUse.getInfo("nick_name");
		// With no stored nickname, or an empty one, the label keeps its layout text.
		if (nickname != null && nickname.length() > 0) {
			tv_set_nickname.setText(nickname);
			Log.i(TAG, "当前昵称=" + nickname);
		}

		// This path is the same file that the camera writes to and that the crop result is saved
		// as. If it is absent, FileSdCard.setBitMap fills the view instead.
		if (new File("mnt/sdcard/TQ_BLE/data/file/image/zalvatro.png").exists()) {
			btm_head = BitmapFactory.decodeFile("mnt/sdcard/TQ_BLE/data/file/image/zalvatro.png");
			iv_head_image.setImageBitmap(btm_head);
		} else {
			FileSdCard.setBitMap(this, iv_head_image);
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		// Umeng session tracking, paired with MobclickAgent.onResume.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SysApplication.getInstance().removeActivity(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Closes any open popup when the screen leaves view, and each dismiss hides v_cover
		// through its listener.
		dimssPopupWindow();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Results other than RESULT_OK, such as a cancelled camera or gallery, fall through and
		// change nothing.
		if (resultCode == this.RESULT_OK) {

			switch (requestCode) {
			// The gallery pick returns a content Uri in data, and that Uri is sent to cropping.
			case IMAGE_REQUEST_CODE:
				if (data != null) {

					resizeImage(data.getData());
				}

				break;
			// The camera was given getImageUri() as EXTRA_OUTPUT, so data is not read here. The
			// file Uri goes to cropping once the SD card check passes again.
			case CAMERA_REQUEST_CODE:

				if (FileSdCard.isSdcardExisting()) {
					resizeImage(getImageUri());
				} else {
					CustomToast.ShowBottom(this, "请插入SD卡");
				}

				break;
			// resizeImage asks for return-data, so the cropped bitmap arrives under the "data"
			// extra rather than as a file.
			case RESIZE_REQUEST_CODE:
				Bitmap photo;
				if (data != null) {
					if (data.getExtras() != null) {
						// The cropped bitmap is kept only when ifIntnet() is true. It is saved as
						// zalvatro.png, shown, and only then is the upload thread started. Without
						// a connection nothing is saved or shown.
						if (postThread.ifIntnet()) {
							photo = data.getExtras().getParcelable("data");
							FileSdCard.saveImage(photo, "zalvatro.png");
							iv_head_image.setImageBitmap(photo);
							new PostHeadImageThread(this).start();

						}

					}

				}

				break;

			}

		}

	}

	/**
	 * 裁剪图片方法实现
	 * 
	 * @param uri
	 */
	public void resizeImage(Uri uri) {
		// Requests a square crop, aspect 1:1, scaled to head_photo_size pixels on both sides, and
		// returns under RESIZE_REQUEST_CODE.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX",
				this.getResources().getDimensionPixelSize(R.dimen.head_photo_size));
		intent.putExtra("outputY",
				this.getResources().getDimensionPixelSize(R.dimen.head_photo_size));
		// 是否将数据保留在Bitmap中返回
		intent.putExtra("return-data", true);
		intent.putExtra("noFaceDetection", true);

		this.startActivityForResult(intent, RESIZE_REQUEST_CODE);
	}

	private void initView() {
		v_cover = findViewById(R.id.info_center_cover);
		// The cover starts hidden and is shown only while a popup is open.
		v_cover.setVisibility(View.GONE);
		tv_change_password = (TextView) findViewById(R.id.info_center_change_password);
		tv_change_phone = (TextView) findViewById(R.id.info_center_change_phone);
		tv_back = (TextView) findViewById(R.id.info_center_back);
		tv_head_text = (TextView) findViewById(R.id.info_center_head_portrait_text);
		tv_nickname_text = (TextView) findViewById(R.id.info_center_nickname_text);
		tv_set_nickname = (TextView) findViewById(R.id.info_center_set_nickname);
		btn_login_out = (Button) findViewById(R.id.info_center_login_out_button);
		iv_head_image = (ImageView) findViewById(R.id.info_center_head_image);
		linear_change_number = (LinearLayout) findViewById(R.id.info_center_linear_change_number);
		linear_modify_pwd = (LinearLayout) findViewById(R.id.info_center_linear_modify_password);
		linear_nickname = (LinearLayout) findViewById(R.id.info_center_linear_nickname);
		listener = new CheckListener();
		tv_back.setOnClickListener(listener);
		linear_change_number.setOnClickListener(listener);
		linear_modify_pwd.setOnClickListener(listener);
		tv_head_text.setOnClickListener(listener);
		linear_nickname.setOnClickListener(listener);
		btn_login_out.setOnClickListener(listener);
		iv_head_image.setOnClickListener(listener);
		// A single typeface is loaded once here and also applied by the popup setup methods.
		typeface = TextTypeFace.textFont(this);
		tv_change_password.setTypeface(typeface);
		tv_change_phone.setTypeface(typeface);
		tv_back.setTypeface(typeface);
		tv_head_text.setTypeface(typeface);
		tv_nickname_text.setTypeface(typeface);
		tv_set_nickname.setTypeface(typeface);
		btn_login_out.setTypeface(typeface);

		ControlUI.backToLifeText(this, tv_back);
	}

	/**
	 * 退出登录:清除本地数据,退出所有界面,回到选择登录界面
	 */
	private void ifLoginOut() {
		// Builds the loading popup, creating a new one only when none is showing. It then reports
		// the stored id to Umeng, clears local data, opens SelectLoginActivity and calls
		// SysApplication's exit().
		if (customView == null) {
			customView = getLayoutInflater().inflate(
					R.layout.popupwindow_loadding,
					new LinearLayout(this), false);
		}

		if (popupoWindowLoading == null
				|| !popupoWindowLoading.popupWindow.isShowing()) {
			popupoWindowLoading = new PopupWindowLoadding(customView, btn_login_out);
		}
		// The id is read here, before deleteAllAddress clears the stored data.
		MobclickAgent.onProfileSignIn(shareUse.getInfo("id"));
		shareUse.deleteAllAddress();
		IntentMethod.exeIntentNoParam(this, SelectLoginActivity.class);
		MobclickAgent.onKillProcess(InfoCenterActivity.this);
		SysApplication.getInstance().exit();

	}

	@SuppressLint("InflateParams")
	private void popupWindowLoginOut() {
		// The view and window are created once. The dismiss listener, animation, typefaces and
		// click listeners are applied again on every call, and CheckListener shows the window
		// afterwards.
		if (v_login_out == null) {
			v_login_out = getLayoutInflater().inflate(
					R.layout.popupwindow_login_out, null, false);
		}
		if (popupWindowLoginOut == null) {
			popupWindowLoginOut = new PopupWindow(v_login_out,
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			popupWindowLoginOut.setFocusable(true);
			popupWindowLoginOut.setOutsideTouchable(true);
			// PopupWindow needs a background drawable for outside touches to dismiss it, which
			// goes with setOutsideTouchable(true).
			popupWindowLoginOut.setBackgroundDrawable(new ColorDrawable(0xb0000000));
		}
		popupWindowLoginOut.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				v_cover.setVisibility(View.GONE);
				// Closing the logout popup also closes the loading popup if one was ever created.
				if (popupoWindowLoading != null) {
					popupoWindowLoading.closeLoadding();

				}

			}
		});
		popupWindowLoginOut.setAnimationStyle(R.style.Animation_down_top);
		v_cover.setVisibility(View.VISIBLE);
		TextView hint = (TextView) v_login_out
				.findViewById(R.id.login_out_text_hint);
		TextView cancel = (TextView) v_login_out
				.findViewById(R.id.login_out_text_cancel);
		TextView login_out = (TextView) v_login_out
				.findViewById(R.id.login_out_text_login_out);
		hint.setTypeface(typeface);
		cancel.setTypeface(typeface);
		login_out.setTypeface(typeface);
		cancel.setOnClickListener(listener);
		login_out.setOnClickListener(listener);
	}

	/**
	 * Prepares the nickname popup but does not show it; the caller in CheckListener calls
	 * showAtLocation afterwards.
	 */
	private void popupWindowModifyNickname() {
		v_cover.setVisibility(View.VISIBLE);
		if (v_modify == null) {
			v_modify = getLayoutInflater().inflate(
					R.layout.modify_nickname_dialog, null, false);
		}
		if (popupWindowModify == null) {
			popupWindowModify = new PopupWindow(v_modify,
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			popupWindowModify.setAnimationStyle(R.style.Animation_down_top);
			popupWindowModify.setFocusable(true);
			popupWindowModify.setOutsideTouchable(true);
			popupWindowModify.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.blue_dot));
			// Lets the popup resize above the soft keyboard while the nickname field has focus.
			popupWindowModify
					.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		}
		popupWindowModify.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				v_cover.setVisibility(View.GONE);

			}
		});
		p_tv_title = (TextView) v_modify
				.findViewById(R.id.modify_niackname_dialog_text_title);
		p_tv_hint = (TextView) v_modify
				.findViewById(R.id.modify_niackname_dialog_text_hint);
		// The view with the negativeButton id acts as confirm, and the positiveButton one as
		// cancel. CheckListener's cases follow the same pairing.
		p_tv_comfirm = (TextView) v_modify
				.findViewById(R.id.modify_niackname_dialog_negativeButton);
		p_tv_cancel = (TextView) v_modify
				.findViewById(R.id.modify_niackname_dialog_positiveButton);
		p_et_nickname = (EditText) v_modify
				.findViewById(R.id.modify_niackname_dialog_edit);
		p_tv_remind = (TextView) v_modify
				.findViewById(R.id.modify_niackname_dialog_remind_edit);
		p_et_nickname.setHint("请输入昵称，1~15个字符");
		p_tv_title.setTypeface(typeface);
		p_tv_hint.setTypeface(typeface);
		p_tv_remind.setTypeface(typeface);
		p_tv_cancel.setTypeface(typeface);
		p_tv_comfirm.setTypeface(typeface);
		p_et_nickname.setTypeface(typeface);
		p_tv_hint.setVisibility(View.GONE);
		p_tv_title.setText("修改昵称");
		// The prefill comes from the label text, not from stored preferences. An empty label or
		// the placeholder "请设置昵称" leaves the field untouched and shows 15 remaining. Otherwise the
		// text is filled in with the cursor at the end, so "Tom" shows 还剩12个字符.
		nickname = tv_set_nickname.getText().toString();
		if (nickname == null || nickname.equals("")
				|| nickname.equals("请设置昵称")) {
			p_tv_remind.setText("还剩" + "15" + "个字符");
		} else {
			p_et_nickname.setText(nickname);
			p_et_nickname.setSelection(nickname.length());
			p_tv_remind.setText("还剩" + (15 - nickname.length()) + "个字符");

		}

		p_et_nickname.addTextChangedListener(mTextWatcher);
		p_tv_cancel.setOnClickListener(listener);
		p_tv_comfirm.setOnClickListener(listener);
	}

	private Uri getImageUri() {
		// The camera output, the crop input and onCreate's image load all use this one file path.
		return Uri.fromFile(new File("mnt/sdcard/TQ_BLE/data/file/image/zalvatro.png"));

	}

	/**
	 * onTextChanged keeps the latest text, and afterTextChanged resets the hint colour (undoing
	 * the red empty-name error) and shows 15 minus its length. For example, "Anna" leaves 还剩11个字符.
	 */
	TextWatcher mTextWatcher = new TextWatcher() {
		private CharSequence temp;

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			temp = s;
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		public void afterTextChanged(Editable s) {
			p_tv_remind.setTextColor(getResources()
					.getColor(R.color.black_757575));
			p_tv_remind.setText("还剩" + (15 - temp.length()) + "个字符");

		}
	};

	/**
	 * Each popup is closed only if it was created and is showing, so a call with nothing open does
	 * nothing.
	 */
	private void dimssPopupWindow() {
		if (popupWindowModify != null && popupWindowModify.isShowing()) {
			popupWindowModify.dismiss();
		}
		if (popupwindowPhoto != null && popupwindowPhoto.isShowing()) {
			popupwindowPhoto.dismiss();
		}
		if (popupWindowLoginOut != null && popupWindowLoginOut.isShowing()) {
			popupWindowLoginOut.dismiss();
		}
	}

	class CheckListener implements OnClickListener {
		@Override
		public void onClick(View view) {
			// Cases cover main-screen views and the buttons inside all three popups, which share
			// this listener.
			switch (view.getId()) {
			case R.id.info_center_back:
				InfoCenterActivity.this.finish();
				break;

			// Tapping the head text toggles the photo-source popup: it closes the popup if it is
			// showing, and otherwise sets it up and shows it.
			case R.id.info_center_head_portrait_text:
				if (popupwindowPhoto != null && popupwindowPhoto.isShowing()) {
					popupwindowPhoto.dismiss();
				} else {
					photoPopupWindowPhoto();
					popupwindowPhoto.showAtLocation(view, Gravity.BOTTOM
							| Gravity.RIGHT, 0, 0);
				}

				break;
			// Tapping the image itself opens ImageShower rather than changing the picture.
			case R.id.info_center_head_image:
				IntentMethod.exeIntentNoParam(InfoCenterActivity.this,
						ImageShower.class);
				break;
			case R.id.info_center_linear_nickname:
				popupWindowModifyNickname();
				popupWindowModify.showAtLocation(view, Gravity.BOTTOM, 0, 0);
				break;

			case R.id.info_center_linear_change_number:
				IntentMethod.exeIntentNoParam(InfoCenterActivity.this,
						DispalyPhoneNumberActivity.class);
				break;
			case R.id.info_center_linear_modify_password:
				IntentMethod.exeIntentNoParam(InfoCenterActivity.this,
						CheckPasswordActivity.class);
				break;
			case R.id.info_center_login_out_button:
				popupWindowLoginOut();
				popupWindowLoginOut.showAtLocation(view, Gravity.BOTTOM
						| Gravity.RIGHT, 0, 0);
				break;
			// This button only closes the nickname popup and discards the edit.
			case R.id.modify_niackname_dialog_positiveButton:
				if (popupWindowModify != null && popupWindowModify.isShowing()) {
					popupWindowModify.dismiss();
				}
				break;
			// Confirm path: an empty entry shows a red error and keeps the popup open. A nickname
			// equal to the stored one does nothing. Otherwise, and only when ifIntnet() is true,
			// the label and store are updated, the thread gets the nickname and phone number,
			// updateUser() runs, and the popup closes. With no connection the popup stays open and
			// nothing is saved.
			case R.id.modify_niackname_dialog_negativeButton:

				nickname = p_et_nickname.getText().toString();
				Log.i(TAG, "当前输入的昵称=" + nickname);
				if (nickname.length() == 0) {
					p_tv_remind.setTextColor(getResources()
							.getColor(R.color.red));
					p_tv_remind.setText("昵称不能为空");
				} else if ((shareUse.getInfo("nick_name") != null && nickname
						.equals(shareUse.getInfo("nick_name")))) {
					// 昵称未改变,不提交
				} else {
					if (postThread.ifIntnet()) {
						tv_set_nickname.setText(nickname);
						shareUse.saveData("nick_name", nickname);
						postThread.setContent(nickname);
						postThread.setPhoneNumber(shareUse
								.getInfo("phone_number"));
						postThread.updateUser();
						if (popupWindowModify != null
								&& popupWindowModify.isShowing()) {
							popupWindowModify.dismiss();
						}
					}

				}
				break;

			// Despite its id, this button starts the camera. The photo is written to
			// getImageUri(), and the result returns as CAMERA_REQUEST_CODE.
			case R.id.popup_button_from_album:
				if (FileSdCard.isSdcardExisting()) {
					Intent intentFromCapture = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
							getImageUri());
					startActivityForResult(intentFromCapture,
							CAMERA_REQUEST_CODE);

				} else {
					CustomToast.ShowBottom(InfoCenterActivity.this, "请插入sd卡");
				}

				break;

			// This button opens the gallery picker, whose Uri returns as IMAGE_REQUEST_CODE.
			case R.id.popup_button_from_photo:
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"image/*");
				startActivityForResult(intent, IMAGE_REQUEST_CODE);
				break;

			case R.id.popup_button_from_cancer:
				if (popupwindowPhoto != null && popupwindowPhoto.isShowing()) {
					popupwindowPhoto.dismiss();
				}
				break;
			// Confirming logout clears local data and ends the app's registered activities through
			// ifLoginOut.
			case R.id.login_out_text_login_out:
				ifLoginOut();
				break;
			case R.id.login_out_text_cancel:

				if (popupWindowLoginOut != null
						&& popupWindowLoginOut.isShowing()) {
					popupWindowLoginOut.dismiss();
				}
				break;

			}

		}
	}

	/**
	 * Uses the same once-only inflation as the other popups. The dismiss listener and button
	 * bindings are reapplied each time, and the caller shows the window at the bottom right.
	 */
	private void photoPopupWindowPhoto() {
		v_cover.setVisibility(View.VISIBLE);
		if (v_photo == null) {
			v_photo = getLayoutInflater().inflate(R.layout.popup_window_photo,
					null, false);
		}

		if (popupwindowPhoto == null) {
			popupwindowPhoto = new PopupWindow(v_photo,
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			popupwindowPhoto.setFocusable(true);
			popupwindowPhoto.setOutsideTouchable(true);
			popupwindowPhoto.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.blue_dot));

		}
		popupwindowPhoto.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				v_cover.setVisibility(View.GONE);

			}
		});
		popupwindowPhoto.setAnimationStyle(R.style.Animation_down_top);
		pw_btnfrom_album = (Button) v_photo
				.findViewById(R.id.popup_button_from_album);
		pw_btn_from_photo = (Button) v_photo
				.findViewById(R.id.popup_button_from_photo);
		pw_btn_cancer = (Button) v_photo
				.findViewById(R.id.popup_button_from_cancer);

		pw_btnfrom_album.setTypeface(typeface);
		pw_btn_from_photo.setTypeface(typeface);
		pw_btn_cancer.setTypeface(typeface);
		pw_btnfrom_album.setOnClickListener(listener);
		pw_btn_from_photo.setOnClickListener(listener);
		pw_btn_cancer.setOnClickListener(listener);
	}
}
