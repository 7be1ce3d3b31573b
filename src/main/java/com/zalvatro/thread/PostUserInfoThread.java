/*
 * A page sets its TAG with setActivty and the needed fields through the setters, then calls one
 * request method. That method builds the parameter map at once from the current fields and hands
 * it to post. post runs the HTTP call on a new thread and broadcasts the state. A setter called
 * after a request starts does not change that request, but callers of the shared instance
 * overwrite each other's fields.
 */
package com.zalvatro.thread;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.zalvatro.R;
import com.zalvatro.methods.CustomToast;
import com.zalvatro.methods.EncryptClass;
import com.zalvatro.methods.IntnetState;
import com.zalvatro.methods.PostStandardData;
import com.zalvatro.methods.SharedPreferencesUse;

import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 用户账号的后台请求。每个请求在自己的线程里发出，签名方式与PostDeviceAddress相同；
 * 结果以广播返回，动作名为"com.zalvatro.mathods." + 类型 + 发出请求时的页面TAG，
 * 状态值为"return_value_is_" + 服务器的res，网络或解析失败时为"return_value_is_error"。
 */
public class PostUserInfoThread {

	private static final String TAG = PostUserInfoThread.class.getSimpleName();
	/**
	 * Action prefix; most actions get the page TAG appended when sent, so a reply reaches the page
	 * that asked.
	 */
	private static final String ACTION = "com.zalvatro.mathods.";
	public static final String ACTION_THREAD_IS_EXIST_PHONE = ACTION + "ACTION_THREAD_IS_EXIST_PHONE";
	public static final String ACTION_THREAD_CREATE_USER = ACTION + "ACTION_THREAD_CREATE_USER";
	public static final String ACTION_THREAD_SEND_CHECK_CODE = ACTION + "ACTION_THREAD_SEND_CHECK_CODE";
	public static final String ACTION_THREAD_CHECK_CODE_BOND = ACTION + "ACTION_THREAD_CHECK_CODE_BOND";
	public static final String ACTION_THREAD_CHECK_CODE_FORGET = ACTION + "ACTION_THREAD_CHECK_CODE_FORGET";
	public static final String ACTION_THREAD_CHANG_PHONE_NUMBER = ACTION + "ACTION_THREAD_CHANG_PHONE_NUMBER";
	public static final String ACTION_THREAD_MODIFY_PASSWORD = ACTION + "ACTION_THREAD_MODIFY_PASSWORD";
	public static final String ACTION_THREAD_FEEDBACK = ACTION + "ACTION_THREAD_FEEDBACK";
	public static final String ACTION_THREAD_GET_BOUND_DEVICE = ACTION + "ACTION_THREAD_GET_BOUND_DEVICE";

	private static PostUserInfoThread instance;
	private Context context;
	private SharedPreferencesUse shareUse;
	private String activity, phoneNumber, password, oldPassword, checkcode, oldPhoneNumber, content;

	/**
	 * Public, so separate instances with their own fields can exist beside the shared one.
	 */
	public PostUserInfoThread(Context context) {
		this.context = context.getApplicationContext();
		shareUse = SharedPreferencesUse.getInstance(context);
	}

	public static synchronized PostUserInfoThread getInstance(Context context) {
		if (null == instance) {
			instance = new PostUserInfoThread(context);
		}
		return instance;
	}

