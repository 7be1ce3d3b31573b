/*
 * Base thread for the upload threads, holding the Context they pass in and a network check they
 * call before sending.
 */
package com.zalvatro.thread;

import android.content.Context;

import com.zalvatro.methods.IntnetState;

/**
 * 数据上传基类，包含一些公用的方法。
 */
public class DataThread extends Thread {
	
	private Context context;
	public DataThread(Context context){
		this.context = context;
	}
	/**
	 * 获取网络状态，true为已连通，false为网络连接错误。
	 */
	public boolean getIntnetState(){
		IntnetState intentSate = IntnetState.getInstance();
		boolean connected;
		int netyType =intentSate.getConnectedType(context); 
		// Any connection type other than -1 counts as connected.
		if(netyType!=-1)connected = true;
		else connected = false;
		return connected;
	}
	
	
}
