/*
 * Shows the live state of one fresh-keeping device, named by the "BleAddress" extra: its remaining
 * or overrun eating time, box temperature, battery level and a disconnected hint. Most of these
 * values are read back from SharedPreferencesUse under that address. The shared BluetoothLeService
 * from BoundMoreDeviceActivity sends broadcasts whose actions end with this class's TAG; they
 * update the battery, the connection hint and the use state, and a change of use state redirects
 * to another screen and finishes this one. Two handler loops run between onResume and onStop: a
 * 10-second temperature redraw and a reconnect loop of up to five tries, which a Bluetooth
 * STATE_ON broadcast can also restart. Holding a press on the round progress view fills it for
 * about half a second and then writes a fixed command to the device.
 */
package com.zalvatro.use;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvatro.R;
import com.zalvatro.customview.CycleView;
import com.zalvatro.methods.ControlUI;
import com.zalvatro.methods.CustomToast;
import com.zalvatro.methods.IntentMethod;
import com.zalvatro.methods.SharedPreferencesUse;
import com.zalvatro.methods.SysApplication;
import com.zalvatro.methods.TextTypeFace;
import com.zalvatro.service.BluetoothLeService;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;

public class StateLunchBoxIsFreshActivity extends Activity {
    public static final String TAG = StateLunchBoxIsFreshActivity.class.getSimpleName();
    private BluetoothLeService mBluetoothLeService;
    private String deviceAddress;
    private BluetoothAdapter mBluetoothAdapter = null;
    /**
     * Period of the temperature redraw loop: 10,000 ms, so the stored temperature is shown again
     * every 10 seconds while the screen is started.
     */
    private final static int UPDATE_TEMPERATURE_FREQUENCY = 1000 * 10;
    /**
     * Gates the extra Log.i calls in the reconnect loop and the receiver; the logs in showText and
     * connectAgain ignore it.
     */
    private static boolean debug = true;
    private TextView tv_box_temp, tv_back, tv_waht_hint, tv_some_time, tv_title, tv_ele, tv_ele_hint, tv_complete_time,
            tv_eat_time, tv_please_eat, tv_dis_state;
    private CycleView tv_long_check_outgassing;
    private Resources resources;
    private LinearLayout linearLayout;
    private ImageView iv_ele;
    private SharedPreferencesUse share;
    private Typeface typeface;
    private Handler mHandler = new Handler();
    /**
     * 2,000 ms: the delay between reconnect-loop attempts and before the single follow-up retry in
     * connectAgain.
     */
    private final static int WAIT_DISCONNECT = 2000;
    /**
     * Attempts made by runnableWait, which stops at 5. It goes back to 0 only when the adapter
     * reports STATE_ON, so after five failed tries a resume alone does not reconnect.
     */
    private int countTryConnect;
    /**
     * -1 means no reconnect from connectAgain is pending. While its 2-second follow-up waits, the
     * field holds STATE_DISCONNECTED and further disconnect broadcasts are ignored.
     */
    private int connectState = -1;//连接状态
    /**
     * Fixed payload written to the device once a long press completes; see runProgress.
     */
    private byte[] Elein = new byte[]{'T', 'Q', '+', 'E', 'L', 'E', 'I', 'N', ':', 49, 50, 0};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        ControlUI.setUiTheme(this, getWindow());
        share = SharedPreferencesUse.getInstance(this);
        setContentView(R.layout.activity_state_lunch_box_is_fresh);
        resources = getResources();
        // initView must run first, because showText and the later calls write into the views it
        // looks up.
        initView();
        // Every preference read below is keyed by this address, so it is read before showText.
        deviceAddress = getIntent().getStringExtra("BleAddress");
        showText();
        mBluetoothLeService = BoundMoreDeviceActivity.getService();
        // Registers this screen's TAG with the service; mReceiver below only reacts to actions
        // that end with the same TAG.
        mBluetoothLeService.setActivity(TAG);
        final BluetoothManager mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = mBluetoothManager.getAdapter();
        // Uses the service's own filter, so the actions mReceiver tests must be in it to arrive;
        // it is unregistered in onDestroy.
        registerReceiver(mReceiver, mBluetoothLeService.makeIntentFilter());
        displayBoxTemp();
        tv_complete_time.setText(share.getFreshDeviceUseTime(deviceAddress));
        registerReceiver(bluetoothStateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        // The battery display starts from the last stored level; live values arrive later through
        // DEVICE_BATTERY broadcasts.
        ControlUI.setBatteryStyle(share, deviceAddress, StateLunchBoxIsFreshActivity.this, tv_ele_hint, tv_ele, iv_ele, share.getBattery(deviceAddress));
        // Five seconds later the layout is made visible and the completion time is read again,
        // which picks up any value stored in the meantime.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                linearLayout.setVisibility(View.VISIBLE);
                tv_complete_time.setText(share.getFreshDeviceUseTime(deviceAddress));
            }
        }, 5000);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);//友盟数据统计(非fragment)
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);//友盟数据统计(非fragment)
        mBluetoothLeService.readGattCharacteristic8(100);
        // The reconnect loop starts only while the adapter is on. Otherwise bluetoothStateReceiver
        // starts it on STATE_ON.
        // Each loop is removed before it is posted: one started on STATE_ON while the screen was
        // stopped, or left by a pause without a stop, would otherwise run twice.
        mHandler.removeCallbacks(runnableWait);
        if (mBluetoothAdapter.isEnabled()) {
            mHandler.postDelayed(runnableWait, WAIT_DISCONNECT);
        }
        // The temperature loop gets the same remove-then-post treatment because it reposts itself
        // and would double on each resume otherwise.
        mHandler.removeCallbacks(runnable);
        mHandler.postDelayed(runnable, UPDATE_TEMPERATURE_FREQUENCY);
        showText();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Both loops pause while the screen is hidden, and onResume starts them again.
        mHandler.removeCallbacks(runnable);
        mHandler.removeCallbacks(runnableWait);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SysApplication.getInstance().removeActivity(this);
        // Pending reconnects, writes and view updates die with the screen.
        mHandler.removeCallbacksAndMessages(null);
        // Both receivers were registered in onCreate and stay active until here, even while the
        // screen is stopped.
        unregisterReceiver(mReceiver);
        unregisterReceiver(bluetoothStateReceiver);
    }

    /**
     * 显示文字
     */
    private void showText() {
        // Remaining time in minutes: positive means time is left, zero or negative means it is
        // overrun, and StrTime prints only its magnitude.
        int time = share.getLastResidueTime(deviceAddress);
        long disTime = share.getUseTime(deviceAddress);
        // A use time below 10,000,000, that is seven digits or fewer, counts as having no record:
        // only the please_eat string is shown and both hint lines are hidden.
        if (disTime < 10000000) {
            tv_eat_time.setVisibility(View.INVISIBLE);
            tv_some_time.setText(resources.getString(R.string.please_eat));
            tv_please_eat.setVisibility(View.INVISIBLE);
        } else {
            Log.i(TAG, "获取的剩余时间=" + time);
            tv_eat_time.setVisibility(View.VISIBLE);
            tv_please_eat.setVisibility(View.VISIBLE);
            if (time > 0) {
                tv_eat_time.setTextColor(resources.getColor(R.color.blue_81a9c4));
                tv_some_time.setTextColor(resources.getColor(R.color.blue_81a9c4));
                tv_please_eat.setTextColor(resources.getColor(R.color.blue_81a9c4));
                tv_eat_time.setText(String.format(resources.getString(R.string.eat_time), "还剩"));
                tv_some_time.setText(String.format(getResources().getString(R.string.some_time), StrTime(time)));
                tv_please_eat.setText(resources.getString(R.string.please_eat));
            } else {
                // Zero counts as overrun: time 0 prints "0分钟" in red, followed by a 6-hour
                // warning.
                tv_some_time.setTextColor(resources.getColor(R.color.red));
                tv_eat_time.setText(String.format(resources.getString(R.string.eat_time), "超出"));
                tv_some_time.setText(String.format(getResources().getString(R.string.some_time), StrTime(time)));
                // time / 60 truncates toward zero, so the warning counts down from 6 hours. For
                // example, -90 gives -1 + 6 = 5 hours, -400 gives 0, and -420 gives -7 + 6 = -1,
                // which falls through to the elapsed-hours text.
                if (time / 60 + 6 >= 0) {
                    tv_please_eat.setText("口感受损，" + (time / 60 + 6) + "小时后有变质的风险");
                } else if (time / 60 + 6 < 0) {
                    // The stored use time is divided by 3,600 as seconds and the current time is
                    // milliseconds divided by 3,600,000. Both sides are therefore whole hours
                    // since the epoch, and their difference is the hours elapsed.
                    int startHour = (int) (share.getDeviceUseTime(deviceAddress) / 3600);
                    int nowHour = (int) (new Date().getTime() / (1000 * 3600));
                    tv_please_eat.setText("保鲜已长达" + (nowHour - startHour) + "小时，食用有风险");
                }
            }
        }
    }

    /**
     * Turns a minute count into hours-and-minutes text and drops the sign, because the caller's 还剩
     * or 超出 word carries it. Examples: 135 gives "2小时15分钟", -120 gives "2小时", 45 gives "45分钟" and
     * 0 gives "0分钟".
     */
    private String StrTime(int time) {
        int hours = 0;
        int min = 0;
        StringBuilder s = null;
        if (s == null) {
            s = new StringBuilder();
        }
        if (time < 0) {
            time = -time;
        }
        hours = time / 60;
        min = time % 60;
        if (hours == 0) {
            if (min == 0) {
                s.append(0).append("分钟");
            } else {
                s.append(min).append("分钟");
            }
        } else {
            if (min == 0) {
                s.append(hours).append("小时");
            } else {
                s.append(hours).append("小时").append(min).append("分钟");
            }
        }
        return s.toString();
    }

    /**
     * Reconnect loop: while the service is not connected and fewer than 5 tries were made, it
     * calls connect, shows the disconnected hint and reposts itself after 2 seconds. It ends on
     * connection or on the run after the fifth try, and hiding the hint is left to the broadcasts
     * handled by checkDeviceConnectState.
     */
    private Runnable runnableWait = new Runnable() {
        @Override
        public void run() {
            if (mBluetoothLeService.getBluetoothConntectState() != BluetoothProfile.STATE_CONNECTED
                    && countTryConnect < 5) {
                if (debug) {
                    Log.i(TAG, "连接的单个设备的地址=" + deviceAddress);
                }
                countTryConnect++;
                mBluetoothLeService.connect(deviceAddress);
                tv_dis_state.setVisibility(View.VISIBLE);
                mHandler.postDelayed(this, WAIT_DISCONNECT);
            }
        }
    };

    /**
     * 广播接受者
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        int battery = 0;
        int useState = 0;

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // Actions carry the TAG suffix, so broadcasts meant for other screens do not match
            // here.
            if (("com.zalvatro.service.le.ACTION_USE_STATUS" + TAG).equals(action)) {
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    // DEVICE_BATTERY is checked first, so an intent carrying both keys updates
                    // only the battery.
                    if (extras.containsKey("DEVICE_BATTERY")) {
                        battery = extras.getInt("DEVICE_BATTERY");
                        if (debug) {
                            Log.i(TAG, "广播接收设备电量发生改变=" + battery);
                        }
                        ControlUI.setBatteryStyle(share, deviceAddress, StateLunchBoxIsFreshActivity.this, tv_ele_hint, tv_ele, iv_ele, battery);
                    } else if (extras.containsKey("DEVICE_USE_STATE")) {
                        useState = extras.getInt("DEVICE_USE_STATE");
                        // A use-state report means the device is reachable, so the disconnected
                        // hint is hidden before the state is acted on.
                        checkDeviceConnectState(BluetoothProfile.STATE_CONNECTED);
                        if (debug) {
                            Log.i(TAG, "广播接收的设备状态=" + useState);
                        }
                        deviceNowUseState(useState);
                    }
                }
            } else if (("com.zalvatro.service.le.ACTION_GATT_CONNECTED" + TAG).equals(action)) {
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    if (extras.containsKey("DEVICE_CONNECT_STATE")) {
                        checkDeviceConnectState(extras.getInt("DEVICE_CONNECT_STATE"));
                        // The hint is updated in any case, but a reconnect is only tried while the
                        // adapter is on; while it is off, the STATE_ON receiver restarts the loop
                        // later.
                        if (mBluetoothAdapter.isEnabled()) {
                            connectAgain(extras.getInt("DEVICE_CONNECT_STATE"));
                        }
                    }
                }
            } else if ("BEST_TIME_UPDATE".equals(action)) {
                // Recomputes the time texts from the stored values.
                showText();
            }
        }
    };

    /**
     * 再次连接设备
     */
    private void connectAgain(int connectStatus) {
        // A disconnect triggers an immediate connect and one more after 2 seconds if the link is
        // still down. Disconnect broadcasts during those 2 seconds are dropped, so one disconnect
        // gives at most two connect calls.
        if (connectStatus == BluetoothProfile.STATE_DISCONNECTED && connectState == -1) {
            connectState = connectStatus;
            mBluetoothLeService.connect(deviceAddress);
            Log.i(TAG, "连接断开 重新连接");
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The guard is cleared before the retry, so a disconnect reported after it can
                    // start a new round.
                    connectState = -1;
                    if (mBluetoothLeService.getBluetoothConntectState() != BluetoothProfile.STATE_CONNECTED) {
                        mBluetoothLeService.connect(deviceAddress);
                    }
                }
            }, WAIT_DISCONNECT);
        }
    }

    /**
     * 检查连接状态
     */
    private void checkDeviceConnectState(int state) {
        // Any state other than connected, including connecting, shows the hint.
        if (state != BluetoothProfile.STATE_CONNECTED) {
            tv_dis_state.setVisibility(View.VISIBLE);
        } else {
            tv_dis_state.setVisibility(View.GONE);
        }
    }

    /**
     * 检查当前设备的使用状态
     */
    private void deviceNowUseState(int useState) {
        // Both -1 and the already stored state are ignored, so each redirect below happens once
        // per change.
        if (useState == -1 || useState == share.getUseState(deviceAddress)) {
            return;
        }
        // The state is stored, as a string, before the switch, so the same state arriving again
        // before finish takes effect is dropped by the check above.
        share.saveUseState(deviceAddress, String.valueOf(useState));
        long freshTime = 0;
        // Only these four states act; any other value is stored and the screen stays open.
        switch (useState) {
            case BluetoothLeService.USE_STATE_THE_FACTORY:
            case BluetoothLeService.USE_STATE_NON:
            case BluetoothLeService.USE_STATE_OUTGASSING:
                freshTime = share.getDeviceUseTime(deviceAddress);
                // A stored use time of more than 8 digits, such as 123456789, opens
                // CompleteUseActivity, while a 0 has one digit and the screen just closes. All
                // three states finish this screen either way.
                if (String.valueOf(freshTime).length() > 8) {//大于8位表示有数据，正常
                    IntentMethod.exeIntentOneParam(this, CompleteUseActivity.class, "BleAddress", deviceAddress);
                }
                finish();
                break;
            case BluetoothLeService.USE_STATE_PUMPING:
                IntentMethod.exeIntentOneParam(this, StateDeviceAirExhaustActivity.class, "BleAddress", deviceAddress);
                finish();
                break;
        }
    }

    /**
     * Looks up every view, applies the shared typeface, makes the back text finish the screen and
     * installs the long-press handler. It must run before anything writes to these fields.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initView() {
        linearLayout = (LinearLayout) findViewById(R.id.lunch_box_linearLayout);
        tv_back = (TextView) findViewById(R.id.lunch_box_is_firsh_text_back);
        tv_waht_hint = (TextView) findViewById(R.id.lunch_box_what_hint);
        tv_some_time = (TextView) findViewById(R.id.lunch_box_is_firsh_text_eat_time);
        tv_eat_time = (TextView) findViewById(R.id.lunch_box_is_firsh_text_eat_time_hint);
        tv_please_eat = (TextView) findViewById(R.id.lunch_box_is_firsh_text_eat_please);
        tv_dis_state = (TextView) findViewById(R.id.lunch_box_disconnect_hint);
        tv_title = (TextView) findViewById(R.id.lunch_box_is_firsh_text_title);
        tv_ele = (TextView) findViewById(R.id.lunch_box_is_firsh_text_battery);
        tv_ele_hint = (TextView) findViewById(R.id.lunch_box_is_firsh_text_battery_hint);
        tv_complete_time = (TextView) findViewById(R.id.lunch_box_is_firsh_text_complete_time);
        tv_box_temp = (TextView) findViewById(R.id.lunch_box_is_firsh_text_temperature_inside_the_lunch_box);
        iv_ele = (ImageView) findViewById(R.id.lunch_box_is_firsh_image_battery);
        tv_long_check_outgassing = (CycleView) findViewById(R.id.lunch_box_long_check_progressbar);

        typeface = TextTypeFace.textFont(this);
        tv_back.setTypeface(typeface);
        tv_waht_hint.setTypeface(typeface);
        tv_title.setTypeface(typeface);
        tv_dis_state.setTypeface(typeface);
        tv_ele.setTypeface(typeface);
        tv_ele_hint.setTypeface(typeface);
        tv_box_temp.setTypeface(typeface);
        tv_complete_time.setTypeface(typeface);
        tv_some_time.setTypeface(typeface);
        tv_eat_time.setTypeface(typeface);
        tv_please_eat.setTypeface(typeface);

        ControlUI.backToLifeText(this, tv_back);
        resources = getResources();
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        /**
         * 长按输出除氧气体
         */
        tv_long_check_outgassing.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While disconnected, touches do nothing, but the handler still returns true, so
                // the view consumes them.
                if (mBluetoothLeService.getBluetoothConntectState() == BluetoothProfile.STATE_CONNECTED) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            //按下了
                            // 开始修改自定义View View中的进度
                            while (progressCount > 0) {
                                tv_long_check_outgassing.setProgress(progressCount--);
                            }
                            // Resets the write-retry counter for this press.
                            count = 0;
                            mHandler.postDelayed(runProgress, 1);
                            break;
                        case MotionEvent.ACTION_UP:
                            //松开
                            while (progressCount > 0) {
                                tv_long_check_outgassing.setProgress(--progressCount);
                            }
                            // Releasing early cancels the pending step, so a short press never
                            // sends the command.
                            mHandler.removeCallbacks(runProgress);
                            break;
                    }
                }
                return true;
            }
        });
    }

    /**
     * 显示保鲜盒里的温度
     */
    private void displayBoxTemp() {
        // Shows the temperature last stored for this device; it does not read a fresh value from
        // the device.
        tv_box_temp.setText(String.format(resources.getString(R.string.temperature_inside_the_lunch_box), share.getDeviceTemp(deviceAddress)));
    }

    /**
     * 更新温度的Runnable
     */
    private Runnable runnable = new Runnable() {
        // Redraws and reposts itself every 10 seconds; the chain ends only through the
        // removeCallbacks calls in onStop or onDestroy.
        @Override
        public void run() {
            displayBoxTemp();
            mHandler.postDelayed(runnable, UPDATE_TEMPERATURE_FREQUENCY);
        }
    };

    /**
     * Write retries for the current press, reset on each ACTION_DOWN.
     */
    int count = 0;
    /**
     * Current bar value and step counter of runProgress, ranging from 0 to 51 during a press.
     */
    private int progressCount;

    /**
     * 长按开启除氧的Runnable
     */
    private Runnable runProgress = new Runnable() {
        @Override
        public void run() {
            tv_long_check_outgassing.setProgress(progressCount++);
            // Progress steps every 10 ms. The first run sets 0, and the command is sent once
            // progressCount reaches 51, so the bar covers 0 to 50 and a press must be held about
            // half a second, as long as a long press; a tap lets it go before.
            if (progressCount < 51) {
                mHandler.postDelayed(runProgress, 10);
            } else {
                // The connection is checked again here because it may have dropped while the bar
                // was filling.
                if (mBluetoothLeService.getBluetoothConntectState() == BluetoothProfile.STATE_CONNECTED) {
                    // On failure the writer reposts itself (this), not runProgress, so the bar
                    // does not refill.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mBluetoothLeService != null) {
                                if (mBluetoothLeService.getBluetoothConntectState() == BluetoothProfile.STATE_CONNECTED) {
                                    // Each failure retries after 100 ms up to 5 times; the
                                    // failure toast appears only when the sixth write fails too.
                                    boolean written = mBluetoothLeService.writeGattCharacteristic5(Elein);
                                    if (!written && count < 5) {
                                        mHandler.postDelayed(this, 100);
                                        count++;
                                    } else if (!written) {
                                        CustomToast.ShowTop(StateLunchBoxIsFreshActivity.this, "写数据失败");
                                    }
                                }
                            }
                        }
                    }, 10);
                } else {
                    CustomToast.ShowTop(StateLunchBoxIsFreshActivity.this, "该设备的连接状是断开的");
                }
                // Clears any step still queued so the chain ends with this run.
                mHandler.removeCallbacks(runProgress);
            }
        }
    };

    /**
     * 监测蓝牙的状态
     */
    BroadcastReceiver bluetoothStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // -1 is the default when the extra is missing, and like every state other than
            // STATE_ON it falls to default.
            int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
            switch (blueState) {
                case BluetoothAdapter.STATE_ON:
                    // Each time the adapter turns on, the loop gets a new budget of five tries.
                    countTryConnect = 0;
                    mHandler.postDelayed(runnableWait, WAIT_DISCONNECT);
                    break;
                default:
                    break;
            }
        }
    };
}