	public void setActivty(String activity) {
		this.activity = activity;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setOldPassword(String oldPassword) {
		this.oldPassword = oldPassword;
	}

	public void setCheckcode(String checkcode) {
		this.checkcode = checkcode;
	}

	public void setOldPhoneNumber(String oldPhoneNumber) {
		this.oldPhoneNumber = oldPhoneNumber;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * 网络是否连通，未连通时提示
	 */
	public boolean ifIntnet() {
		// -1 is the no-connection value of getConnectedType; the toast is shown here, so callers
		// only check the result.
		if (IntnetState.getInstance().getConnectedType(context) == -1) {
			CustomToast.ShowBottom(context, context.getString(R.string.network_is_not_connected));
			return false;
		}
		return true;
	}

	/**
	 * 当前页面用于注册广播的过滤器
	 */
	public IntentFilter makeIntentFilter() {
		IntentFilter filter = new IntentFilter();
		// Uses the TAG current at this call, so setActivty must come first; the same TAG must be
		// current when requests are sent, or the actions will not match.
		filter.addAction(ACTION_THREAD_IS_EXIST_PHONE + activity);
		filter.addAction(ACTION_THREAD_CREATE_USER + activity);
		filter.addAction(ACTION_THREAD_SEND_CHECK_CODE + activity);
		filter.addAction(ACTION_THREAD_CHECK_CODE_BOND + activity);
		filter.addAction(ACTION_THREAD_CHECK_CODE_FORGET + activity);
		filter.addAction(ACTION_THREAD_CHANG_PHONE_NUMBER + activity);
		filter.addAction(ACTION_THREAD_MODIFY_PASSWORD + activity);
		// The bound-device action is registered without a page suffix.
		filter.addAction(ACTION_THREAD_GET_BOUND_DEVICE);
		return filter;
	}

	public void isexistphone() {
		post(R.string.url_isexistphone, ACTION_THREAD_IS_EXIST_PHONE + activity, "is_exist_phone_state",
				params("phone_number", phoneNumber));
	}

	public void createUser() {
		post(R.string.url_createUser, ACTION_THREAD_CREATE_USER + activity, "create_state",
				params("phone_number", phoneNumber, "password", password));
	}

	/**
	 * 登录成功时保存用户id并获取已绑定的设备，获取完成后发出ACTION_THREAD_GET_BOUND_DEVICE
	 */
	public void login() {
		// Login replies go out on the create-user action under the extra key login_state, so a
		// page tells them apart by the extra key.
		post(R.string.url_user_login, ACTION_THREAD_CREATE_USER + activity, "login_state",
				params("phone_number", phoneNumber, "password", password));
	}

	public void sendCheckCode() {
		post(R.string.url_sendcheckcode, ACTION_THREAD_SEND_CHECK_CODE + activity, "send_check_code_state",
				params("phone_number", phoneNumber));
	}

	public void checkcodeBond() {
		post(R.string.url_checkcodebond, ACTION_THREAD_CHECK_CODE_BOND + activity, "check_code_bond_state",
				params("phone_number", phoneNumber, "checkcode", checkcode));
	}

	public void checkcodeForget() {
		post(R.string.url_checkcodeforget, ACTION_THREAD_CHECK_CODE_FORGET + activity, "check_code_forget_state",
				params("phone_number", phoneNumber, "checkcode", checkcode));
	}

	public void changPhoneNumber() {
		post(R.string.url_ChangePhone, ACTION_THREAD_CHANG_PHONE_NUMBER + activity, "chang_phone_number_state",
				params("phone_number", phoneNumber, "old_phone_number", oldPhoneNumber));
	}

	public void modifyPassword() {
		post(R.string.url_modifypassword, ACTION_THREAD_MODIFY_PASSWORD + activity, "modify_password_state",
				params("phone_number", phoneNumber, "old_password", oldPassword, "password", password));
	}

	public void feedback() {
		// The feedback action carries no page TAG.
		post(R.string.url_feedback, ACTION_THREAD_FEEDBACK, "feedback_state",
				params("phone_number", phoneNumber, "content", content));
	}

	public void updateUser() {
		// The nickname is taken from the content field; action is null, so no broadcast is sent.
		post(R.string.url_updateuser, null, null, params("phone_number", phoneNumber, "nick_name", content));
	}

	/**
	 * 获取用户信息，保存昵称
	 */
	public void getUser() {
		post(R.string.url_getUser, null, null, params("phone_number", phoneNumber));
	}

	/**
	 * Takes alternating keys and values; an odd count throws ArrayIndexOutOfBoundsException. A
	 * null value stays in the map: sigInformation skips it and JSONObject.put drops the key.
	 */
	private Map<String, String> params(String... keyValues) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		for (int i = 0; i < keyValues.length; i += 2) {
			map.put(keyValues[i], keyValues[i + 1]);
		}
		return map;
	}

	private void post(final int urlId, final String action, final String extra, final Map<String, String> paramMap) {
		new Thread() {
			public void run() {
				// Stays the error state unless a reply is parsed and has res; a non-ERROR reply
				// that is not JSON or lacks res throws, and ends here too.
				String state = "return_value_is_error";
				String id = null;
				try {
					// call_id is added on the worker thread, after the map was built, and is both
					// signed and posted.
					paramMap.put("call_id", PostStandardData.instance(context).callId());
					JSONObject obj = new JSONObject();
					obj.put("api_key", "API_KEY_PLACEHOLDER");
					obj.put("api_sig", EncryptClass.MD5(PostStandardData.instance(context).sigInformation(paramMap)));
					// Every signed parameter is also posted; api_key and api_sig are posted but
					// not signed.
					for (Map.Entry<String, String> entry : paramMap.entrySet()) {
						obj.put(entry.getKey(), entry.getValue());
					}
					String postReturn = PostStandardData.instance(context).postData(obj,
							new URL(context.getResources().getString(urlId)));
					// postData reports each failure as the literal ERROR, so a reply equal to that
					// text also counts as a failure.
					if (!postReturn.equals("ERROR")) {
						JSONObject reply = new JSONObject(postReturn);
						String res = reply.getString("res");
						// e.g. res "0" gives return_value_is_0.
						state = "return_value_is_" + res;
						// Null when the reply has no user_id, so the extra is then left out.
						id = reply.optString("user_id", null);
						// urlId is the only record of which request this thread is running.
						if (res.equals("0") && urlId == R.string.url_user_login) {
							shareUse.saveData("id", id);
							// The id is saved before the bound-device fetch starts.
							new PostDeviceAddress(context).getBondDevice();
						} else if (res.equals("0") && urlId == R.string.url_getUser) {
							shareUse.saveData("nick_name", reply.optString("nick_name", ""));
						} else if (!res.equals("0")) {
							Log.w(TAG, "错误原因" + reply.optString("error"));
						}
					}
				} catch (Exception e) {
					Log.e(TAG, "请求异常" + e);
				}
				// The broadcast goes out even after an exception, carrying the error state, so a
				// page waiting on an action always gets a reply.
				if (action != null) {
					Intent intent = new Intent(action);
					intent.putExtra(extra, state);
					if (id != null) intent.putExtra("return_id_value", id);
					// Sent from the worker thread through the application context; registered
					// receivers run on the main thread.
					context.sendBroadcast(intent);
				}
			}
		}.start();
	}
}
