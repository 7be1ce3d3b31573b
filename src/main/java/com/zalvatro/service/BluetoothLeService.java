/*
 * Runs a bound Android service that connects to one Bluetooth LE fresh-keeping box. It drives the
 * box's pairing, time-calibration and history-download handshakes, and turns what the box sends
 * into broadcasts, preference entries and SQLite rows. An activity binds, then calls initialize,
 * setActivity and connect; onConnectionStateChange starts service discovery, and discoveredService
 * caches the characteristics and schedules staggered reads, writes and notification enables on
 * mHandler. The read and notify callbacks dispatch by UUID to the readCharN and changeCharN
 * handlers, which share useState, useTime, recordTime, ifFirstData and the static firstPressure,
 * so each result depends on which packets arrived earlier. The connection, use-state and error
 * broadcasts carry activityTAG as a suffix on their action, so only a receiver registered with the
 * filter from makeIntentFilter gets them.
 */
package com.zalvatro.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.zalvatro.methods.SharedPreferencesUse;
import com.zalvatro.methods.TimeDate;
import com.zalvatro.sql.BaseName;
import com.zalvatro.sql.DataDbHelper;
import com.zalvatro.use.BoundMoreDeviceActivity;
import com.zalvatro.use.ScanDeviceActivity;
import com.zalvatro.use.StateDeviceAirExhaustActivity;
import com.zalvatro.use.StateLunchBoxIsFreshActivity;

import java.util.List;
import java.util.UUID;

public class BluetoothLeService extends Service {
	private final static String TAG = BluetoothLeService.class.getSimpleName();
	
	private final boolean debug = false;
	/**
	 * The box's own seconds count must pass this before readChar2 saves useTime to preferences, as
	 * the calibration rule there requires.
	 */
	private final long CALIBRATION_TIME = 500000000;//较准时间

	// 保鲜盒时间戳与Unix时间戳之间的偏移（秒）
	private static final long BEGINNING_TIME = 946656000L;

	//广播类型
	public final static String ACTION_GATT_CONNECTED = "com.zalvatro.service.le." + "ACTION_GATT_CONNECTED";//连接状态
	/**
	 * Each of the three action prefixes gets activityTAG appended both when sent and when
	 * filtered, so sender and receiver must use the same tag.
	 */
	public final static String ACTION_USE_STATUS = "com.zalvatro.service.le." + "ACTION_USE_STATUS";//使用状态
	public final static String ACTION_ERROR = "com.zalvatro.service.le." + "ACTION_ERROR";//错误
	
	public final static String DEVICE_CONNECT_STATE = "DEVICE_CONNECT_STATE";
	public final static String DEVICE_ADDRESS = "DEVICE_ADDRESS";
	public final static String DEVICE_USE_STATE = "DEVICE_USE_STATE";
	public final static String DEVICE_BATTERY = "DEVICE_BATTERY";
	public final static String DEVICE_ERROR_STATE = "DEVICE_ERROR_STATE";//错误类型
	
	
	public final static int USE_STATE_THE_FACTORY = 0x00;// 出厂状态
	/**
	 * The use states are negative and match the signed byte changeChar1 takes from offset 16,
	 * where Java widens for example 0xF3 to -13 (USE_STATE_PUMPING); readChar5 switches on the
	 * same values.
	 */
	public final static int USE_STATE_CHANGE_FRESH = -10;
	public final static int USE_STATE_EMPTY = -11;// 清空记录操作
	public final static int USE_STATE_OUTGASSING = -12;// 漏气状态
	public final static int USE_STATE_PUMPING = -13;// 保鲜盒运行抽气过程中
	public final static int USE_STATE_FRESH = -14;// 保鲜开始
	public final static int USE_STATE_NON = -15;// 待机状态
	
	/**
	 * Pairing outcomes returned by the fff5 read; readChar5 answers all four by writing a bind
	 * request and reading fff5 again.
	 */
	public final static int NOT_PAIR = 100;// 没有配对
	public final static int PAIR_FAILURE=101;// 配对失败
	public final static int BIND_FAILURE=102;// 绑定失败
	public final static int NO_RESPONSE=103;// 无响应
	
	public final static int NO_ERROR=300;//当前无故障
	public final static int ERROR_LOW_BETTERY=301;//电量不足
	public final static int ERROR_BEFORE_PUMPING_ASPEROUS=302;
	public final static int ERROR_PUMPING_LEAK=303; // 漏气故障
	public final static int ERROR_PUMPING_ASPEROUS=304;
	public final static int ERROR_PUMPING_INVALID=305;//抽气无效故障
	
	//连接状态
	private int connectState;
	/**
	 * Holds the last BluetoothProfile state set by connect, disconnect or the GATT callback;
	 * readGattCharacteristic only issues reads while it is STATE_CONNECTED.
	 */
	public int getBluetoothConntectState() {
		return connectState;
	}
	//连接设备地址
	private String mBluetoothDeviceAddress;
	/**
	 * Address given to the last connect call; neither disconnect nor close clears it.
	 */
	public String getDeviceAddressConnectting(){
		return mBluetoothDeviceAddress;
	}
	//UUIDs的使用
	public static final UUID UUID_SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
	/**
	 * Characteristics of service fff0 as this class uses them: fff1 and fff2 notify live data and
	 * the fresh start, fff3 to fff5 are written or read back, fff6 notifies faults and fff8 is
	 * read for history.
	 */
	public static final UUID UUID_NOTIFY_CHAR1= UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
	public static final UUID UUID_NOTIFY_CHAR2= UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
	public static final UUID UUID_NOTIFY_CHAR3= UUID.fromString("0000fff3-0000-1000-8000-00805f9b34fb");
	public static final UUID UUID_NOTIFY_CHAR4= UUID.fromString("0000fff4-0000-1000-8000-00805f9b34fb");
	public static final UUID UUID_NOTIFY_CHAR5= UUID.fromString("0000fff5-0000-1000-8000-00805f9b34fb");
	public static final UUID UUID_NOTIFY_CHAR6= UUID.fromString("0000fff6-0000-1000-8000-00805f9b34fb");
	public static final UUID UUID_NOTIFY_CHAR7= UUID.fromString("0000fff7-0000-1000-8000-00805f9b34fb");
	public static final UUID UUID_NOTIFY_CHAR8= UUID.fromString("0000fff8-0000-1000-8000-00805f9b34fb");
	
