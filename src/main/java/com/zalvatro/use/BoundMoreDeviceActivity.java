/*
 * Lists the bound low-energy devices, keeps one of them connected through a bound service, and
 * opens a screen for a tapped device based on its stored bond and use state. onCreate loads the
 * addresses from shared preferences, builds the views, listens for adapter on/off changes and
 * binds the service; once bound, the connection callback registers the status receiver and
 * connects the first address. runnableWait, pull-to-refresh and disconnect reports each retry the
 * connection, preferring the tapped device over the first address. Status broadcasts save each
 * device's use state and redraw the list. The service reference is static, so getService gives
 * other code the same instance.
 */
package com.zalvatro.use;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvatro.R;
import com.zalvatro.customview.HomePageBaseAdapter;
import com.zalvatro.customview.RefreshableView;
import com.zalvatro.customview.RefreshableView.PullToRefreshListener;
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

/**
 * @ClassName: BoundMoreDeviceActivity
 * @Description: 绑定多设备时显示多个设备和连接低功耗蓝牙
 */
public class BoundMoreDeviceActivity extends Activity {
    /**
     * Also used as the suffix of every broadcast action mReceiver accepts, and passed to the
     * service and to started screens as the "Activity" extra.
     */
    public static final String TAG = BoundMoreDeviceActivity.class.getSimpleName();
    private static boolean debug = false;
    /**
     * Filled only by getInstance, never by onCreate.
     */
    private static BoundMoreDeviceActivity instance;
    private TextView tv_title, tv_footer_find;
    private Typeface typeFace;
    private DeviceInfo deviceInfo;
    private ArrayList<String> deviceAddressList;
    private ListView listView;
    private HomePageBaseAdapter baseAdapter;
    private ImageButton ib_add_device, ib_personal_center;
    private CheckListener listener;
    private SharedPreferencesUse shareUse;
    private Intent intentOneDevcie;
    private ImageView image_footer;
    private RefreshableView refreshableView;

    /**
     * Created on the thread that builds the activity, so every posted runnable runs there and can
     * touch the fields without locking.
     */
    private Handler mHandler = new Handler();
    /**
     * Set from ACTION_ERROR broadcasts and only logged.
     */
    private int errorState = 0;
    /**
     * addressReceiver is the device named by the latest status broadcast. addressSelect is the
     * device the user last tapped and stays null until then; retries connect to it when set, else
     * to the first address.
     */
    private String addressReceiver = null, addressSelect = null;
    private int useState = 0;
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * onActivityResult acts only on REQUEST_SELECT_DEVICE and REQUEST_SCAN_DEVICE, so the result
     * of the enable request is not handled.
     */
    private static final int REQUEST_ENABLE_BT = 0;
    private static final int REQUEST_SELECT_DEVICE = 2;
    private static final int REQUEST_SCAN_DEVICE = 3;
    private static final int SCAN_PERIOD = 2 * 1000;
    /**
     * Caps runnableWait at five connect attempts. It is reset in onResume and when Bluetooth turns
     * on, so one round is at most five tries about 2 s apart, roughly 10 s.
     */
    private int countTryConnect;
    /** The poll that connectAgain posted last. */
    private Runnable runnableConnectAgain;
    private static final int REQUEST_USE_ONE_DEVICE = 1;
    /**
     * Delay in milliseconds for the first runnableWait check, each of its retries and each
     * connectAgain poll.
     */
    private static final int WAIT_DISCONNECT = 2 * 1000;
    /**
     * Compared with shareUse.getBondState in checkOneDevice to send unbound devices to the scan
     * screen.
     */
    public static final String STATE_UNBOUND = "state_unbound";//解绑
    public static final String STATE_CONNECTED = "state_connected";//已连接

    /**
     * Lazily creates one shared object; synchronized so two first calls cannot create two.
     */
    public static synchronized BoundMoreDeviceActivity getInstance() {
        if (instance == null) {
            instance = new BoundMoreDeviceActivity();
        }
        return instance;
    }


