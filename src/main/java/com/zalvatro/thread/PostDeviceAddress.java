/*
 * Sends bound-device add, delete and list requests to the server, each on a new background thread.
 * Each thread builds a fresh call_id, signs the parameters with sigInformation plus MD5, and posts
 * JSON through PostStandardData. Add and delete loop every 2 s until the server answers res "0";
 * while they fail, they store the address in shared preferences, so SendDataService can resubmit
 * it on its next creation. The list request runs once, saves each returned address and name, and
 * broadcasts so listeners can reload. userId is read from preferences once, in the constructor,
 * and shared by all three.
 */
package com.zalvatro.thread;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.zalvatro.R;
import com.zalvatro.methods.EncryptClass;
import com.zalvatro.methods.PostStandardData;
import com.zalvatro.methods.SharedPreferencesUse;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Sends add, delete and list requests for bound devices. Each call starts a new thread, which
 * keeps its request and reply in its own variables.
 */
public class PostDeviceAddress {
	private SharedPreferencesUse shareUse;
	private Context context;
	private static final String TAG = PostDeviceAddress.class.getSimpleName();
	private String userId;
	
	
	public PostDeviceAddress(Context context) {
		this.context = context;
		shareUse = SharedPreferencesUse.getInstance(context);
		// Read only here, so a user id changed later is not seen by an existing instance; every
		// request signs and sends this captured value.
		userId = shareUse.getInfo("id");
	}

	/**
	 * 向服务器添加绑定的设备地址
	 * @param name
	 * @param address 
	 */
	public void addBondDevice(final String name,final String address){
		// For an empty name or address, no thread is started and nothing is recorded as pending.
		if(address==null||address.length()==0||name==null||name.length()==0)return;
		new Thread() {
			public void run() {
				String call_id,api_sig = null,res = null,error = null,postReturn = null
						,api_sigMD5 = null;
				URL url = null;
				Map<String,String> paramMap = null;
				JSONObject obj = null;
				while (true) {
					// A new call_id is taken on each attempt and the signature is recomputed with
					// it, so each retry is signed over different values.
					call_id = PostStandardData.instance(context).callId();
					//-------------------签名--------------------------
					if(paramMap==null)paramMap = new HashMap<String, String>();
					paramMap.put("user_id", userId);
					paramMap.put("name", name);
					paramMap.put("bt_ip", address);
					paramMap.put("call_id", call_id);
					api_sig = PostStandardData.instance(context).sigInformation(paramMap);
					api_sigMD5 = EncryptClass.MD5(api_sig);
					paramMap.clear();
					//---------------------------------------------------------------
					try {
						url = new URL(context.getResources().getString(R.string.url_AddBondDevice));
						obj = new JSONObject();
						obj.put("api_key", "API_KEY_PLACEHOLDER");
						obj.put("api_sig", api_sigMD5);
						obj.put("user_id", userId);
						obj.put("bt_ip", address);
						obj.put("name", name);
						obj.put("call_id", call_id);
						postReturn = PostStandardData.instance(context).postData(obj, url);
						obj = null;
						if(!postReturn.equals("ERROR")){
							obj =  new JSONObject(postReturn);
							res = obj.getString("res");
							Log.i(TAG, "resutl="+res);
							// Only res "0" ends the loop. "1", any other res and "ERROR" record
							// the address as pending and retry after 2 s.
							if(res.equals("0")){
								Log.i(TAG, "设备地址名称="+name+address);
								shareUse.savePostAddDeviceAddress("delete");
								error = null;
								break;
							}else if(res.equals("1")){
								shareUse.savePostAddDeviceAddress(address);
							}else {
								shareUse.savePostAddDeviceAddress(address);
								error = obj.getString("error");
								Log.i(TAG, "错误原因"+error);
							}
						}else {
							shareUse.savePostAddDeviceAddress(address);
						}
					obj = null;
					url = null;
					} catch (Exception e) {
						// An exception in the request or in reply parsing is only logged. Unlike
						// in deletelBondDevice, the address is not recorded as pending here, but
						// the loop still retries.
						Log.e(TAG, "post设备信息信息异常");
					}
					try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {
					}
				}
			};
		}.start();
	}
	/**
	 * 向后台服务器申请删除绑定了的设备
	 */
	public void deletelBondDevice(final String address){
		// Each call starts its own endless loop, so calling twice with one address runs two loops
		// that both post until each gets res "0".
		new Thread() {
			public void run() {
				String call_id,api_sig = null,res = null,error = null,postReturn = null
						,api_sigMD5 = null;
				URL url = null;
				Map<String,String> paramMap = null;
				JSONObject obj = null;
				while (true) {
					call_id = PostStandardData.instance(context).callId();
					//-------------------签名--------------------------
					if(paramMap==null)paramMap = new HashMap<String, String>();
					paramMap.put("user_id", userId);
					paramMap.put("bt_ip", address);
					paramMap.put("call_id", call_id);
					api_sig = PostStandardData.instance(context).sigInformation(paramMap);
					api_sigMD5 = EncryptClass.MD5(api_sig);
					paramMap.clear();
					//---------------------------------------------------------------
					try {
						url = new URL(context.getResources().getString(R.string.url_DelBondDevice));
						obj = new JSONObject();
						obj.put("api_key", "API_KEY_PLACEHOLDER");
						obj.put("api_sig", api_sigMD5);
						obj.put("user_id", userId);
						obj.put("bt_ip", address);
						obj.put("call_id", call_id);
						postReturn = PostStandardData.instance(context).postData(obj, url);
						obj = null;
						if(!postReturn.equals("ERROR")){
							obj =  new JSONObject(postReturn);
							res = obj.getString("res");
							Log.i(null, "resutl="+res);
							// A res other than "0" or "1" records nothing and retries after 2 s.
							if(res.equals("0")){
								Log.i(TAG, "解绑成功");
								shareUse.savePostDelectDeviceAddress("delete");
								break;
							}else if(res.equals("1")){
								shareUse.savePostDelectDeviceAddress(address);
								error = obj.getString("error");
								Log.i(TAG, "解绑失败");
								Log.i(TAG, "错误原因"+error);
							}
						}else {
							shareUse.savePostDelectDeviceAddress(address);
							Log.e(TAG, "post设备信息信息异常");
						}
						obj = null;
						url = null;
					} catch (Exception e) {
						// Here an exception also records the address as pending before the retry.
						shareUse.savePostDelectDeviceAddress(address);
						Log.e(TAG, "post设备信息信息异常");
					}
					try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {
					}
				}
			};
		}.start();
	}
	