	//电池电量使用
	public static final UUID UUID_BATTERY = UUID.fromString("0000180f-0000-1000-8000-00805f9b34fb");
	/**
	 * Battery Level characteristic of the standard Bluetooth Battery Service (0x180F) above; its
	 * value is decoded with BluetoothUtils.bytesToInt from offset 0.
	 */
	public static final UUID UUID_NOTIFY_BATTERY = UUID.fromString("00002a19-0000-1000-8000-00805f9b34fb");
	/**
	 * Standard Client Characteristic Configuration descriptor UUID; setCharacteristicNotification
	 * writes the enable value to every descriptor of a characteristic.
	 */
	public static final UUID CLIENT_CHARACTERISTIC_CONFIG_DESCRIPTOR_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
	
	/**
	 * Created with the no-argument constructor, so it posts to the looper of the thread that
	 * builds the service, the main thread for an Android Service; every delayed read, write and
	 * notification enable runs there.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Returned from every onBind; LocalBinder hands back this instance, so callers reach it
	 * directly within the app's process.
	 */
	private final IBinder mBinder = new LocalBinder();
	private BluetoothManager mBluetoothManager = null;
	private BluetoothAdapter mBluetoothAdapter = null;
	private BluetoothGatt mBluetoothGatt = null;
	/**
	 * Writable database opened in onCreate and closed in onUnbind; readChar8 queries and inserts
	 * history_temperature rows through it.
	 */
	private SQLiteDatabase db;
	private DataDbHelper dbHelper;
	private String activityTAG=null;
	
	private String userId;
	/**
	 * Reused for every history insert; readChar8 puts all seven columns before each insert, so no
	 * value from an earlier row carries over.
	 */
	private ContentValues contentValuesHistory;
	private SharedPreferencesUse sharedUse;
	//时间类型
	private long time_s=0;
	private long useTime=0;//保鲜开始时间
	/**
	 * Remaining fresh time; 1080 is the full value a new period starts from, and readChar8 lowers
	 * it by temperature-weighted minutes between records.
	 */
	private int residueTime=1080;
	private long recordTime = 0;//获取的数据时间
	private int intervalTime=0;//两次记录时间隔
	/**
	 * Set by readChar8 when the fresh start time differs from the saved one and cleared at the
	 * next record it processes, whose interval is then measured from useTime instead of the last
	 * saved record time.
	 */
	private boolean ifFirstData=false;

	//数据传送类型
	private int temperature;
	private int humidity;
	private int pressure;
	private int useState;
	private int battery;
	/**
	 * Normal pressure taken from characteristic 2; being static it outlives this service instance,
	 * and broadcastProgress subtracts the live pressure from it.
	 */
	private static int firstPressure = 0;//保鲜盒正常保鲜时的压强值


	//定义蓝牙蓝牙读写的特征值
	private BluetoothGattCharacteristic readGattCharacteristic2,
			readGattCharacteristic6,readGattCharacteristic1,
			gattCharacteristicBattery,
			readGattCharacteristic8,
			writeGattCharacteristic5,
			writeGattCharacteristic4,
			writeGattCharacteristic3;
	
