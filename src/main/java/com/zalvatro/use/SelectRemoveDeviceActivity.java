/*
 * Lists the bound devices stored in shared preferences in a grid, and what a tap does depends on
 * the "Activity" extra: it either passes the tapped address to the unbinding screen, or runs a
 * factory reset on that device over Bluetooth LE. The reset path goes from the confirm popup to
 * resetDevice, which starts one of three Handler runnables: connect, disconnect-then-connect, or
 * write. The runnables re-post themselves on mHandler and share deviceAddress and the two retry
 * counters. Each one starts with runWait, so a disabled adapter or a missing service ends the
 * chain. The service comes from BoundMoreDeviceActivity.getService() and is fetched only when at
 * least one device is bound.
 */
package com.zalvatro.use;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalvatro.R;
import com.zalvatro.customview.DialogView;
import com.zalvatro.methods.ControlUI;
import com.zalvatro.methods.CustomToast;
import com.zalvatro.methods.DeviceInfo;
import com.zalvatro.methods.IntentMethod;
import com.zalvatro.methods.SharedPreferencesUse;
import com.zalvatro.methods.SysApplication;
import com.zalvatro.methods.TextTypeFace;
import com.zalvatro.service.BluetoothLeService;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class SelectRemoveDeviceActivity  extends Activity{

	private final static String TAG = SelectRemoveDeviceActivity.class.getSimpleName();
	
	private TextView tv_back,tv_title,tv_no_device;
	private ImageView img_no_device_left,img_no_device_right;
	private GridView gridView;
	private View v_cover;
	private Typeface typeFace;
	/**
	 * Compared on each grid tap with the TAG of PersonalCenterActivity (unbind) or AboutActivity
	 * (reset); any other non-null value makes taps do nothing.
	 */
	private String activity;//传递解绑标志
	private DialogView dilaog;
    private PopupWindow restorePopupWindow;
	private BluetoothAdapter mBluetoothAdapter = null;
	private PCheckListener plistener ;
	private BluetoothLeService mBluetoothLeService;

	private ArrayList<String> deviceNameList;//列表数据
    private ArrayList<String> deviceAddressList;//绑定设备的mac地址列表
    /**
     * Set on a tap in reset mode and read by all three runnables when they connect to this device.
     */
    private String deviceAddress;//当前选择的设备地址
    /**
     * Cached once by initList from the address list; it is both the adapter's item count and the
     * empty check, so the name list must have at least this many entries.
     */
    private int deviceListSize;//绑定设备数量
	
	/*异步执行线程*/
	private Handler mHandler = new Handler();
	/**
	 * Payload that runnableWrite sends; the instance initializer fills ten of its eleven slots, so
	 * the last byte keeps Java's default of zero.
	 */
	private byte[] resetByte;
	{ 
		resetByte = new byte[11];
		resetByte[0] = 0x54;//T
		resetByte[1] = 0x51;//Q
		resetByte[2] = 0x2b;//+
		resetByte[3] = 0x52;//R
		resetByte[4] = 0x45;//E
		resetByte[5] = 0x53;//S
		resetByte[6] = 0x45;//E
		resetByte[7] = 0x54;//T
		resetByte[8] = 0x3a;//:
		resetByte[9] = 0x30;//0
	
	}

	/**
	 * Set to 0 before each write chain; runnableWrite keeps writing while this is at most 3, so a
	 * device gets up to four write attempts (counts 0 to 3) before the chain reports failure.
	 */
	int countTryWrite = 0;//写数据失败，就在写一次
	/**
	 * Set to 0 before each connect chain; runnableConnected calls connect only while this is below
	 * 3, so at most three connect calls are made.
	 */
	int countTryConnect = 0;//连接失败，就在连接一次

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		ControlUI.setUiTheme(this, getWindow());
		activity = this.getIntent().getStringExtra("Activity");
		setContentView(R.layout.activity_select_remove_device);

		plistener= new PCheckListener();
		dilaog = new DialogView(this);
		
  		//获取蓝牙适配器
		mBluetoothAdapter = ((BluetoothManager) getSystemService(
				Context.BLUETOOTH_SERVICE)).getAdapter();

		// initList must run before the size check below, and initView before gridDeviceView or the
		// no-device branch, because both read the typeFace it sets.
		initList();
		initView();
		
		if(deviceListSize > 0){
			Log.i(TAG, "当前显示的设备地址个数="+deviceListSize);
			
			gridDeviceView();//显示列表
			// resetDevice and the runnables all call this service; runWait treats a null service
			// as "cannot proceed".
			mBluetoothLeService =BoundMoreDeviceActivity.getService();
          
		}else{
			//当前没有绑定过设备
			tv_no_device = (TextView)findViewById(R.id.select_remove_text_no_device);
			img_no_device_left = (ImageView)findViewById(R.id.select_remove_device_no_one_image_left);
			img_no_device_right = (ImageView)findViewById(R.id.select_remove_device_no_one_image_right);
			
			img_no_device_left.setVisibility(View.VISIBLE);
			img_no_device_right.setVisibility(View.VISIBLE);
			
			tv_no_device.setTypeface(typeFace);
			tv_no_device.setVisibility(View.VISIBLE);
		}
	}
	

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);		
	}
	   
	@Override 
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);	
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		SysApplication.getInstance().removeActivity(this);
		deviceAddressList.clear();
		deviceNameList.clear();
		// Removing the pending runnables stops connect, disconnect and write retries from firing
		// after the screen is gone.
		mHandler.removeCallbacks(runnableConnected);
		mHandler.removeCallbacks(runnableDisconnected);
		mHandler.removeCallbacks(runnableWrite);
	}
	
	private void initView(){
		v_cover = findViewById(R.id.select_remove_cover);
		v_cover.setVisibility(View.GONE);

		tv_back = (TextView)findViewById(R.id.select_remove_device_text_back);
		tv_title = (TextView)findViewById(R.id.select_remove_device_text_title);

		typeFace = TextTypeFace.textFont(this);

		tv_back.setTypeface(typeFace);
		tv_title.setTypeface(typeFace);

		tv_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ControlUI.backToLifeText(this, tv_back);

	}
	
	//初始化设备地址列表
	private void initList(){
	   SharedPreferencesUse s = SharedPreferencesUse.getInstance(this);
	   DeviceInfo deviceInfo = new DeviceInfo();//方法封装
	   
	   // Each list loads only while it is still null, so calling this again keeps the first load;
	   // the size always comes from the address list.
	   if(deviceAddressList == null)
		   deviceAddressList = deviceInfo.getDeviceAddressList(s);
	   if(deviceNameList == null)
		   deviceNameList = deviceInfo.getDeviceNameList(s);
	   deviceListSize = deviceAddressList.size();//记录设备列表长度
	   

	}
	
	//展示绑定的设备列表
	private void gridDeviceView(){		
		gridView=(GridView)findViewById(R.id.select_remove_gridlayout);
		//GridView数据源和演示适配器
		gridView.setAdapter(new GridAdapter());
		
		//设备点击事件
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				//解绑
				if(activity.equals(PersonalCenterActivity.TAG)){
					Log.i(TAG, "设备地址="+deviceAddressList.get(position));
					// Passes the tapped address under "BleAddress" and finishes, so going back
					// from the unbinding screen skips this list.
					IntentMethod.exeIntentOneParam(SelectRemoveDeviceActivity.this, RelieveBoundActivity.class, "BleAddress", deviceAddressList.get(position));
					finish();
					//恢复出厂设置
				}else if(activity.equals(AboutActivity.TAG)){
					deviceAddress = deviceAddressList.get(position);
					//蓝牙打开,执行恢复出厂设置
					if(mBluetoothAdapter.isEnabled()){
						popupWindowRestore();
						restorePopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
					}else{
						CustomToast.ShowCenter(SelectRemoveDeviceActivity.this, "蓝牙未开启");
					}
				}
			}
		});
	}
	
	/**
	 * 恢复提示框
	 */
	@SuppressLint("InflateParams")
	private void popupWindowRestore(){
		
		// This dims the screen behind the popup; the dismiss listener hides it again, whether the
		// popup closes by cancel, confirm or an outside touch.
		v_cover.setVisibility(View.VISIBLE);
		
		TextView p_tv_cancel,p_tv_title,p_tv_hint,p_tv_confirm;
		View addView = null;
		if(addView == null){
			addView = getLayoutInflater().inflate(R.layout.popupwindow_restroe, null, false);
		}
		// The window is created on the first tap and reused afterwards; the settings and listeners
		// below are applied again on each call.
		if(restorePopupWindow == null){
			restorePopupWindow =  new PopupWindow(addView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		restorePopupWindow.setFocusable(true);
		restorePopupWindow.setOutsideTouchable(true);
		restorePopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.blue_dot));
		restorePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				v_cover.setVisibility(View.GONE);
			}
		});
		restorePopupWindow.setAnimationStyle(R.style.Animation_down_top);
		
		//控件初始化
		p_tv_cancel = (TextView)addView.findViewById(R.id.popupwindow_restore_cancel);
		p_tv_title = (TextView)addView.findViewById(R.id.popupwindow_restore_title);
		p_tv_hint = (TextView)addView.findViewById(R.id.popupwindow_restore_hint);
		p_tv_confirm = (TextView)addView.findViewById(R.id.popupwindow_restore_confirm);
		
		//字体初始化
		p_tv_cancel.setTypeface(typeFace);
		p_tv_title.setTypeface(typeFace);
		p_tv_confirm.setTypeface(typeFace);
		p_tv_hint.setTypeface(typeFace);

		//事件监听
		p_tv_cancel.setOnClickListener(plistener);
		p_tv_confirm.setOnClickListener(plistener);
		
	}
	
	 class PCheckListener implements View.OnClickListener{
	    	
			@Override
			public void onClick(View v) {
				
				// Cancel only closes the popup; confirm starts the reset for whatever
				// deviceAddress the last tap stored.
				switch(v.getId()){
				case R.id.popupwindow_restore_cancel:
					if (restorePopupWindow != null && restorePopupWindow.isShowing()) {
					
						restorePopupWindow.dismiss();
					}
					break;
				case R.id.popupwindow_restore_confirm:
					resetDevice();//恢复出厂设置
					break;
				default:
					break;
				}
				
			}
	    };
	    
	
    /*
     * 恢复出厂设置
     * 
     */
    private void resetDevice(){
    	
    	// The popup is closed before the progress hint appears, so only the hint stays on screen
    	// while the runnables work.
    	if(restorePopupWindow!=null && restorePopupWindow.isShowing()){
    		 restorePopupWindow.dismiss();
    	}
    	
    	
    	dilaog.simpleHint("正在恢复出厂设置...");
    	
    	/*注意：恢复出厂设置需要连接上设备
    	*/
    	
    	//判断当前传进来的地址，是否是正在连接的地址，如果是，则直接执行  写操作
    	//未连接上，先连接，连接上后在写进数据
    	//如果不是之前的地址，就去连接，
    	if(mBluetoothLeService.getDeviceAddressConnectting() != null
    			&& mBluetoothLeService.getDeviceAddressConnectting().equals(deviceAddress)){
    		
    		//2 = 已连接
    		if(mBluetoothLeService.getBluetoothConntectState() != BluetoothProfile.STATE_CONNECTED){
    			//连接这个地址
        		countTryConnect = 0;
        		// The selected device is the service's current address but it is not connected, so
        		// the chain reconnects it before writing.
        		mHandler.postDelayed(runnableConnected, 10);	
    		}else{
    			//发送写数据是否成功
    			countTryWrite= 0 ;
        		// Already connected to the selected device, so the write can go out without any
        		// connect step.
        		mHandler.postDelayed(runnableWrite, 10);
    		}
    		
    	}else{
    		// A different device: if the service is connected to another one, runnableDisconnected
    		// drops that link first and then starts the connect chain; if not, connecting starts
    		// at once.
    		if(mBluetoothLeService.getBluetoothConntectState() != BluetoothProfile.STATE_CONNECTED){
    			//连接这个地址
        		countTryConnect = 0;
        		mHandler.postDelayed(runnableConnected, 10);	
    		}else{
    			mHandler.postDelayed(runnableDisconnected, 10);  	
    		}
    	}
    	
    }
    
    //异步判断连接
 	private Runnable runnableConnected = new Runnable() {

 		@Override
 		public void run() {

 			// Each pass checks the adapter and service again, because Bluetooth can be switched
 			// off between the 2 s retries.
 			if (!runWait()) {
 				mHandler.removeCallbacks(this);
 				return;
 			}else if(mBluetoothLeService.getBluetoothConntectState() != BluetoothProfile.STATE_CONNECTED && countTryConnect < 3){
 				// Each pass makes one connect call and checks again 2 s later; starting from 0
 				// there are three calls, and the fourth pass (about 6 s after the first) drops to
 				// the result check below.
 				countTryConnect++;
 				mBluetoothLeService.connect(deviceAddress);
 				mHandler.postDelayed(this, 2000);

 				Log.i(TAG, "正在连接");
 			}else{
 				// Still not connected after the third attempt: failure.
 				if(mBluetoothLeService.getBluetoothConntectState() != BluetoothProfile.STATE_CONNECTED){
 					dilaog.dismissHintDilaog();
 					dilaog.simpleHint("连接该设备失败，请重试！");
 					dismissDialog();
 				}else{
 					countTryWrite= 0 ;
 					// Waits 500 ms after the link is up before the first write, with a fresh write
 					// counter.
 					mHandler.postDelayed(runnableWrite, 500);
 				}
 			}
 		}
 	};
    
    //异步断开连接
 	private Runnable runnableDisconnected = new Runnable() {

 		@Override
 		public void run() {

 			if (!runWait()) {
 				mHandler.removeCallbacks(this);
 				return;
 			}else if(mBluetoothLeService.getBluetoothConntectState() == BluetoothProfile.STATE_CONNECTED){//2 = 已连接，先断开

 				// disconnect is called again every 200 ms until the reported state is no longer
 				// STATE_CONNECTED.
 				mBluetoothLeService.disconnect();
 				mHandler.postDelayed(this, 200);

 				Log.i(TAG, "正在断开连接");
 			}else{
 				countTryConnect= 0 ;
 		
 				// Once the old link is down, the connect chain starts 1 s later with a fresh
 				// counter, aimed at deviceAddress.
 				mHandler.postDelayed(runnableConnected, 1000);
 			}
 		}
 	};
 
    
    
    //异步写数据
 	private Runnable runnableWrite = new Runnable() {

 		@Override
 		public void run() {
 			if (!runWait()) {
 				mHandler.removeCallbacks(this);
 				return;
 			}
 			//发送写入数据
 			else if(countTryWrite<=3 && !mBluetoothLeService.writeGattCharacteristic5(resetByte)){
 				// A failed write is retried 1 s later; because of the && the write is skipped
 				// entirely once the counter passes 3.
 				mHandler.postDelayed(this, 1000);
 				countTryWrite++;
 				Log.i(TAG, "写数据失败了");
 			}else{
 				// The counter goes above 3 only after four failed writes; reaching this branch
 				// with 3 or less means writeGattCharacteristic5 returned true.
 				if(countTryWrite > 3){
 					dilaog.dismissHintDilaog();
 					dilaog.simpleHint("恢复出厂设置失败，请重试！");
 					dismissDialog();
 				}else{
 	                dilaog.dismissHintDilaog();
 	                dilaog.simpleHint("恢复出厂设置成功");
					dismissDialog();
 				} 			
 			}
 		}
 	};
 	
 	
 	//判断当前环境是否符合异步标准
 	private boolean runWait(){
		// Returns true only when an adapter exists, is enabled, and the service was obtained; a
		// disabled adapter also swaps the progress hint for a message, while a null service just
		// returns false.
		boolean isRight = false;
 		if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()){
 		
 			dilaog.dismissHintDilaog();
 			dilaog.simpleHint("蓝牙未开启,请开始蓝牙");
 		} else {
 			if(mBluetoothLeService != null){
 				isRight = true;
 			}
 		}
		return isRight;

 	}
 	
	private void dismissDialog(){
		// Leaves the final result hint visible for 1.5 s and then closes it.
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				dilaog.dismissHintDilaog();
			}
		}, 1500);
	}
    
	
	//gridview适配器
	class GridAdapter extends BaseAdapter{
	    private LayoutInflater mInflater = null;
	    private TextView tv_device_name;
		 
	    public GridAdapter(){    
	    	
	        this.mInflater = LayoutInflater.from(SelectRemoveDeviceActivity.this);

	    }  

		@Override
		public int getCount() {
			// Uses the size cached at initList, so list changes after that are not shown in the
			// grid.
			return deviceListSize;
		}

		@Override
		public Object getItem(int position) {
			return deviceNameList.get(position);// 需要显示的文本内容，即textview的text
		}
		

		@Override
		public long getItemId(int position) {
			return position;
		}

		
		@Override
		public View getView(int position, View convertview, ViewGroup parent) {
			// Recycled cells are reused; the typeface and text are set on every call because a
			// recycled cell still holds another position's text.
			if (convertview == null) {

				convertview = mInflater.inflate(R.layout.view_device_name_style,
						null, false);
			}

			// This field is overwritten on each getView call, so it only refers to the cell being
			// bound at that moment.
			tv_device_name = (TextView) convertview.findViewById(R.id.view_text_device_name);
			tv_device_name.setTypeface(typeFace);
			tv_device_name.setText(deviceNameList.get(position));//设置显示的文本

			return convertview;
		}	
		
	}
	
   
}