	/**
	 * 向后台获取绑定了的设备
	 */
	public void getBondDevice(){
		new Thread() {
			public void run() {
				String call_id,api_sig = null,res = null,error = null,postReturn = null
						,api_sigMD5 = null;
				URL url = null;
				Map<String,String> paramMap = null;
				JSONObject obj = null;
				JSONArray boundAddress;
				// There is no loop, so a failure here is only logged and is neither retried nor
				// recorded.
				call_id = PostStandardData.instance(context).callId();
				//-------------------签名--------------------------
				if(paramMap==null)paramMap = new HashMap<String, String>();
				paramMap.put("user_id", userId);
				paramMap.put("call_id", call_id);
				api_sig = PostStandardData.instance(context).sigInformation(paramMap);
				api_sigMD5 = EncryptClass.MD5(api_sig);
				paramMap.clear();
				//---------------------------------------------------------------
				try {
					url = new URL(context.getResources().getString(R.string.url_GetBondDevice));
					obj = new JSONObject();
					obj.put("api_key","API_KEY_PLACEHOLDER" );
					obj.put("api_sig", api_sigMD5);
					obj.put("user_id", userId);
					obj.put("call_id", call_id);
					postReturn = PostStandardData.instance(context).postData(obj, url);
					obj = null;
					if(!postReturn.equals("ERROR")){
						obj =  new JSONObject(postReturn);
						res = obj.getString("res");
						Log.i(TAG, "resutl="+res);
						// Set as soon as the reply parses and has a res, whatever its value.
						shareUse.userLoginRecord(true);
						if(res.equals("0")){
							boundAddress = obj.getJSONArray("bonddevices");
							Log.i(TAG, "调试获取数组="+boundAddress.toString());
							for (int i = 0; i< boundAddress.length();i++) {
								// Each entry is parsed in its own try, so an entry missing bt_ip
								// or name is skipped and the rest are still saved.
								try {
									String address = boundAddress.getJSONObject(i).getString("bt_ip");
									String name = boundAddress.getJSONObject(i).getString("name");
									shareUse.saveDeviceAddress(address);
									shareUse.saveDeviceName(address, name);
									Log.i(TAG, "调试获取设备地址="+address);
									Log.i(TAG, "调试获取设备名称="+name);
								} catch (Exception e) {
									Log.w(TAG, "解析数据发生错误,捕获异常");
								}
							}
							// Sent only for res "0" and "1". No broadcast follows "ERROR", another
							// res or an exception, so listeners hear only of replies with these
							// codes.
							context.sendBroadcast(new Intent("com.zalvatro.mathods.ACTION_THREAD_GET_BOUND_DEVICE"));
							error = null;
						}else if(res.equals("1")){
							context.sendBroadcast(new Intent("com.zalvatro.mathods.ACTION_THREAD_GET_BOUND_DEVICE"));
							error = obj.getString("error");
							Log.w(TAG, "错误原因"+error);
						}
					}else {
						Log.e(TAG, "获取设备地址失败错误");
					}
					obj = null;
					url = null;
				} catch (Exception e) {
					Log.e(TAG, "post设备信息信息异常");
				}
			};
		}.start();
	}
}
