/*
 * Feeds the device list from saved preferences: the row count and address list come from
 * DeviceInfo at construction, and each row reads name, use state and battery for its address from
 * SharedPreferencesUse. Callers refresh by calling both setters and then notifying the list; the
 * two must agree, because getView indexes the address list with every position below the count.
 */
package com.zalvatro.customview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvatro.R;
import com.zalvatro.methods.DeviceInfo;
import com.zalvatro.methods.SharedPreferencesUse;
import com.zalvatro.methods.TextTypeFace;
import com.zalvatro.service.BluetoothLeService;

import java.util.ArrayList;

public class HomePageBaseAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private ArrayList<String> deviceAddressList;
	private Context context;
	private SharedPreferencesUse shareUse;
	private Typeface typeFace;
	private Resources resources;
	/**
	 * Row count returned by getCount; it is kept separately and is not derived from
	 * deviceAddressList.
	 */
	private int deviceSize = 0;

	/**
	 * Holds a row's three text views in its tag so recycled rows skip findViewById.
	 */
	private static class ViewHolderDevice {
		TextView tv_device_name;
		TextView tv_use_state;
		TextView tv_electricity;
	}

	public HomePageBaseAdapter(Context context, LayoutInflater aInflater) {
		this.context = context;
		this.mInflater = aInflater;
		// 初始化全局适用的偏好类对象
		shareUse = SharedPreferencesUse.getInstance(this.context);
		resources = context.getResources();
		// 初始化界面显示数据长度——设备数
		deviceSize = new DeviceInfo().getDeviceListSize(shareUse);
		deviceAddressList = new DeviceInfo().getDeviceAddressList(shareUse);
		// 列表文字使用的字体
		typeFace = TextTypeFace.textFont(context);
	}

	/**
	 * Neither setter notifies observers, so the list only redraws after the caller calls
	 * notifyDataSetChanged.
	 */
	public void setListSize(int listSize) {
		deviceSize = listSize;
	}

	public void setDeviceAddressList(ArrayList<String> deviceAddressList) {
		this.deviceAddressList = deviceAddressList;
	}

	@Override
	public int getCount() {
		return deviceSize;
	}

	@Override
	public Object getItem(int arg0) {
		// Rows are driven only by position into deviceAddressList, so item and id carry no data.
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolderDevice viewHolderDevice;
		// Only a new row is inflated and given the typeface; a recycled convertView already has
		// both.
		if (convertView == null) {
			viewHolderDevice = new ViewHolderDevice();
			convertView = mInflater.inflate(R.layout.home_page_address_list, null, false);
			viewHolderDevice.tv_device_name = (TextView) convertView.findViewById(R.id.device_name);
			viewHolderDevice.tv_use_state = (TextView) convertView.findViewById(R.id.devcie_use_state);
			viewHolderDevice.tv_electricity = (TextView) convertView.findViewById(R.id.devoice_use_electricity);
			viewHolderDevice.tv_device_name.setTypeface(typeFace);
			viewHolderDevice.tv_electricity.setTypeface(typeFace);
			viewHolderDevice.tv_use_state.setTypeface(typeFace);
			convertView.setTag(viewHolderDevice);
		} else {
			viewHolderDevice = (ViewHolderDevice) convertView.getTag();
		}

		viewHolderDevice.tv_device_name.setText(shareUse.getdeviceName(deviceAddressList.get(position)));
		
		// Several states and any unknown value share the to-be-used label; only the empty state
		// uses a literal instead of a string resource.
		switch (shareUse.getUseState(deviceAddressList.get(position))){
		case BluetoothLeService.USE_STATE_THE_FACTORY:
		case BluetoothLeService.USE_STATE_OUTGASSING:
		case BluetoothLeService.USE_STATE_NON:
			viewHolderDevice.tv_use_state.setText(resources.getString(R.string.device_use_state_to_be_used));
			break;
		case BluetoothLeService.USE_STATE_PUMPING:
			viewHolderDevice.tv_use_state.setText(resources.getString(R.string.device_use_state_air_exhaust));
			break;
		case BluetoothLeService.USE_STATE_FRESH:
		case BluetoothLeService.USE_STATE_CHANGE_FRESH:
			viewHolderDevice.tv_use_state.setText(resources.getString(R.string.device_use_state_fresh));
			break;
		case BluetoothLeService.USE_STATE_EMPTY:
			viewHolderDevice.tv_use_state.setText("真空中");
			break;
		default:
			viewHolderDevice.tv_use_state.setText(resources.getString(R.string.device_use_state_to_be_used));
			break;
		}
		
		int battery = shareUse.getBattery(deviceAddressList.get(position));
		
		// The battery value fills the resource's format string, then a percent sign is appended;
		// for example 8 is formatted, suffixed with %, and colored red because 8 is at most 10,
		// while 11 gets the blue color.
		String temp = String.format(resources.getString(R.string.device_use_electricity), battery);
		viewHolderDevice.tv_electricity.setText(new StringBuilder(temp).append("%").toString());
		if(battery<=10){
			viewHolderDevice.tv_electricity.setTextColor(resources.getColor(R.color.red));
		}else{
			viewHolderDevice.tv_electricity.setTextColor(resources.getColor(R.color.blue_81a9c4));
		}

		return convertView;
	}

	/**
	 * Reports the position itself as the view type of each row.
	 */
	@Override
	public int getItemViewType(int position) {
		return position;
	}

}
