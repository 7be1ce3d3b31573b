/*
 * Lazily created singleton that reports the active network: the ConnectivityManager type constant,
 * such as TYPE_WIFI, or -1 when nothing is connected.
 */
package com.zalvatro.methods;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络连接状态
 */
public class IntnetState {

	private static IntnetState instance;

	public static synchronized IntnetState getInstance() {
		if (null == instance) {
			instance = new IntnetState();
		}
		return instance;
	}

	/**
	 * 返回当前连接的网络类型，没有网络时为-1
	 */
	public int getConnectedType(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		// A network that exists but is still connecting also gives -1.
		if (info != null && info.isConnected()) {
			return info.getType();
		}
		return -1;
	}
}
