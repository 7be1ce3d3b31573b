/*
 * On creation, resubmits device addresses whose earlier add or delete requests were stored as
 * pending in shared preferences, then starts a PostHistoryTemp thread with the service as its
 * context. The pending lists are read only in onCreate, once per service instance, so later
 * startService calls only log. Both checks share one lazily created PostDeviceAddress, and each
 * address it is given gets its own retrying thread.
 */
package com.zalvatro.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.zalvatro.methods.SharedPreferencesUse;
import com.zalvatro.thread.PostDeviceAddress;
import com.zalvatro.thread.PostHistoryTemp;

public class SendDataService extends Service {
	private PostHistoryTemp historyThread;
	private SharedPreferencesUse shareUse;
	private static final String TAG = SendDataService.class.getSimpleName();
	private PostDeviceAddress postDevice;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.i(TAG, "------------->onCreate");
		// Must be set before the two checks below, which read the pending lists through it.
		shareUse = SharedPreferencesUse.getInstance(this);
		checkAddDevice();
		checkDelectDevice();
		historyThread = new PostHistoryTemp(this);
		historyThread.start();
	}
	/**
	 * 检查sharepreference里面是否有提交添加失败的蓝牙地址，如果有的话，就使用postDevice类继续尝试提交，直到提交成功。
	 */
	private void checkAddDevice(){
		String devcie = shareUse.getPostAddDeviceAddress();
		// Addresses are stored space-separated, and an empty entry ends the loop, so entries after
		// it are not submitted.
		String[] deviceBt = devcie.trim().split(" ");
		if (deviceBt.length>0) {
			if(postDevice==null)postDevice = new PostDeviceAddress(this);
			for (String addr : deviceBt) {
				if(addr==null||addr.length()==0)break;
				postDevice.addBondDevice("智能饭盒", addr);
			}
		}
	}
	
	/**
	 * 检查sharepreference里面是否有提交删除失败的蓝牙地址，如果有的话，就使用postDevice类继续尝试提交，直到提交成功。
	 */
	private void checkDelectDevice(){
		String devcie = shareUse.getPostDelectDeviceAddress();
		String[] deviceBt = devcie.trim().split(" ");
		if (deviceBt.length>0) {
			if(postDevice==null)postDevice = new PostDeviceAddress(this);
			for (String addr : deviceBt) {
				if(addr==null||addr.length()==0)break;
				postDevice.deletelBondDevice(addr);
			}
		}
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i(TAG, "------------->onStartCommand");
		return super.onStartCommand(intent, flags, startId);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i(TAG, "------------->onDestroy");
	}

}