    /**
     * How many rows the footer arrow shows. It starts at 0, so the first tap takes the collapse
     * branch and sets 2; the next tap expands to the full address count.
     */
    private int showdeviceSize = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Adds this screen to the application-wide activity list.
        SysApplication.getInstance().addActivity(this);
        ControlUI.setUiTheme(this, getWindow());
        this.setContentView(R.layout.activity_bound_more_device);
        deviceInfo = new DeviceInfo();
        shareUse = SharedPreferencesUse.getInstance(BoundMoreDeviceActivity.this);
        initBluetoothAdapter();
        // Must run before initListView, which reads the list size to decide whether to add the
        // footer.
        initconnectList();
        initView();
        initListView();
        registerReceiver(bluetoothStateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        Intent serviceIntent = new Intent(this, BluetoothLeService.class);
        // Binding is asynchronous; the first connect happens in onServiceConnected, not here.
        bindService(serviceIntent, mServiceConnection, BIND_AUTO_CREATE);
        // Asks the user to turn Bluetooth on. Connection then starts from bluetoothStateReceiver's
        // STATE_ON case.
        if (!mBluetoothAdapter.isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
        }
        Log.i(TAG, "------->onCreate");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.i(TAG, "------->onRestart");
        // An empty stored address string means no device is bound, so the unbound screen replaces
        // this one.
        if (shareUse.getDeviceAddress().length() <= 0) {
            IntentMethod.exeIntentNoParam(this, UnBoundDeviceActivity.class);
            this.finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.i(TAG, "------->onSatrt");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.i(TAG, "------->onStop");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(BoundMoreDeviceActivity.this);
        // Stops the connect retries while the screen is not in front; onResume posts them again
        // with a fresh count.
        mHandler.removeCallbacks(runnableWait);
        Log.i(TAG, "------->onPause");
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(BoundMoreDeviceActivity.this);
        // Reloads the addresses from preferences so changes saved while away are shown, then hands
        // the new list and its size to the adapter.
        initconnectList();
        baseAdapter.setDeviceAddressList(deviceAddressList);
        baseAdapter.setListSize(deviceAddressList.size());
        baseAdapter.notifyDataSetChanged();
        // Passes TAG to the service again only when it is bound and at least one device exists.
        if (mBluetoothLeService != null && deviceAddressList.size() > 0) {
            mBluetoothLeService.setActivity(TAG);
        }
        countTryConnect = 0;
        Log.i(TAG, "现在的设备地址个数=" + deviceAddressList.size());
        if (mBluetoothAdapter.isEnabled()) {
            // The first check runs 2 s after resuming. With Bluetooth off, nothing is posted until
            // the STATE_ON broadcast.
            mHandler.postDelayed(runnableWait, WAIT_DISCONNECT);
        }
        Log.i(TAG, "------->onResume");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "-------->onDestroy");
        // Drops a live connection before the service is unbound.
        stopConnect();
        // mReceiver is registered only in onServiceConnected, so it is not registered yet when
        // the service has not connected.
        try {
            unregisterReceiver(mReceiver);
        } catch (IllegalArgumentException e) {
        }
        unregisterReceiver(bluetoothStateReceiver);
        unbindService(mServiceConnection);
        // Stops any connectAgain poll, which onPause does not remove.
        mHandler.removeCallbacks(runnableConnectAgain);
    }

    private Runnable runnableWait = new Runnable() {

        @Override
        public void run() {
            // While the service is not bound yet, this keeps polling every 2 s without using up
            // any of the five tries.
            if (mBluetoothLeService == null) {
                mHandler.postDelayed(runnableWait, WAIT_DISCONNECT);
            } else {
                // A connected state ends the loop with no repost. Otherwise each pass spends one
                // try, connects and reposts itself.
                if (mBluetoothLeService.getBluetoothConntectState() != BluetoothProfile.STATE_CONNECTED) {
                    if (countTryConnect < 5) {
                        countTryConnect++;
                        // With no tapped device this uses the first address, so it needs a
                        // non-empty list.
                        if (addressSelect == null || addressSelect.length() == 0)
                            mBluetoothLeService.connect(deviceAddressList.get(0));
                        else
                            mBluetoothLeService.connect(addressSelect);
                        mHandler.postDelayed(runnableWait, WAIT_DISCONNECT);
                    }
                }
            }
        }
    };

