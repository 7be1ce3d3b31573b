/*
 * Lists the devices kept in SharedPreferencesUse and lets the user rename one through a popup at
 * the bottom of the screen. onCreate either shows the empty-state views or builds an adapter that
 * re-reads the stored lists on every call, so notifyDataSetChanged is enough to refresh the rows.
 * Tapping a row stores the matching address in deviceAddress, which the popup and the confirm
 * handler both read later. Confirming a non-empty name while a network is connected sends it
 * through PostDeviceAddress, saves it locally and dismisses the popup, whose dismiss listener
 * hides the cover view.
 */
package com.zalvatro.use;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalvatro.R;
import com.zalvatro.methods.ControlUI;
import com.zalvatro.methods.CustomToast;
import com.zalvatro.methods.DeviceInfo;
import com.zalvatro.methods.IntnetState;
import com.zalvatro.methods.SharedPreferencesUse;
import com.zalvatro.methods.SysApplication;
import com.zalvatro.methods.TextTypeFace;
import com.zalvatro.thread.PostDeviceAddress;
import com.umeng.analytics.MobclickAgent;

/**
 * 修改设备昵称界面
 * */
public class ChangeDeviceNameActivity extends Activity {
	public static final String TAG = ChangeDeviceNameActivity.class.getSimpleName();
	/**
	 * Gates the per-row log in getView and is off by default.
	 */
	private boolean debug =false;
	private ListView listView;// 设备列表
	private TextView tv_back;
	private TextView tv_no_device;
	private TextView tv_title;
	private ImageView img_no_device_left;
	private ImageView img_no_device_right;
	private ClickListener listener;
	private Typeface typeFace;// 加载字体
	private SharedPreferencesUse shareUse;
	private String nickname;
	private PopupWindow popupWindowModify;// 弹出框
	private BaseAdapter baseAdapter;
	/**
	 * Address of the row last tapped; it is set before the popup is built and read again when the
	 * new name is confirmed.
	 */
	private String deviceAddress;
	private DeviceInfo deviceInfo;
	private PostDeviceAddress postDevice;
	/**
	 * Popup widgets, looked up again from customView each time the popup is prepared.
	 */
	private EditText p_et_nickname = null;
	private TextView p_tv_remind = null;
	private TextView p_tv_cancel = null; 
	private TextView p_tv_comfirm = null; 
	private TextView p_tv_hint = null;
	private TextView p_tv_title = null;
	/**
	 * Full-screen cover shown behind the popup and hidden again by the popup's dismiss listener.
	 */
	private View v_cover = null;
	private View customView = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		ControlUI.setUiTheme(this, getWindow());
		setContentView(R.layout.activity_change_device_name);
		shareUse = SharedPreferencesUse.getInstance(this);
		initView();
		postDevice = new PostDeviceAddress(this);
		deviceInfo = new DeviceInfo();
		// With no stored devices the adapter is never created, so baseAdapter stays null, which
		// onResume checks before refreshing.
		if(deviceInfo.getDeviceListSize(shareUse) == 0){
			tv_no_device = (TextView)findViewById(R.id.change_device_name_text_no_device);
			img_no_device_left = (ImageView)findViewById(R.id.change_device_name_no_one_image_left);
			img_no_device_right = (ImageView)findViewById(R.id.change_device_name_no_one_image_right);
			img_no_device_left.setVisibility(View.VISIBLE);
			img_no_device_right.setVisibility(View.VISIBLE);
			tv_no_device.setTypeface(typeFace);
			tv_no_device.setVisibility(View.VISIBLE);
		}else{
			initBaseAdapter();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Refreshes the rows in case stored names changed while this screen was in the background.
		if(baseAdapter != null){
			baseAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Closes the popup when the activity leaves the screen; dismissing also runs the listener
		// that hides the cover.
		if (popupWindowModify != null && popupWindowModify.isShowing()) {
			popupWindowModify.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SysApplication.getInstance().removeActivity(this);
	}
	
	/**
	 * 初始化所有的设备名称
	 * */
	private void initBaseAdapter(){
		baseAdapter = new BaseAdapter() {
			@Override
			public long getItemId(int arg0) {
				return 0;
			}
			@Override
			public Object getItem(int arg0) {
				return null;
			}
			@Override
			public int getCount() {
					// The count is read from preferences on every call instead of being cached, so
					// it follows stored changes after notifyDataSetChanged.
					return deviceInfo.getDeviceListSize(shareUse);
			}
			
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder viewHolder;
				// New rows are inflated and get a holder; recycled rows reuse the holder kept in
				// their tag.
				if(convertView == null){
					viewHolder = new ViewHolder();
					convertView = LayoutInflater.from(ChangeDeviceNameActivity.this).inflate(R.layout.list_change_device_name, null ,false);
					viewHolder.tv_device_name = (TextView) convertView.findViewById(R.id.list_change_device_name);
					viewHolder.tv_device_name.setTypeface(typeFace);
					convertView.setTag(viewHolder);
				}else{
					viewHolder = (ViewHolder) convertView.getTag();
				}
				if(debug){
					Log.i(TAG,"加载设备名称之前可以打印日志");
				}
				// The name list is fetched from preferences for each row and indexed by position,
				// so it has to be at least as long as the count returned above.
				viewHolder.tv_device_name.setText(deviceInfo.getDeviceNameList(shareUse).get(position));
				return convertView;
			}
		};
		listView.setAdapter(baseAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View convertView, int position, long arg3) {
				// The address list is read at the same position as the name list, so row n renames
				// the device stored at address n.
				deviceAddress = deviceInfo.getDeviceAddressList(shareUse).get(position);
				popupWindowModifyNickname();
				popupWindowModify.showAtLocation(convertView, Gravity.BOTTOM, 0, 0);
			}
		});
	}
	
	/**
	 * Keeps a row's TextView so that recycled rows skip findViewById.
	 */
	public static  class ViewHolder{
		TextView tv_device_name;
	}
	
	/**
	 * 修改昵称的提示框
	 * */
	private void popupWindowModifyNickname(){
		v_cover.setVisibility(View.VISIBLE);
		// The layout and the popup are built only once and then reused for later taps; only the
		// text, filters and listeners are set again each time.
		if(customView == null){
			customView =getLayoutInflater().inflate(R.layout.modify_nickname_dialog, null,false);
		}
		if (popupWindowModify == null) {
			popupWindowModify = new PopupWindow(customView,
					android.view.ViewGroup.LayoutParams.MATCH_PARENT,
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			popupWindowModify.setAnimationStyle(R.style.Animation_down_top);
			// Focus together with INPUT_METHOD_NEEDED and ADJUST_RESIZE lets the EditText bring up
			// the keyboard while the popup stays above it.
			popupWindowModify.setFocusable(true);// 获得焦点
			popupWindowModify.setOutsideTouchable(true);
			popupWindowModify.setBackgroundDrawable(getResources().getDrawable(R.drawable.blue_dot));
			popupWindowModify.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
			popupWindowModify.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		}
		popupWindowModify.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				v_cover.setVisibility(View.GONE);
			}
		});

		p_tv_title = (TextView) customView.findViewById(R.id.modify_niackname_dialog_text_title);// 标题
		p_tv_hint = (TextView) customView.findViewById(R.id.modify_niackname_dialog_text_hint);// 提示文字修改设备昵称
		p_tv_comfirm = (TextView) customView.findViewById(R.id.modify_niackname_dialog_negativeButton);// 确认
		p_tv_cancel = (TextView) customView.findViewById(R.id.modify_niackname_dialog_positiveButton); // 取消
		p_et_nickname = (EditText) customView.findViewById(R.id.modify_niackname_dialog_edit);// 呢称输入
		p_tv_remind = (TextView) customView.findViewById(R.id.modify_niackname_dialog_remind_edit); // 提示

		p_tv_title.setTypeface(typeFace);
		p_tv_hint.setTypeface(typeFace);
		p_tv_remind.setTypeface(typeFace);
		p_tv_cancel.setTypeface(typeFace);
		p_tv_comfirm.setTypeface(typeFace);
		p_et_nickname.setTypeface(typeFace);
		nickname = shareUse.getdeviceName(deviceAddress);
		// Only a non-empty stored name is copied into the field, else it is cleared. The cursor is
		// put at its end and the remaining count is derived from it, e.g. a 4-character name
		// shows 6 left.
		if(nickname != null && !nickname.equals("")){
			p_et_nickname.setText(nickname);
			p_et_nickname.setSelection(nickname.length());
			p_et_nickname.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
			p_tv_remind.setText("还剩" + ( 10 - nickname.length()) + "个字符");
		}else{
			p_et_nickname.setText("");
		}
		// Caps input at 10 characters, which keeps the remaining count shown by the watcher from
		// going below zero.
		p_et_nickname.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
		p_et_nickname.addTextChangedListener(mTextWatcher);
		p_tv_cancel.setOnClickListener(listener);
		p_tv_comfirm.setOnClickListener(listener);
	}

	// 输入框限制字数
	TextWatcher mTextWatcher = new TextWatcher() {
		// Last text passed to onTextChanged; afterTextChanged reads it to work out the remaining
		// count.
		private CharSequence temp;

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			this.temp = s;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Resets the colour to grey in case the empty-name error had turned it red, then shows
			// 10 minus the length, e.g. 7 characters give 3 left.
			p_tv_remind.setTextColor(getResources().getColor(R.color.black_757575));
			p_tv_remind.setText("还剩"+ ( 10 - temp.length()) + "个字符");
		}
	};
	
	/**
	 * 初始化一些控件
	 * */
	private void initView() {
		v_cover = findViewById(R.id.change_device_name_cover);
		v_cover.setVisibility(View.GONE);// 后面的浮层
		tv_back = (TextView) findViewById(R.id.change_device_name_text_back1);
		tv_title = (TextView) findViewById(R.id.change_device_name_text_title);
		listView = (ListView) findViewById(R.id.change_device_name_list_item);
		typeFace = TextTypeFace.textFont(this);// 字体
		tv_back.setTypeface(typeFace);
		tv_title.setTypeface(typeFace);
		listener = new ClickListener();
		tv_back.setOnClickListener(listener);
		ControlUI.backToLifeText(this, tv_back);
	}
	

	/**
	 * Handles the back label and both popup buttons, chosen by view id.
	 */
	private class ClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.change_device_name_text_back1:
				finish();
				break;
			// This id belongs to the cancel button, which only closes the popup.
			case R.id.modify_niackname_dialog_positiveButton:
				if (popupWindowModify != null && popupWindowModify.isShowing()) {
					popupWindowModify.dismiss();
				}
				break;
			// This id belongs to the confirm button.
			case R.id.modify_niackname_dialog_negativeButton:
				nickname = p_et_nickname.getText().toString();
				if (nickname.length() == 0) {
					p_tv_remind.setTextColor(getResources().getColor(R.color.red));
					p_tv_remind.setText("设备名称不能为空");
				} else if(IntnetState.getInstance().getConnectedType(ChangeDeviceNameActivity.this) == -1){
						CustomToast.ShowBottom(ChangeDeviceNameActivity.this, getResources().getString(R.string.network_is_not_connected));
				}else{
						baseAdapter.notifyDataSetChanged();
						// Sends the new name to the server, then saves it under the same address
						// before the popup closes.
						postDevice.addBondDevice(nickname, deviceAddress);
						shareUse.saveDeviceName(deviceAddress, nickname);
						if (popupWindowModify != null && popupWindowModify.isShowing()) {
							popupWindowModify.dismiss();
						}
				}
				break;
			}
		}
	}
}
