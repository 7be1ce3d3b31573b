/*
 * Addresses come from splitting the stored string, and names are looked up per address in the same
 * order, so both lists line up by index.
 */
package com.zalvatro.methods;

import java.util.ArrayList;

/**
 * 已绑定设备的列表，取自"BleAddress"（空格分隔，可能以空格开头）
 */
public class DeviceInfo {

	public int getDeviceListSize(SharedPreferencesUse shareUse) {
		return getDeviceAddressList(shareUse).size();
	}

	public ArrayList<String> getDeviceAddressList(SharedPreferencesUse shareUse) {
		ArrayList<String> list = new ArrayList<String>();
		// Trimming first and skipping blank pieces handles leading and doubled spaces; e.g. " A
		// B" gives [A, B].
		for (String address : shareUse.getDeviceAddress().trim().split(" ")) {
			if (address.trim().length() > 0) {
				list.add(address.trim());
			}
		}
		return list;
	}

	public ArrayList<String> getDeviceNameList(SharedPreferencesUse shareUse) {
		ArrayList<String> list = new ArrayList<String>();
		for (String address : getDeviceAddressList(shareUse)) {
			list.add(shareUse.getdeviceName(address));
		}
		return list;
	}
}