    BroadcastReceiver bluetoothStateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context arg0, Intent intent) {
            // A missing extra gives -1, which matches no case. The turning-on and turning-off
            // states are also ignored.
            int bluetoothState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
            switch (bluetoothState) {
                case BluetoothAdapter.STATE_ON:
                    CustomToast.ShowBottom(BoundMoreDeviceActivity.this, "蓝牙已经打开");
                    // A fresh round of five tries starts 2 s after Bluetooth comes on.
                    countTryConnect = 0;
                    mHandler.postDelayed(runnableWait, WAIT_DISCONNECT);
                    break;
                case BluetoothAdapter.STATE_OFF:
                    // Drops the connection, reloads the addresses and redraws before the toast is
                    // shown.
                    stopConnect();
                    initconnectList();
                    baseAdapter.notifyDataSetChanged();
                    CustomToast.ShowBottom(BoundMoreDeviceActivity.this, "蓝牙已经关闭");
                    break;
            }
        }
    };
    /**
     * Static so getService can return it. It is set in onServiceConnected and cleared in
     * onServiceDisconnected; every user checks for null first.
     */
    private static BluetoothLeService mBluetoothLeService = null;

    private final ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            mBluetoothLeService = ((BluetoothLeService.LocalBinder) service)
                    .getService();
            mBluetoothLeService.setActivity(TAG);
            // The status receiver is registered only here, which is why onDestroy guards its
            // unregister.
            registerReceiver(mReceiver, mBluetoothLeService.makeIntentFilter());
            // If the service cannot initialize Bluetooth, the screen finishes.
            if (!mBluetoothLeService.initialize()) {
                if (debug) {
                    Log.e(TAG, "未初始化蓝牙适配器");
                }
                finish();
            }
            // First connect, to the first bound address, only when the adapter is on.
            if (mBluetoothAdapter.isEnabled()) {
                mBluetoothLeService.connect(deviceAddressList.get(0));
            }
            if (debug) {
                Log.i(TAG, "蓝牙初始化成功");
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            mBluetoothLeService = null;
        }
    };

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            //使用的广播串
            Log.i(TAG, "广播接收"
                    + action);
            // Each action carries the TAG suffix, so only broadcasts tagged for this screen match.
            if (("com.zalvatro.service.le.ACTION_USE_STATUS" + TAG).equals(action)) {
                final Bundle extras = intent.getExtras();
                if (extras != null) {
                    // The address is read before the use state, so changeDeviceUseState applies
                    // the state to this report's device. Without an address, the previous report's
                    // address is reused.
                    if (extras.containsKey("DEVICE_ADDRESS")) {
                        addressReceiver = extras.getString("DEVICE_ADDRESS");
                    }
                    if (extras.containsKey("DEVICE_BATTERY")) {
                        // A battery report only triggers a redraw; its value is not read here.
                        baseAdapter.notifyDataSetChanged();
                    }
                    if (extras.containsKey("DEVICE_USE_STATE")) {
                        useState = extras.getInt("DEVICE_USE_STATE");
                        changeDeviceUseState(addressReceiver, useState);
                    }//设备使用状态懂，未使用，空仓等等
                    if (debug) {
                        Log.i(TAG, "广播接收的设备地址="
                                + addressReceiver);
                    }
                }
            } else if (("com.zalvatro.service.le.ACTION_ERROR" + TAG)
                    .equals(action)) {
                final Bundle extras = intent.getExtras();
                if (extras != null) {
                    if (extras.containsKey("DEVICE_ADDRESS")) {
                        addressReceiver = extras.getString("DEVICE_ADDRESS");
                    }
                    if (extras.containsKey("DEVICE_ERROR_STATE")) {
                        // Keeps the last reported error code. A report without the key leaves the
                        // old value.
                        errorState = Integer.valueOf(extras.getInt("DEVICE_ERROR_STATE"));//错误状态
                    }
                    if (debug) {
                        Log.i(TAG, "广播接收的设备地址="
                                + addressReceiver);
                    }
                    if (debug) {
                        Log.i(TAG, "广播不正常状态信息="
                                + errorState);
                    }
                }
            } else if (("com.zalvatro.service.le.ACTION_GATT_CONNECTED" + TAG)
                    .equals(action)) {
                final Bundle extras = intent.getExtras();
                if (extras != null) {
                    // Before any tap, a disconnect report makes connectAgain reconnect the
                    // reported device.
                    if (addressSelect == null) {
                        if (mBluetoothAdapter.isEnabled()) {
                            if (extras.getInt("DEVICE_CONNECT_STATE") == BluetoothProfile.STATE_DISCONNECTED) {
                                connectAgain(extras.getString("DEVICE_ADDRESS"));
                            }
                        }
                    } else if (!extras.getString("DEVICE_ADDRESS").equals(addressSelect)) {
                        if (mBluetoothAdapter.isEnabled()) {
                            // another device disconnected: nothing is done
                            if (extras.getInt("DEVICE_CONNECT_STATE") == BluetoothProfile.STATE_DISCONNECTED) {
                            }
                        }
                    }

                }
            }
        }
    };

    /**
     * Returns null until the service is bound and after it disconnects.
     */
    public static BluetoothLeService getService() {
        return mBluetoothLeService;
    }

    private void initconnectList() {
        // Replaces the list object, so the adapter must be handed the new list, as onResume does.
        deviceAddressList = deviceInfo.getDeviceAddressList(shareUse);
        Log.i(TAG, "初始化绑定的设备地址个数" + deviceAddressList.size());
    }

    /**
     * @Title: footerView
     * @Description: listView的footer
     * @param mInflater
     * @return
     */
    @SuppressLint("InflateParams")
    private View footerView(LayoutInflater mInflater) {
        // Inflated with no parent, which the lint suppression above allows.
        View convertView = mInflater.inflate(R.layout.home_page_footer_list, null);
        tv_footer_find = (TextView) convertView.findViewById(R.id.home_page_footer_list_text);
        image_footer = (ImageView) convertView.findViewById(R.id.home_page_footer_list_image);
        // Uses the typeface that initView sets, which runs earlier in onCreate.
        tv_footer_find.setTypeface(typeFace);
        tv_footer_find.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The text opens the find-device screen.
                IntentMethod.exeIntentNoParam(BoundMoreDeviceActivity.this, FindDeviceActivity.class);
            }
        });
        image_footer.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Stored addresses are separated by spaces. The arrow toggles only with three or
                // more devices; for example "a b c d" splits into 4, so the list switches between
                // 2 and 4 rows.
                if (shareUse.getDeviceAddress().trim().split(" ").length >= 3) {
                    if (showdeviceSize == 2) {
                        showdeviceSize = shareUse.getDeviceAddress().trim().split(" ").length;
                        baseAdapter.setListSize(showdeviceSize);
                        baseAdapter.notifyDataSetChanged();
                        image_footer.setImageResource(R.drawable.icon_arrow_up);
                    } else {
                        showdeviceSize = 2;
                        baseAdapter.setListSize(showdeviceSize);
                        baseAdapter.notifyDataSetChanged();
                        image_footer.setImageResource(R.drawable.icon_arrow_down);
                    }
                }
            }
        });

        return convertView;
    }

    /**
     * @Title: initListView
     * @Description: 初始化listView
     */
    private void initListView() {
        LayoutInflater mInflater = LayoutInflater.from(this);
        baseAdapter = new HomePageBaseAdapter(this, mInflater);
        listView = (ListView) this.findViewById(R.id.more_device_list_view);
        listView.setAdapter(baseAdapter);
        // The footer is added only if more than two devices are bound when the list is built.
        // Later reloads do not add or remove it.
        if (deviceAddressList.size() > 2) {
            listView.addFooterView(footerView(mInflater));
        }
        listView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int position, long arg3) {
                // Records the tapped address first, so retries and disconnect reports then target
                // this device.
                addressSelect = deviceAddressList.get(position);
                checkOneDevice(deviceAddressList.get(position));
            }
        });
        refreshableView = (RefreshableView) this.findViewById(R.id.more_device_refreshable_view);
        refreshableView.setOnRefreshListener(new PullToRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh reconnects only when not already connected: it disconnects, then
                // connects the tapped device or the first address.
                if (mBluetoothLeService != null) {
                    if (mBluetoothLeService.getBluetoothConntectState() != BluetoothProfile.STATE_CONNECTED) {
                        mBluetoothLeService.disconnect();
                        if (addressSelect == null || addressSelect.length() == 0)
                            mBluetoothLeService.connect(deviceAddressList.get(0));
                        else
                            mBluetoothLeService.connect(addressSelect);
                    }
                }
                // The refresh spinner closes after a fixed 2 s, whatever the connection outcome.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshableView.finishRefreshing();
                    }
                }, 2000);
            }

        }, 0);
    }

    /**
     * @Title: checkOneDevice
     * @Description: 进入一个设备
     * @param address
     */
    private void checkOneDevice(String address) {
        Log.i(TAG, "连接单个设备地址=" + address + ",使用状态状态" + shareUse.getUseState(address));
        // Switching to a device other than the recorded one first drops the current connection.
        if (addressSelect == null || !addressSelect.equals(address)) {
            Log.i(TAG, "选择的设备不是当前连接的");
            stopConnect();
        }
        // One Intent is reused across taps; each call sets its target class and "BleAddress"
        // again.
        if (intentOneDevcie == null) {
            intentOneDevcie = new Intent();
        }
        // An unbound device goes to the scan screen with REQUEST_SCAN_DEVICE, whose result makes
        // onActivityResult rebind or re-tag the service.
        if (shareUse.getBondState(address).equals(STATE_UNBOUND)) {
            stopConnect();
            intentOneDevcie.setClass(BoundMoreDeviceActivity.this, ScanDeviceActivity.class);
            intentOneDevcie.putExtra("BleAddress", address);
            intentOneDevcie.putExtra("Activity", TAG);
            startActivityForResult(intentOneDevcie, REQUEST_SCAN_DEVICE);
        } else {
            // The stored use state picks the detail screen. Factory, outgassing, non and any
            // unlisted state all open the unused-device screen.
            switch (shareUse.getUseState(address)) {
                case BluetoothLeService.USE_STATE_THE_FACTORY://等待激活
                case BluetoothLeService.USE_STATE_OUTGASSING://一直亮
                case BluetoothLeService.USE_STATE_NON://故障码不正常
                    intentOneDevcie.setClass(
                            BoundMoreDeviceActivity.this, StateUnusedDeviceActivity.class);
                    break;
                case BluetoothLeService.USE_STATE_EMPTY://空仓
                    intentOneDevcie.setClass(
                            BoundMoreDeviceActivity.this,
                            StateEmptyVacuumActivity.class);
                    break;
                case BluetoothLeService.USE_STATE_CHANGE_FRESH://鲜了
                case BluetoothLeService.USE_STATE_FRESH://鲜了
                    intentOneDevcie.setClass(
                            BoundMoreDeviceActivity.this,
                            StateLunchBoxIsFreshActivity.class);
                    break;
                case BluetoothLeService.USE_STATE_PUMPING://排气
                    intentOneDevcie.setClass(
                            BoundMoreDeviceActivity.this,
                            StateDeviceAirExhaustActivity.class);
                    break;
                default:
                    intentOneDevcie.setClass(
                            BoundMoreDeviceActivity.this, StateUnusedDeviceActivity.class);
                    break;
            }
            intentOneDevcie.putExtra("BleAddress", address);
            startActivityForResult(intentOneDevcie, REQUEST_USE_ONE_DEVICE);
        }
    }

    public void stopConnect() {
        if (mBluetoothLeService != null) {
            // Disconnects only when the service reports a connected state; otherwise it does
            // nothing.
            if (mBluetoothLeService.getBluetoothConntectState() == BluetoothProfile.STATE_CONNECTED) {
                mBluetoothLeService.disconnect();
                Log.i(TAG, "断开正在连接的设备");
            }
        }
    }

    private void initBluetoothAdapter() {
        // Use this check to determine whether BLE is supported on the device.  Then you can
        // selectively disable BLE-related features.
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            finish();
        }

        // Initializes a Bluetooth adapter.  For API level 18 and above, get a reference to
        // BluetoothAdapter through BluetoothManager.
        final BluetoothManager bluetoothManager =
                (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();

        // Checks if Bluetooth is supported on the device.
        if (mBluetoothAdapter == null) {
            finish();
        }
    }

    private void changeDeviceUseState(String address, int useState) {
        // -1 means no state was reported, so nothing is saved.
        if (useState != -1) {
            if (debug) {
                Log.i(TAG, "广播接收的更改后的设备状态=" + useState);
            }
            // Saves and redraws only on a change. For example, a stored 3 and a reported 3 cause
            // no write and no redraw. The value is saved as a String and compared as an int.
            if (shareUse.getUseState(address) != useState) {
                shareUse.saveUseState(address, String.valueOf(useState));
                baseAdapter.notifyDataSetChanged();
                if (mBluetoothLeService != null) {
                }
            }
        }
    }

    /**
     * Issues a single connect, then polls every 2 s until connected. The poll only logs and never
     * calls connect again. It stops once connected or once the service is gone; a later report
     * replaces it, and onDestroy removes it.
     */
    private void connectAgain(String deviceAddress) {
        if (mBluetoothLeService != null) {
            mBluetoothLeService.connect(deviceAddress);
            Log.e(TAG, "重新连接");
            // Removes the previous poll before posting a new one, so each new report replaces the
            // running poll.
            mHandler.removeCallbacks(runnableConnectAgain);
            mHandler.postDelayed(runnableConnectAgain = new Runnable() {

                @Override
                public void run() {
                    if (mBluetoothLeService == null) {
                        // A lost service ends the poll, and it is not posted again.
                        mHandler.removeCallbacks(this);
                        return;
                    }
                    if (mBluetoothLeService.getBluetoothConntectState() != BluetoothProfile.STATE_CONNECTED) {
                        Log.e(TAG, "重新连接2");
                        mHandler.postDelayed(this, WAIT_DISCONNECT);
                    }
                }
            }, WAIT_DISCONNECT);
        }
    }

    /**
     * @Title: onActivityResult
     * @Description:回调函数
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "------->onActivity");
        // After the add or scan screens, binds the service if it was lost, or else passes TAG to
        // it again.
        if (requestCode == REQUEST_SELECT_DEVICE || requestCode == REQUEST_SCAN_DEVICE) {
            if (mBluetoothLeService == null) {
                Intent serviceIntent = new Intent(this, BluetoothLeService.class);
                bindService(serviceIntent, mServiceConnection, BIND_AUTO_CREATE);
            } else {
                mBluetoothLeService.setActivity(TAG);
            }
        }
    }

    /**
     * @Title: initView
     * @Description: 初始化控件
     */
    private void initView() {
        tv_title = (TextView) findViewById(R.id.more_device_title);
        ib_add_device = (ImageButton) findViewById(R.id.more_device_imgae_add);
        ib_personal_center = (ImageButton) this.findViewById(R.id.more_device_image_personal_center);
        // Loads the typeface that the title and, later, the footer text share.
        typeFace = TextTypeFace.textFont(BoundMoreDeviceActivity.this);
        tv_title.setTypeface(typeFace);
        listener = new CheckListener();
        ib_add_device.setOnClickListener(listener);
        ib_personal_center.setOnClickListener(listener);
    }

    class CheckListener implements OnClickListener {
        /**
         * Never assigned or read in the code here.
         */
        View customView_personal = null;

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.more_device_imgae_add://添加设备
                    // Starts device selection with TAG as the "Activity" extra; its result goes to
                    // onActivityResult.
                    startActivityForResult(new Intent(
                            BoundMoreDeviceActivity.this, SelectDeviceActivity.class)
                            .putExtra("Activity", TAG), REQUEST_SELECT_DEVICE);
                    // Slides the new screen in while this one stays in place.
                    BoundMoreDeviceActivity.this.overridePendingTransition(R.anim.anim_transition_in, R.anim.anim_keep_style);
                    break;
                case R.id.more_device_image_personal_center://个人中心
                    IntentMethod.exeIntentNoParam(
                            BoundMoreDeviceActivity.this,
                            PersonalCenterActivity.class);
                    BoundMoreDeviceActivity.this.overridePendingTransition(R.anim.anim_transition_in, R.anim.anim_keep_style);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event counts; held-key repeats go to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            // Back sends the whole task to the background instead of finishing, so this screen and
            // its service binding stay alive.
            moveTaskToBack(false);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
