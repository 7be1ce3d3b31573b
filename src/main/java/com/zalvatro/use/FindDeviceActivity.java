/*
 * Lets the user make a bound device respond by writing a fixed byte command over Bluetooth LE.
 * initList reads the saved device addresses and names, and onCreate picks a layout by their count:
 * a no-device notice for zero, one inflated cell added to a LinearLayout for one, and a GridView
 * fed by GridAdapter for more. Each cell compares its address with the address that the shared
 * BluetoothLeService from BoundMoreDeviceActivity is connected to. Only a match in the connected
 * state gets the connected look and, on a name click, the write; any other case shows a "not
 * connected" toast. onDestroy disconnects that service if it is connected or connecting.
 */
package com.zalvatro.use;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothProfile;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvatro.R;
import com.zalvatro.methods.ControlUI;
import com.zalvatro.methods.CustomToast;
import com.zalvatro.methods.DeviceInfo;
import com.zalvatro.methods.SharedPreferencesUse;
import com.zalvatro.methods.SysApplication;
import com.zalvatro.methods.TextTypeFace;
import com.zalvatro.service.BluetoothLeService;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class FindDeviceActivity extends Activity {
	public static final String TAG = FindDeviceActivity.class.getSimpleName();
	private TextView tv_back;// 返回
	private TextView tv_title;// 发现我的设备
	private TextView tv_hint1;// 提示
	private TextView tv_hint2;// 提示2
	private TextView tv_no_device;// 未发现设备
	private ImageView img_no_device_left;// 左 无设备图片
	private ImageView img_no_device_right;// 右 无设备图片
	private Resources resources;// 资源加载器
	private Typeface typeFace;
	private Handler mHandler;

	private GridView find_gridView;// 网格布局

	private TextView tv_device_name;// 设备名称
	private TextView tv_devie_connect_state;// 连接状态
	private View v_brakground;// 背景
	/** 设备数量 */
	private int deviceListSize;
	/** 设备地址集合 */
	private ArrayList<String> deviceAddressList;
	/** 设备名称集合 */
	private ArrayList<String> deviceNameList;

	/** 发送手环查找设备需要发送的字段 */
	private byte[] findByte = new byte[] {
			// "TQ+FIND:46" 末尾补0
			0x54, 0x51, 0x2B, 0x46, 0x49, 0x4E, 0x44, 0x3A, 0x34, 0x36, 0x00, };
	/** 蓝牙服务 */
	private BluetoothLeService mBluetoothLeService;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/* 注册到管理所有的Activity */
		SysApplication.getInstance().addActivity(this);
		/* 设置沉浸模式 */
		ControlUI.setUiTheme(this, getWindow());
		setContentView(R.layout.activity_find_device);

		/* 实例化设备地址与名称集合 */
		initList();
		/* 实例化控件 */
		initView();
		mHandler = new Handler();
		// The count comes from the address list, while get(0) and get(position) index both the
		// address and name lists, so the two lists are expected to have the same length.
		if (deviceListSize == 0) {
			tv_hint1.setVisibility(View.GONE);
			tv_hint2.setVisibility(View.GONE);
			// The no-device views are looked up only in this branch, so they stay null when
			// devices exist.
			img_no_device_left = (ImageView) findViewById(R.id.find_device_image_left);
			img_no_device_right = (ImageView) findViewById(R.id.find_device_image_right);
			tv_no_device = (TextView) findViewById(R.id.find_device_text_no_device);
			tv_no_device.setTypeface(typeFace);
			img_no_device_left.setImageResource(R.drawable.icon_no_device_left);
			img_no_device_right.setVisibility(View.VISIBLE);
			tv_no_device.setVisibility(View.VISIBLE);
		} else {
			/* 获取有设备连接的蓝牙服务 */
			mBluetoothLeService = BoundMoreDeviceActivity.getService();

			if (deviceListSize == 1) {
				LinearLayout ll = (LinearLayout) findViewById(R.id.find_device_linearlayout);
				ll.setVisibility(View.VISIBLE);

				// The single device reuses the grid cell layout, but the cell is inflated with no
				// parent and added to the LinearLayout directly, without an adapter.
				View convertView = LayoutInflater.from(this).inflate(
						R.layout.view_find_device_grid_style, null);
				tv_device_name = (TextView) convertView
						.findViewById(R.id.view_find_device_text_name);
				v_brakground = convertView
						.findViewById(R.id.view_find_device_background);
				tv_devie_connect_state = (TextView) convertView
						.findViewById(R.id.view_find_device_connect_state);

				tv_devie_connect_state.setTypeface(typeFace);
				tv_device_name.setTypeface(typeFace);

				/* 设置名称 */
				tv_device_name.setText(deviceNameList.get(0));

				ll.addView(convertView);

				/* 判断连接状态（2 为已连接） */
				if (mBluetoothLeService.getDeviceAddressConnectting() != null
						&& mBluetoothLeService.getDeviceAddressConnectting()
								.equals(deviceAddressList.get(0))
						&& mBluetoothLeService.getBluetoothConntectState() == BluetoothProfile.STATE_CONNECTED) {

					v_brakground.setBackground(resources
							.getDrawable(R.drawable.icon_box_button_connect));
					v_brakground.setClickable(true);
					tv_devie_connect_state.setVisibility(View.GONE);
				} else {
					v_brakground.setClickable(false);
					tv_devie_connect_state.setText("未连接");
				}

				/* 监听 */
				tv_device_name
						.setOnClickListener(new android.view.View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// The state is checked again at click time, because the connection
								// may have changed since the cell was drawn.
								if (mBluetoothLeService
										.getDeviceAddressConnectting() != null
										&& mBluetoothLeService
												.getDeviceAddressConnectting()
												.equals(deviceAddressList
														.get(0))
										&& mBluetoothLeService
												.getBluetoothConntectState() == BluetoothProfile.STATE_CONNECTED) {

									Log.i(TAG, "写查找设备的信息");
									mBluetoothLeService
											.writeGattCharacteristic5(findByte);
								} else {
									CustomToast.ShowBottom(
											FindDeviceActivity.this, "设备未连接");
								}
							}
						});

			} else {
				/* 实例化GridView */
				findGridLayout();
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	public void onResume() {
		super.onResume();
		// 计数与统计
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		// 计数与统计
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		/* 取消管理所有的Activity */
		SysApplication.getInstance().removeActivity(this);

		/* 断开连接 */
		if (mBluetoothLeService != null) {
			/* 判断蓝牙连接状态（2 已连接，1 连接中） */
			if (mBluetoothLeService.getBluetoothConntectState() == BluetoothProfile.STATE_CONNECTED
					|| mBluetoothLeService.getBluetoothConntectState() == BluetoothProfile.STATE_CONNECTING) {
				// Example: a service in STATE_CONNECTING (1) or STATE_CONNECTED (2) gets
				// disconnect(), and any other state is left alone. With zero devices
				// mBluetoothLeService stays null and this step is skipped.
				mBluetoothLeService.disconnect();
			}
		}
	}

	/**
	 * 
	 * <p>
	 * 方法介绍：初始化设备地址与名称集合
	 * </p>
	 */
	private void initList() {
		SharedPreferencesUse s = SharedPreferencesUse.getInstance(this);
		DeviceInfo deviceInfo = new DeviceInfo();

		// The null checks load each list at most once per activity instance; a new screen reads
		// them fresh from preferences.
		if (deviceAddressList == null) {
			deviceAddressList = deviceInfo.getDeviceAddressList(s);
		}

		if (deviceNameList == null) {
			deviceNameList = deviceInfo.getDeviceNameList(s);
		}
		// The count follows the address list only; the name list is not counted.
		deviceListSize = deviceAddressList.size();
		resources = getResources();
	}

	/**
	 * 
	 * <p>
	 * 方法介绍：网格布局
	 * </p>
	 */
	private void findGridLayout() {
		// Called only when more than one device is saved.
		find_gridView = (GridView) findViewById(R.id.find_device_gridlayout);

		GridAdapter adapter = new GridAdapter();
		find_gridView.setAdapter(adapter);

	}

	/**
	 * 
	 * <p>
	 * 方法介绍：实例化控件
	 * </p>
	 */
	private void initView() {
		tv_back = (TextView) findViewById(R.id.find_device_text_back);
		tv_title = (TextView) findViewById(R.id.find_device_text_title);
		tv_hint1 = (TextView) findViewById(R.id.find_device_text_hint1);
		tv_hint2 = (TextView) findViewById(R.id.find_device_text_hint2);
		typeFace = TextTypeFace.textFont(this);
		tv_back.setTypeface(typeFace);
		tv_title.setTypeface(typeFace);
		tv_hint1.setTypeface(typeFace);
		tv_hint2.setTypeface(typeFace);
		/* 设置返回按钮的位置 */
		ControlUI.backToLifeText(this, tv_back);
		tv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();

			}
		});
	}

	/**
	 * 查找设备界面的网格布局设配器
	 * 
	 */
	class GridAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		public GridAdapter() {
			// Cache the LayoutInflate to avoid asking for a new one each time.
			mInflater = LayoutInflater.from(FindDeviceActivity.this);

		}

		/**
		 * The cell count equals deviceListSize, which is fixed when the screen is created. The
		 * adapter is never notified, so the grid shows the lists as initList read them.
		 */
		public int getCount() {
			return deviceListSize;
		}

		public Object getItem(int position) {
			return deviceNameList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			// A recycled cell skips inflation, so every view below is looked up and reset on each
			// call.
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.view_find_device_grid_style, null);

			}
			// These activity fields are overwritten by each getView call, so after layout they
			// point to whichever cell was bound last. The click listener below relies on position
			// instead.
			tv_device_name = (TextView) convertView
					.findViewById(R.id.view_find_device_text_name);
			v_brakground = convertView
					.findViewById(R.id.view_find_device_background);
			tv_devie_connect_state = (TextView) convertView
					.findViewById(R.id.view_find_device_connect_state);

			tv_devie_connect_state.setTypeface(typeFace);
			tv_device_name.setTypeface(typeFace);
			
			/* 设置名称 */
			tv_device_name.setText(deviceNameList.get(position));

			/* 判断连接状态（2 为已连接） */
			if (mBluetoothLeService.getDeviceAddressConnectting() != null
					&& mBluetoothLeService.getDeviceAddressConnectting().equals(
					deviceAddressList.get(position))
					&& mBluetoothLeService.getBluetoothConntectState() == BluetoothProfile.STATE_CONNECTED) {

				v_brakground.setBackground(resources
						.getDrawable(R.drawable.icon_box_button_connect));
				v_brakground.setClickable(true);
				tv_devie_connect_state.setVisibility(View.GONE);
			} else {
				// a recycled cell may come from the connected device
				v_brakground.setBackground(resources
						.getDrawable(R.drawable.icon_box_button_disconnect));
				v_brakground.setClickable(false);
				tv_devie_connect_state.setVisibility(View.VISIBLE);
				tv_devie_connect_state.setText("未连接");
			}

			/* 监听 */
			tv_device_name.setOnClickListener(new android.view.View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// position is final and captured, so each listener checks and writes for its
					// own cell's address even after the shared view fields move on.
					if (mBluetoothLeService
							.getDeviceAddressConnectting() != null
							&& mBluetoothLeService
									.getDeviceAddressConnectting().equals(
											deviceAddressList.get(position))
							&& mBluetoothLeService
									.getBluetoothConntectState() == BluetoothProfile.STATE_CONNECTED) {

						mBluetoothLeService.writeGattCharacteristic5(findByte);
						Log.i(TAG, "写查找设备的信息");
					} else {
						CustomToast.ShowBottom(FindDeviceActivity.this, "设备未连接");
					}
				}
			});

			return convertView;
		}
	}
}