	// 初始化数据库和本地存储
	@Override
	public void onCreate() {
		super.onCreate();
		// History rows land in this database; the schema version constant comes from BaseName.
		dbHelper = new DataDbHelper(this, "tangqiukeji.db", null, BaseName.VERSION);
		db = dbHelper.getWritableDatabase();
	
		sharedUse=SharedPreferencesUse.getInstance(this);
		// userId is read once here and then sent in the pair and bind requests and stored in each
		// history row, so a later change in preferences is not seen until the service is created
		// again.
		userId=sharedUse.getInfo("id");
		connectState=BluetoothProfile.STATE_DISCONNECTED;
		contentValuesHistory = new ContentValues();	
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	/**
	 * Local-binding handle: a bound activity casts the IBinder and calls getService to reach this
	 * instance directly.
	 */
	public class LocalBinder extends Binder {
		public BluetoothLeService getService() {
			return BluetoothLeService.this;
		}
	}

	@Override
	public boolean onUnbind(Intent intent) {
		// Unbinding tears down both the GATT client and the database opened in onCreate.
		close();
		db.close();
		return super.onUnbind(intent);
	}

	/**
	 * Stores the tag that every later broadcast action and makeIntentFilter append; calling it
	 * before connect lets the connecting broadcast already carry the right suffix, and
	 * makeIntentFilter calls equals on it.
	 */
	public void setActivity(String TAG) {
		activityTAG = TAG;
		Log.i("service","广播位置"+activityTAG);
	}

	//&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&特征值的写入操作&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&
	public boolean writeGattCharacteristic3(byte[] sendByte) {
		// Each write wrapper passes through the field cached by discoveredService, so it returns
		// false until discovery has found that characteristic.
		return writeCharacteristic(writeGattCharacteristic3, sendByte);
	}

	public boolean writeGattCharacteristic4(byte[] sendByte) {
		return writeCharacteristic(writeGattCharacteristic4, sendByte);
	}
	
	/**
	 * Re-enables fault notifications on fff6 after discovery has cached it; does nothing while the
	 * field is still null.
	 */
	public void setCharacteristicNotification6(){
		 setCharacteristicNotification(readGattCharacteristic6, true);
	}

	public boolean writeGattCharacteristic5(byte[] sendByte) {
		return writeCharacteristic(writeGattCharacteristic5, sendByte);

	}

	//&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&特征值的读取操作&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&
	public void readGattCharacteristic8(int time) {
		// History is fetched only when the fresh start time exceeds this threshold, so no fff8
		// read is sent before characteristic 2 has supplied a useTime above it.
		if (useTime > 50000000)
			{
			Log.i(TAG, "读的特征值8");
			readGattCharacteristic(time,readGattCharacteristic8);
			}
		else
			Log.i(TAG, "未读的特征值8，时间="+useTime);
	}

	/**
	 * fff3 to fff5 are read through the same objects they are written with.
	 */
	public void readGattCharacteristic5(int time) {
		readGattCharacteristic(time,writeGattCharacteristic5);
	}

	public void readGattCharacteristic4(int time) {
		readGattCharacteristic(time,writeGattCharacteristic4);
	}

	public void readGattCharacteristic3(int time) {
		readGattCharacteristic(time,writeGattCharacteristic3);
	}

	public void readGattCharacteristic2(int time) {
		readGattCharacteristic(time,readGattCharacteristic2);
	}

	public void readGattCharacteristic1(int time) {
		readGattCharacteristic(time, readGattCharacteristic1);
	}

	public void readGattCharacteristicBattery(int time) {
		readGattCharacteristic(time,gattCharacteristicBattery);
	}
	
	/**
	 * Schedules a read after time milliseconds on mHandler. When it runs with a connected client
	 * and readCharacteristic returns false, as Android does while another GATT operation is
	 * pending, the same runnable re-posts itself every 200 ms until a read is accepted; when not
	 * connected it stops after one pass. The response arrives in onCharacteristicRead.
	 */
	private void readGattCharacteristic(int time,
			final BluetoothGattCharacteristic characteristic) {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The client or characteristic is null before discovery has cached it or after
				// close has cleared the client; the read is then dropped without any retry.
				if (mBluetoothGatt == null || characteristic == null)
					return;
				// 读特征值，失败时200毫秒后重试
				if (connectState == BluetoothProfile.STATE_CONNECTED&&!mBluetoothGatt.readCharacteristic(characteristic))
				{
					Log.i(TAG, "失败读的通道"+characteristic.getUuid().toString());
					mHandler.postDelayed(this, 200);
				}
				else
				{
					Log.i(TAG, "成功读的通道"+characteristic.getUuid().toString());
				}
			}
		}, time);
	}

	//&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&回调的连接以及调用&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&
	
	private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
		@Override
		public  void onConnectionStateChange(BluetoothGatt gatt, int status,int newState) {
			 // A callback with a non-success status is ignored while connecting, so connectState and
			 // listeners keep the previous state. One that ends a connected link (link loss, timeout)
			 // is handled as any disconnect.
			 if (status == BluetoothGatt.GATT_SUCCESS || connectState == BluetoothProfile.STATE_CONNECTED) 
			 {
				 // connectState follows the callback's newState, and the broadcast goes out before
				 // discovery starts, so listeners see STATE_CONNECTED first.
				 connectState = newState;
					broadcastConnectState(gatt.getDevice().getAddress(), newState);
					Log.i(TAG, "status=" + status + "newState=" + newState);
					// 连接成功
					if (newState == BluetoothProfile.STATE_CONNECTED) {
						// The discovery result arrives in onServicesDiscovered, which starts the
						// whole pairing sequence through discoveredService.
						boolean discovered = gatt.discoverServices();
						Log.i(TAG, "gatt.discoverServices()=:" + discovered);
						Log.i(TAG,"连接设备=" + gatt.getDevice().getAddress());
					}
					// 连接断开
					else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
						Log.i(TAG, "断开连接设备=" + gatt.getDevice().getAddress());
						// Releases the client that reported the disconnect.
						gatt.close();
					}
			 }
			
		}
		
		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			// A failed discovery schedules no reads, writes or notifications for this connection;
			// the cached characteristic fields keep whatever they held before.
			if (status == BluetoothGatt.GATT_SUCCESS) {
				Log.i(TAG, "连接的状态status=" + status);
				discoveredService(gatt);
			} else {
				Log.w(TAG, "不正常的连接状态" + status);
			}
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic, int status) {
			// Only writes to fff4, the calibration timestamp written by readChar5, continue the
			// chain: the status is not checked, and 700 ms later fff2 is read, whose handler then
			// requests the fff8 history.
			if (characteristic.getUuid().toString().equalsIgnoreCase(UUID_NOTIFY_CHAR4.toString())) {
				
			Log.i(TAG, "写校准时间成功了"); 
			readGattCharacteristic2(700);
			}
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt,BluetoothGattCharacteristic characteristic) {
			String c_deviceAddress = gatt.getDevice().getAddress();
			byte[] c_data = characteristic.getValue();
			// Notifications are routed by UUID: fff6 faults, fff2 fresh start data, fff1 live
			// readings and the battery level; other UUIDs are ignored.
			if (characteristic.getUuid().toString().equalsIgnoreCase(UUID_NOTIFY_CHAR6.toString())) {
				changeChar6(c_deviceAddress,characteristic.getValue());
			} else if (characteristic.getUuid().toString().equalsIgnoreCase(UUID_NOTIFY_CHAR2.toString())) {
				readChar2(false,c_deviceAddress,c_data);
			} else if (characteristic.getUuid().toString().equalsIgnoreCase(UUID_NOTIFY_CHAR1.toString())) {
				changeChar1(c_deviceAddress,c_data);
			} else if (characteristic.getUuid().toString().equalsIgnoreCase(UUID_NOTIFY_BATTERY.toString())) {
				 changeBattery(c_deviceAddress,c_data);		
			}
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic, int status) {
			// Read responses are routed by UUID without checking status: fff5 carries the pairing
			// result, fff2 the fresh start, fff8 one history record, while fff3 and fff1 results
			// have no effect.
			String r_deviceAddress = gatt.getDevice().getAddress();
			byte[] r_data = characteristic.getValue();
			if (characteristic.getUuid().toString().equalsIgnoreCase(UUID_NOTIFY_CHAR5.toString())) 
			{
				readChar5(r_deviceAddress, r_data);
			}
			else if (characteristic.getUuid().toString().equalsIgnoreCase(UUID_NOTIFY_CHAR3.toString())) {
				readChar3(r_data);
				
			} else if (characteristic.getUuid().toString().equalsIgnoreCase(UUID_NOTIFY_CHAR1.toString())) {
				// 特征值1只通过通知处理
			} else if (characteristic.getUuid().toString().equalsIgnoreCase(UUID_NOTIFY_BATTERY.toString())) {
				// Saves the battery as read, converted as the notifications are, with no status check.
				sharedUse.saveBattery(r_deviceAddress, String.valueOf(BluetoothUtils.battery(BluetoothUtils.bytesToInt(r_data, 0))));
			} 

			else if (characteristic.getUuid().toString().equalsIgnoreCase(UUID_NOTIFY_CHAR2.toString())) {
				readChar2(true,r_deviceAddress,r_data);

				
			} else if (characteristic.getUuid().toString().equalsIgnoreCase(UUID_NOTIFY_CHAR8.toString())) 
			{
				readChar8(r_deviceAddress, r_data);
			}
		}
	};

	//&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&监听服务器搜索到一些服务的处理&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&
	
	public void discoveredService(BluetoothGatt gatt) {
		// Scans the discovered services once per successful discovery, caching the characteristics
		// the other methods need and scheduling the start-up steps. The delays, 300 ms for the
		// fff5 read, 700 ms for fff2, 1000 ms for the battery read, 2000 ms for battery
		// notifications and 2400 ms for fff6, keep these requests apart, since Android's GATT
		// client runs one operation at a time and refuses a new one while another is pending.
		List<BluetoothGattService> gattServices = gatt.getServices();
		for (BluetoothGattService gattService : gattServices) {
			// !!!!!!!!!!!!!!!!!!!!!!!!!!!!!Service UUID!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!
			if (gattService.getUuid().toString().equalsIgnoreCase(UUID_SERVICE.toString())) {
				// 获取Service下所有Characteristic
				List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
				// 过滤出所要的Characteristic
				
				for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
					// fff1 is only cached here; its notifications are enabled by readChar5 once
					// pairing reports a use state.
					if (gattCharacteristic.getUuid().toString().equalsIgnoreCase(UUID_NOTIFY_CHAR1.toString())) 
					{
						Log.i(TAG, "fff1启用通知=" + UUID_NOTIFY_CHAR1);
						readGattCharacteristic1=gattCharacteristic;
						
					}
					if (gattCharacteristic.getUuid().toString().equalsIgnoreCase( UUID_NOTIFY_CHAR2.toString())) 
					{
						readGattCharacteristic2=gattCharacteristic;
						// Reads the fresh start and normal pressure early; readChar2 then asks for
						// history, which readGattCharacteristic8 only sends once useTime passes
						// its threshold.
						readGattCharacteristic2(700);
					}
					if (gattCharacteristic.getUuid().toString().equalsIgnoreCase( UUID_NOTIFY_CHAR3.toString())) 
					{
						Log.i(TAG, "fff3读写数据=" + UUID_NOTIFY_CHAR3);
						writeGattCharacteristic3 = gattCharacteristic;
					}
					if (gattCharacteristic.getUuid().toString().equalsIgnoreCase( UUID_NOTIFY_CHAR4.toString())) 
					{
						writeGattCharacteristic4 = gattCharacteristic;
					}
					if (gattCharacteristic.getUuid().toString().equalsIgnoreCase( UUID_NOTIFY_CHAR5.toString())) 
					{
						writeGattCharacteristic5 = gattCharacteristic;
						// Pairing starts at once: a pair request with userId is written to fff5
						// and read back 300 ms later, and readChar5 decides the next step from the
						// returned status code.
						writeGattCharacteristic5(BluetoothUtils.sendMatchData(BluetoothUtils.headFlagPair(), userId));
						readGattCharacteristic5(300);
					}
					if (gattCharacteristic.getUuid().toString().equalsIgnoreCase(UUID_NOTIFY_CHAR6.toString())) 
					{
						readGattCharacteristic6 = gattCharacteristic;
						// The runnable reads the field when it fires 2400 ms later, after the fff5
						// and fff2 reads have had their turn.
						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								setCharacteristicNotification(readGattCharacteristic6, true);
							}
						}, 2400);
					}
					
					if (gattCharacteristic.getUuid().toString().equalsIgnoreCase( UUID_NOTIFY_CHAR8.toString())) 
					{
						readGattCharacteristic8 = gattCharacteristic;
					}
				}
			}
			// !!!!!!!!!!!!!!!!!!!!!!!!!!!!!电池电量服务Service UUID!!!!!!!!!!!!!!!!!!!!!!!!!
			if (gattService.getUuid().toString().equalsIgnoreCase(UUID_BATTERY.toString())) {
				// 获取Service下所有Characteristic
				List<BluetoothGattCharacteristic> gattCharacteristics = gattService
						.getCharacteristics();
				// 过滤出所要的Characteristic
				for (final BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
					Log.i(TAG, "属性:"
							+ BluetoothUtils.getCharPropertie((gattCharacteristic
									.getProperties())));

					if (gattCharacteristic.getUuid().toString()
							.equalsIgnoreCase(UUID_NOTIFY_BATTERY.toString()))
					{
						gattCharacteristicBattery = gattCharacteristic;
						// The level is read once at 1000 ms, and notifications are enabled at 2000
						// ms so later changes arrive through changeBattery.
						readGattCharacteristicBattery(1000);
						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								setCharacteristicNotification(gattCharacteristic,
										true);
								Log.i(TAG, "电池电量启用通知="
										+ UUID_NOTIFY_BATTERY);
							}
						}, 2000);
					}
					
				}
			}
		}
	}
	/**
	 * 特征值1通知：时间、温度、压强、湿度、电量和使用状态
	 * @param deviceAddress
	 * @param data
	 */

	@SuppressWarnings("unused")
	private void changeChar1(String deviceAddress, byte[] data) 
	{
		// Live packet from fff1, accepted only at exactly 18 bytes: offset 0 holds the box time, 6
		// temperature, 9 pressure, 12 humidity, 15 battery and 16 the use state as a signed byte;
		// a packet of any other length is logged and changes nothing.
		if (data.length != 18) 
		{
			Log.w(TAG, "特征值1通知字节错误长度=" + data.length);
		} 
		else 
		{			
				time_s = BluetoothUtils.bytesToInt4(data, 0);
				temperature = BluetoothUtils.bytesToInt3(data, 6);
				pressure = BluetoothUtils.bytesToInt3(data, 9);
				humidity = BluetoothUtils.bytesToInt3(data, 12);
				battery = BluetoothUtils.bytesToInt(data, 15);
				useState = data[16];
				Log.i(TAG, "特征值1通知的时间=" + time_s+"|"+TimeDate.connectTimeAccurateSecond(time_s));
				Log.i(TAG, "特征值1通知的温度和压强=" + temperature +"|"+pressure);
				// During pumping each packet also drives the progress bar, computed from this
				// pressure against firstPressure.
				if (useState == USE_STATE_PUMPING) {
					broadcastProgress(pressure);
				}
				Log.i(TAG, "特征值1通知的状态=" + useState);
				// The use state is broadcast to every activity except the scan screen, and not at
				// all before setActivity; a state of -1 returns early, which also skips saving the
				// temperature below.
				if (activityTAG != null&&!activityTAG.equals(ScanDeviceActivity.TAG)) {
					if(useState==-1)
						return ;
					broadcastUseState(deviceAddress,useState,-1);
				}
				sharedUse.saveDeviceTemp(deviceAddress,String.valueOf(temperature));	
		}
	}
	
	/**
	 * 特征值2：正常压强值和保鲜开始时间
	 * @param deviceAddress
	 * @param data
	 */
	@SuppressWarnings({ "ResultOfMethodCallIgnored", "SpellCheckingInspection" })
	private void readChar2(boolean isRead,String deviceAddress,byte[] data){
		
		// Characteristic 2 packet: normal pressure from offset 0 and the box's fresh start count
		// from offset 3. Both the read and the notification path request fff8 100 ms later, and
		// readGattCharacteristic8 drops that request while useTime is at or below its threshold.
		firstPressure = BluetoothUtils.bytesToInt3(data, 0);
		useTime = BluetoothUtils.bytesToInt4(data, 3);
		if (isRead) {
			readGattCharacteristic8(100);
			Log.i(TAG, "特征值2主读保鲜开始时间戳=" + useTime + "正常压强值=" + firstPressure +" |"+TimeDate.connectTimeAccurateSecond(useTime));
		} else {
			readGattCharacteristic8(100);
			Log.i(TAG, "特征值2通知保鲜开始时间戳=" + useTime + "正常压强值=" + firstPressure +" |"+TimeDate.connectTimeAccurateSecond(useTime));
		}	
		//较准时间过后才保存保鲜开始时间
		if (useTime > CALIBRATION_TIME) {
			// Adding BEGINNING_TIME turns the box count into Unix seconds, e.g. 600000000 becomes
			// 600000000 + 946656000 = 1546656000.
			sharedUse.saveDeviceUseTime(deviceAddress,useTime+BEGINNING_TIME);
		}	
	}
	
	/**
	 * 特征值3读取回调，不做处理
	 * @param data
	 */
	private void readChar3(byte[] data)
	{
	}
	
	/**
	 * 处理fff5返回的配对状态码
	 */
	private void readChar5(String address,byte[] data) 
	{
		// The status code of the fff5 read after a pair or bind request decides the next step: a
		// use state means the box accepted this user, a failure code triggers a bind request, and
		// anything else polls fff5 again after 1000 ms.
		int stateCode = BluetoothUtils.getStateCode(data);
		Log.i(TAG, "fff5获取状态码=" + stateCode);
		switch (stateCode) {

		// Accepted: fff1 notifications start now, fff2 200 ms later, and at 2000 ms the
		// calibration timestamp is written to fff4, whose write callback reads fff2 and from there
		// the history; the address is marked connected in preferences.
		case USE_STATE_THE_FACTORY: // 连上了
		case USE_STATE_PUMPING:
		case USE_STATE_NON:
		case USE_STATE_FRESH:
		case USE_STATE_CHANGE_FRESH:
		case USE_STATE_EMPTY:
		case USE_STATE_OUTGASSING:
			// useState still holds the last value from changeChar1, 0 before any fff1 packet
			// arrived, so the broadcast is skipped only after a live state of -1.
			if(useState!=-1)
				broadcastUseState(address, stateCode,-1);
			setCharacteristicNotification(readGattCharacteristic1, true);
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					setCharacteristicNotification(readGattCharacteristic2, true);
				}
			}, 200);
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					Log.i(TAG, "写校正的时间戳=" + TimeDate.calibrationTimeStamp()
							+ writeGattCharacteristic4(BluetoothUtils.writeByteToFFF4(
									TimeDate.calibrationTimeStamp(), 0)));
				}
			}, 2000);
			sharedUse.saveBondState(address, "state_connected");
			break;
			
		// Pairing failed: fff5 is polled again after 1000 ms and a bind request with userId is
		// written straight away, so the write goes out before that read runs. activityTAG must be
		// set by now, since equals is called on it.
		case PAIR_FAILURE:// 配对失败
		case BIND_FAILURE:
		case NO_RESPONSE:
		case NOT_PAIR:// 未配对
			readGattCharacteristic5(1000);
			writeGattCharacteristic5(BluetoothUtils.sendMatchData(BluetoothUtils.headFlagBind(), userId));
			
			// The bound-devices screen only records the address as unbound; the scan screen
			// instead gets the failure code as a use state without an address; any other screen is
			// recorded as unbound too.
			if (activityTAG.equals(BoundMoreDeviceActivity.TAG)) 
			{
				sharedUse.saveBondState(address, "state_unbound");
				break;
			}
			else if(activityTAG.equals(ScanDeviceActivity.TAG))
			{
				if(useState!=-1)
					broadcastUseState(null, stateCode,-1);
				break;
			}
				sharedUse.saveBondState(address, "state_unbound");
			
			
			 break;	
		// Unknown codes keep polling fff5 every 1000 ms until one of the cases above comes back.
		default:
			readGattCharacteristic5(1000);
			break;
		}
	}
	
	/**
	 * 异常错误信息通知
	 * @param deviceAddress
	 * @param data
	 */	
	private void changeChar6(String deviceAddress,byte[] data)
	{
		// fff6 fault codes are forwarded to listeners as they are, whatever the value.
		int stateCode = BluetoothUtils.getStateCode(data);
		Log.i(TAG, "通知fff6错误码=" + stateCode);
		broadcastError(deviceAddress,stateCode);	
	}
	
	/**
	 * 通知电池电量
	 * @param deviceAddress
	 * @param data
	 */
	private void changeBattery(String deviceAddress,byte[] data)
	{
	
				// The level is decoded from offset 0 and scaled through BluetoothUtils.battery
				// before it is saved and broadcast with state -1, which broadcastUseState still
				// sends because the battery is set.
				int batteryLevel = BluetoothUtils.bytesToInt(data, 0);
				Log.i(TAG, "电池电量通知电量值=" + batteryLevel);
				// 抽气的时候不刷新设备电量
				
				if (useState != USE_STATE_PUMPING) {
					// The battery notification value is converted by BluetoothUtils.battery before
					// saving, as the read callback does. Updates are skipped while pumping.
					sharedUse.saveBattery(deviceAddress,String.valueOf(BluetoothUtils.battery(batteryLevel)));
					broadcastUseState(deviceAddress, -1,BluetoothUtils.battery(batteryLevel));
				}

	}
	
	/**
	 * 8特征值：历史记录
	 * @param deviceAddress
	 * @param data
	 */
	private void readChar8(String deviceAddress,byte[] data)
	{
		// One history record from fff8, 16 bytes: box time at offset 0, temperature at 6, pressure
		// at 9, and at 15 a flag where -1 marks no valid record, 1 more records waiting and 0 the
		// last one.
		if (!(data.length == 16)) {
			Log.w(TAG, "读特征值8非16字节");
		}
		else
		{
			//最后一字节等于-1时数据无效
			int more = data[15];
			if (more == -1) {
				Log.w(TAG, "读特征值8的值无效");
			} 
			else 
			{ 
				
				recordTime = BluetoothUtils.bytesToInt4(data, 0);
				
				// Same fresh period as saved: a record no newer than the saved record time has
				// already been counted and is skipped, though reading continues while more are
				// waiting. A different period, or a saved value of Integer.MIN_VALUE, restarts the
				// remaining time at 1080 and marks the next record as the first.
				if(useTime==sharedUse.getUseTime(deviceAddress)&&sharedUse.getUseTime(deviceAddress)!=Integer.MIN_VALUE)
				{
					//已经计算过的记录就不需要以下的计算了
					if(recordTime<=sharedUse.getRecordTime(deviceAddress))
					{
						if (more == 1){
							Log.w(TAG, "特征值8读取现在的当前记录=" + recordTime);
							Log.w(TAG, "特征值8读取现在的保存记录=" + sharedUse.getRecordTime(deviceAddress));
							readGattCharacteristic8(100);
						}
						return ;
					}
					else
					{
						Log.i(TAG, "特征值8发现新增的一次记录时间");
					}
				}
				else
				{	
					Log.e(TAG, "特征值8发现新的保鲜时间=" + useTime + "上次保鲜完成时间" + sharedUse.getUseTime(deviceAddress));
					ifFirstData=true;		
					sharedUse.saveResidueTime(deviceAddress,1080,-1,-1);
				}
				
				//剩余时间最大值为1080
				int temp = BluetoothUtils.bytesToInt3(data, 6);
				// This local shadows the pressure field, so history pressures never touch the live
				// value from changeChar1.
				int pressure = BluetoothUtils.bytesToInt3(data, 9);
			
				Log.i(TAG, "特征值8判断下面是否还有========》" + more);
				Log.i(TAG, "特征值8抽气完成时间等于========》" + useTime);
				Log.i(TAG, "特征值8历史记录时间等于========》" + recordTime);
				
				// The interval is the span of box time charged against the remaining time: for the
				// first record it runs from useTime, otherwise from the record time saved by the
				// previous record.
				if(ifFirstData)
				{
					ifFirstData=false;
					//时间未校准或第一个数据早于保鲜开始时间
					if(!(useTime==0||recordTime<(useTime)))
					{
						// The first record of a new period counts from the fresh start time. If
						// useTime is 0 or the record is earlier, nothing is deducted for it.
						intervalTime=(int) (recordTime-(useTime));
						Log.i(TAG, "特征值8读取第一个历史数据与保鲜开始时间间隔" + intervalTime);
						sharedUse.saveResidueTime(deviceAddress,1080,recordTime,-1);	
						
					}
					else
					{
						Log.w(TAG, "特征值8发现时间未校准或者第一个数据错误");
						intervalTime=0;
					}

				}
				else
				{
				// E.g. saved record time 1000 and this record at 1600 give an intervalTime of 600
				// seconds.
				intervalTime=(int) (recordTime-sharedUse.getRecordTime(deviceAddress));
				sharedUse.saveResidueTime(deviceAddress,-1,recordTime,-1);
				Log.i(TAG, "特征值8读取连续历史数据与保鲜开始时间间隔" + intervalTime);
				}		
				
			//根据温度扣减剩余时间
			if(temp<10)
			{
				
				// The deduction is interval minutes times a temperature weight: below 10 it is
				// 0.6, 10 to 24 is 1.0, 25 to 49 is 3.0, 50 and above 0.8. With 1080 saved and 600
				// s at temp 20, 1080 - 1.0*600/60 = 1070; at temp 30 it drops to 1050. The int
				// cast truncates any fraction.
				residueTime=(int) (sharedUse.getResidueTime(deviceAddress)-0.60*intervalTime/60);
			}
			
			else if(temp>=10&&temp<25)
			{
				residueTime=(int) (sharedUse.getResidueTime(deviceAddress)-1.00*intervalTime/60);
			}	
			else if(temp>=25&&temp<50)
				residueTime=(int) (sharedUse.getResidueTime(deviceAddress)-3.00*intervalTime/60);
			else
			residueTime=(int) (sharedUse.getResidueTime(deviceAddress)-0.80*intervalTime/60);
			
			// Remaining time, record time and fresh start are saved together; the next record's
			// period check and interval read them back.
			sharedUse.saveResidueTime(deviceAddress,residueTime,recordTime,useTime);
			
			Log.i(TAG, "特征值8发现还有剩余时间=========》" + residueTime);
			
			//避免重复记录
			Cursor recorded = db.rawQuery("select * from history_temperature where eat_time=?",new String[]{String.valueOf(recordTime+BEGINNING_TIME)});
			// The duplicate check matches eat_time alone, in Unix seconds, across all devices and
			// users.
			if (!recorded.moveToFirst())
			{
				Log.i(TAG, "特征值8插入新数据");
				contentValuesHistory.put("user_id", userId);
				contentValuesHistory.put("device_address", deviceAddress);
				contentValuesHistory.put("the_temperature", String.valueOf(temp));
				contentValuesHistory.put("bt_pressure", String.valueOf(pressure));
				contentValuesHistory.put("eat_score",	String.valueOf(residueTime));
				contentValuesHistory.put("eat_time",String.valueOf(recordTime+BEGINNING_TIME));
				contentValuesHistory.put("use_time",String.valueOf(useTime+BEGINNING_TIME));
				db.insert("history_temperature", null,contentValuesHistory);
			}
			recorded.close();
			
			
			// More records chain another fff8 read 100 ms later; the last one saves the final
			// remaining time and sends BEST_TIME_UPDATE, but only when that time is below the full
			// 1080.
			if (more == 1)
				readGattCharacteristic8(100);
			else if(more == 0)
			{
				if(residueTime < 1080)
				{
					sharedUse.saveLastResidueTime(deviceAddress, residueTime);
					Intent intent = new Intent("BEST_TIME_UPDATE");
					sendBroadcast(intent);
				}
			}
		}
		
		}
		
	}

	/**
	 * 广播保鲜盒实时使用状态
	 */
	private void broadcastUseState(String address,int state,int battery) {
		// -1 marks an absent value for both arguments: with neither set nothing is sent, with only
		// a battery the state -1 is still put in the bundle, and a null address is left out.
		if (state == -1&&battery==-1) 
		{			
			return;
		} 
		else 
		{
			final Intent intent = new Intent(ACTION_USE_STATUS+activityTAG);
			Bundle bundle = new Bundle();
			if(address!=null)
				bundle.putString(DEVICE_ADDRESS,address);
			if(battery!=-1)
				bundle.putInt(DEVICE_BATTERY, battery);
			bundle.putInt(DEVICE_USE_STATE, state);
			intent.putExtras(bundle);
			sendBroadcast(intent);
		}

	}
	
	private void broadcastConnectState(String address,int connectstate){
		Log.i(TAG, "广播连接状态=" + connectstate);
		// Sent for every connection state change, including the CONNECTING and DISCONNECTING
		// states that connect and disconnect set locally.
		final Intent intent = new Intent(ACTION_GATT_CONNECTED+activityTAG);
		Bundle bundle = new Bundle();
		bundle.putInt(DEVICE_CONNECT_STATE,connectstate);
		bundle.putString(DEVICE_ADDRESS,address);
		intent.putExtras(bundle);
		sendBroadcast(intent);

	}

	/**
	 * 广播保鲜盒故障码
	 */
	private void broadcastError(String address,int error) {
	
		final Intent intent = new Intent(ACTION_ERROR+activityTAG);
		Bundle bundle = new Bundle();
		bundle.putInt(DEVICE_ERROR_STATE, error);
		bundle.putString(DEVICE_ADDRESS,address);
		intent.putExtras(bundle);
		sendBroadcast(intent);

	}

	/**
	 * 广播抽气进度
	 * @param currentPressure
	 */
	private void broadcastProgress(int currentPressure) 
	{	
		// Progress only goes out when no activity tag is set or the pumping screen is current. The
		// value is the pressure drop over ten: firstPressure 1000 and current 400 give (1000 -
		// 400) / 10 = 60; a current pressure above firstPressure gives a negative value.
		if(activityTAG == null || activityTAG.equals(StateDeviceAirExhaustActivity.TAG))
		{
			int value = (firstPressure - currentPressure) / 10;
			Log.i(TAG, "最大压强值=" + firstPressure + "具体值=" + currentPressure + "广播进度条的值="
					+ value);
			final Intent intent = new Intent("ACTION_PROGRESS_BAR");
			Bundle mBundle = new Bundle();
			mBundle.putInt("PROGRESS_COUNT", value);
			intent.putExtras(mBundle);
			sendBroadcast(intent);
		}
	}
	
	/**
	 * 返回当前活动用于注册广播的过滤器
	 * @return
	 */
	public IntentFilter makeIntentFilter() {
		// Matches the tagged actions of the current activityTAG plus the untagged progress action;
		// BEST_TIME_UPDATE is added only for the fresh-state screen. setActivity must be called
		// first.
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ACTION_GATT_CONNECTED + activityTAG);//连接状态
		intentFilter.addAction(ACTION_USE_STATUS + activityTAG);//使用状态
		intentFilter.addAction(ACTION_ERROR + activityTAG);//错误
		intentFilter.addAction("ACTION_PROGRESS_BAR"); //抽气进度
	
		if (activityTAG.equals(StateLunchBoxIsFreshActivity.TAG))
		{
			intentFilter.addAction("BEST_TIME_UPDATE"); // 剩余时间更新
		}
		// Also listens for the system's device UUID action, which this service never sends itself.
		intentFilter.addAction("android.bluetooth.device.action.UUID");
		return intentFilter;
	}
	
    //&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&
    
	/**
	 * 初始化蓝牙
	 * @return
	 */
	public boolean initialize() {
		// For API level 18 and above, get a reference to BluetoothAdapter
		if (mBluetoothManager == null) {
			// BluetoothManager is cached after the first success, while the adapter is fetched
			// again on every call. connect, close and the notify and write helpers all return
			// early while mBluetoothAdapter is null, so this must succeed first.
			mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
			if (mBluetoothManager == null) {
				Log.e(TAG, "Unable to initialize BluetoothManager.");
				return false;
			}
		}
		mBluetoothAdapter = mBluetoothManager.getAdapter();
		if (mBluetoothAdapter == null) {
			Log.e(TAG, "Unable to obtain a BluetoothAdapter.");
			return false;
		}
		return true;

	}
    /**
     * 蓝牙连接
     * @param address
     * @return
     */
	public boolean connect(String address) {
		if (mBluetoothAdapter == null || address == null) {
			Log.w(TAG, "蓝牙未初始化或者地址为空");
			return false;
		}
		final BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
		if (device == null) {
			Log.w(TAG, "远程连接设备为空");
			return false;
		}
		// Any earlier client is closed first so only one connection is held; the new client
		// connects directly (autoConnect false) and reports through mGattCallback. A true result
		// means the request was issued, not that the link is up.
		close();
		mBluetoothGatt = device.connectGatt(this, false, mGattCallback);
		mBluetoothDeviceAddress = address;
		Log.i(TAG, "远程连接的设备地址=" + mBluetoothGatt.getDevice().getAddress());
		connectState = BluetoothProfile.STATE_CONNECTING;// 设置状态
		broadcastConnectState(address,connectState);
		return true;
	}
    /**
     * 断开连接
     */
	@SuppressWarnings("unused")
	public void disconnect() {
		
		if (mBluetoothAdapter == null || mBluetoothGatt == null) {
			Log.w(TAG,"断开连接发现蓝牙未初始化或者已经断开连接");
			return;
		}
		// Listeners are told DISCONNECTING before the request; close then drops the client, so
		// later reads, writes and notification calls stop at their null checks.
		connectState = BluetoothProfile.STATE_DISCONNECTING;// 设置状态
		broadcastConnectState(mBluetoothDeviceAddress,connectState);
		mBluetoothGatt.disconnect();
		close();
	}
	/**
	 * 关闭连接
	 */
	public void close() {
		// Does nothing without an adapter or client; on success the field is nulled so the same
		// client is not closed twice.
		if (mBluetoothAdapter == null || mBluetoothGatt == null) {
			return;
		}
		try {
			mBluetoothGatt.close();
			mBluetoothGatt = null;
		} catch (Exception e) {
			Log.e(TAG, "执行close操作异常");
			e.printStackTrace();
		}
	}
    /**
     * 通知
     * @param gattCharacteristic
     * @param enabled
     */
	public void setCharacteristicNotification(
			BluetoothGattCharacteristic gattCharacteristic, boolean enabled) {
		// Returns quietly when the adapter, client or characteristic is missing; otherwise it
		// enables notification locally and writes ENABLE_NOTIFICATION_VALUE to every descriptor,
		// each write being its own GATT operation whose result is not checked.
		if (mBluetoothAdapter == null || mBluetoothGatt == null
				|| gattCharacteristic == null) {
			Log.w(TAG, "蓝牙适配器未初始化或者连接断开");
			return;
		}
		mBluetoothGatt.setCharacteristicNotification(gattCharacteristic,enabled);
		List<BluetoothGattDescriptor> descriptors = gattCharacteristic.getDescriptors();
		
		for (BluetoothGattDescriptor dp :  descriptors) {
			dp.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
			mBluetoothGatt.writeDescriptor(dp);
		}
	}

	/**
	 * 写特征值，返回写入是否成功
	 * @param gattCharacteristic
	 * @param sendByte
	 * @return
	 */
	public boolean writeCharacteristic(BluetoothGattCharacteristic gattCharacteristic,byte[] sendByte) 
	{
		// Returns true only when the write was accepted for sending, and the device's answer
		// arrives later in onCharacteristicWrite; false covers no client, a null characteristic or
		// data, and any exception from setValue or writeCharacteristic.
		boolean b_write = false;
		if (mBluetoothAdapter == null || mBluetoothGatt == null) 
		{
			Log.w(TAG, "蓝牙适配器未初始化或者连接断开");
		}
		else {
				if (gattCharacteristic != null && sendByte != null) 
				{
					try {
						boolean b_setvalue = gattCharacteristic.setValue(sendByte);
						b_write = mBluetoothGatt.writeCharacteristic(gattCharacteristic);
						Log.i(TAG, "写数据------>" + new String(sendByte) + "|" + BluetoothUtils.bytesToHexString(sendByte));
						Log.i(TAG, "写数据返回结果1=" + b_setvalue);
						Log.i(TAG, "写数据返回结果2=" + b_write);
					} 
					catch (Exception e) 
					{
						Log.e(TAG, "写数据异常");
					}
				}
				else
				{
					Log.w(TAG, "发送信息的特征值为null或者发送的内容为空");
				}
			}
		return b_write;
	}
}
