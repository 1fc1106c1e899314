/*
 * Drives a wizard that moves a data collector from its own hotspot onto a router, either by
 * writing router name, password and reboot over a bound ModbusTCPService or by a smart-config
 * broadcast through ConfigManage. Each write hands DefaultResponseHandler a message code whose
 * reply reaches the shared handler, while mResponseCountDownTimer reports a timeout chosen by
 * requestType. A repeating runnable polls collector status and re-asks for permissions, and
 * broadcast receivers track the phone's Wi-Fi. stepStatus holds the wizard position:
 * switchLocalStep moves it forward, backToUpStep moves it back, and diagnosis results pick either.
 */
package com.calmeto.wificonfig.Link.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Parcelable;
import android.provider.Settings;
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.calmeto.commonlib.customview.CustomToast;
import com.calmeto.smartconfig.ConfigManage;
import com.calmeto.smartconfig.IConfigResultListener;
import com.calmeto.smartconfig.wifi.WifiAdmin;
import com.calmeto.wificonfig.Link.bean.WifiListBean;
import com.calmeto.wificonfig.Link.collector.DefaultResponseHandler;
import com.calmeto.wificonfig.Link.custom.CommonPopupWindow;
import com.calmeto.wificonfig.Link.custom.RouterDigitsKeyListener;
import com.calmeto.wificonfig.Link.custom.WifiListPopupWindow;
import com.calmeto.wificonfig.Link.extra.CountDownTimer;
import com.calmeto.wificonfig.Link.misc.Net;
import com.calmeto.wificonfig.Link.modbus.ModBusMsg;
import com.calmeto.wificonfig.Link.modbus.QueryCollectorRsp;
import com.calmeto.wificonfig.Link.modbus.SetCollectorRsp;
import com.calmeto.wificonfig.Link.modbus.wrapper.LinkGetDeviceDataReq;
import com.calmeto.wificonfig.Link.modbus.wrapper.LinkSetCollectorReq;
import com.calmeto.wificonfig.Link.service.ModbusTCPService;
import com.calmeto.wificonfig.Link.util.CommonDialog;
import com.calmeto.wificonfig.Link.util.CustomProgressDialog;
import com.calmeto.wificonfig.Link.util.L;
import com.calmeto.wificonfig.Link.util.Utils;
import com.calmeto.wificonfig.Link.util.WiFiAdmin;
import com.calmeto.wificonfig.Link.util.WifiUtils;
import com.calmeto.wificonfig.R;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.List;

import io.reactivex.functions.Consumer;

/**
 * 配网/重新绑定页面
 * 网络配置主页。
 */
public class LinkConfigMainActivity extends AnimateBaseActivity implements CountDownDialogFragment.CountDownFinishListener, IConfigResultListener {

    private static final String TAG = "LinkConfigMainActivity";

    /**
     * Intent extra holding one of the EXTRA_PARAM_TYPE_* values; initData reads it with
     * EXTRA_PARAM_TYPE_DEFAULT as fallback, and backToUpActivity sets RESULT_OK only for the
     * register, add-collector and device-setting values.
     */
    public static final String EXTRA_PARAM_ACTION_TYPE = "registerSetConnect";//进入此页面的动作类型，首次注册绑定，添加数采，重新设置

    /**
     * Intent extra with the PN typed on the previous page; when present, isConnectedReady warns if
     * the connected hotspot name differs from it.
     */
    public static final String EXTRA_PARAM_ADD_COLLECTOR = "netAddCollectorPn";

    /**
     * Key of the int extra LinkDiagnosisActivity returns; onActivityResult reads it with -1 as
     * default and passes it to diagnosisBackForNextAction.
     */
    public static final String DIAGNOSIS_RESULT = "wp_diagnosis_result";

    /**
     * Bundle keys for the diagnosis page: PARAM_SSID carries either the connected hotspot name or
     * the PN found after smart config, and PARAM_SMART_CONFIG_MODE is put only in the latter case.
     */
    public static final String PARAM_SSID = "paramSsid";
    public static final String PARAM_SMART_CONFIG_MODE = "paramConfigMode";

    public static final int EXTRA_PARAM_TYPE_DEFAULT = -1; //直接连接路由器，从其他地方跳转过来
    public static final int EXTRA_PARAM_TYPE_REGISTER = 1; // 首次注册
    public static final int EXTRA_PARAM_TYPE_ADD_COLLECTOR = 2; //首次注册后，手动添加其他数采
    public static final int EXTRA_PARAM_TYPE_DEVICE_SETTING = 3; //设备-连接类型设置

    /**
     * Diagnosis result codes handled by diagnosisBackForNextAction; each one moves the wizard
     * forward, back one step or straight to step two, depending on the current stepStatus.
     */
    public static final int DR_CONNECT_OK = 101;
    public static final int DR_CONNECT_ERROR = 102;
    public static final int DR_CONNECT_SETTING = 103;
    public static final int DR_CONNECT_WIFI_CHANGED = 104;
    public static final int DR_CONNECT_FAILED_FOR_SMART_CONFIG = 105;

    /**
     * Delay between polling ticks. It is static and rewritten by setConnectState on each tick:
     * 5000 ms applies only to the first post from initData, after which it is 2000 ms, or 4000 ms
     * while the collector reports connected.
     */
    private static int STATUS_REFRESH_TIME = 5000;
    /**
     * Request codes for activity results, matched in onActivityResult.
     */
    private static final int REQUEST_GPS_SETTING = 1001;
    private static final int REQUEST_DIAGNOSIS_DIALOG_CODE = 1013;
    /**
     * Matched with contains, so any SSID string with this text in it counts as no network.
     */
    private static final String UNKNOWN_SSID = "unknown ssid";
    /**
     * Passed with the router name and password to ConfigManage.setInfo before startDo starts the
     * smart-config broadcast.
     */
    private static final String SMART_CONFIG_BROADCASTER_AES_KEY = "<SMART_CONFIG_AES_KEY>";

    /**
     * 请求类型
     */
    private int requestType = REQUEST_WIFI_DEFAULT;
    /**
     * Values of requestType. They record which collector request is waiting on a reply, so that
     * mResponseCountDownTimer.onFinish can choose the timeout message or retry;
     * REQUEST_QUERY_CONFIG_MODE and REQUEST_SET_CONFIG_MODE are also used as handler message
     * codes.
     */
    private static final int REQUEST_WIFI_DEFAULT = -1;
    private static final int REQUEST_WIFI_LIST = 1;
    private static final int REQUEST_SET_WIFI_NAME = 2;
    private static final int REQUEST_SET_WIFI_PWD = 3;
    private static final int REQUEST_SET_WIFI_RESET = 4;
    private static final int REQUEST_SET_CONFIG_MODE = 5;
    private static final int REQUEST_QUERY_CONFIG_MODE = 6;

    /**
     * 请求结果类型
     */
    private static final int RESULT_SSID_SET = 0; //ssid 设置
    /**
     * Message what codes given to DefaultResponseHandler along with the handler; the handler's
     * switch routes each to its result method. RESULT_SSID_SET, RESULT_PWD_SET and RESULT_REBOOT
     * form the manual chain, in that order.
     */
    private static final int RESULT_PWD_SET = 1; //密码设置
    private static final int RESULT_QUERY_WIFI_LIST = 1012;  //返回wifi列表
    private static final int RESULT_QUERY_COLLECTOR_NUMBER_MSG = 1013; //返回2号参数列表
    private static final int RESULT_FAILED = 3; // 失败
    private static final int RESULT_REBOOT = 2; //重启

    /**
     * States of checkPnFlag. CHECK_PN_CHECKED lets the next isConnectedReady call skip the PN
     * checks once, after the user confirmed a mismatch dialog.
     */
    private static final int CHECK_PN_DEFAULT = -1;
    private static final int CHECK_PN_CHECKED = 1;

    /**
     * Cleared to null whenever either receiver sees a network change.
     */
    private String collectorVersion = null;
    private RxPermissions rxPermission;
    private WifiAdmin wifiAdmin;
    private Context context;
    private CustomProgressDialog dialog;

    /**
     * Created once by requestOpenGps and reused, so at most one GPS prompt shows at a time.
     */
    private Dialog gpsDialog;
    /**
     * configPnName is the collector hotspot name captured when config mode is accepted, and
     * configWifiName is the router the phone was on when the smart-config broadcast started; both
     * appear in the success message, and configPnName is compared with the PN read back after
     * discovery.
     */
    private String configWifiName, configPnName;
    //定时刷新连接状态
    private Runnable wifiStatusRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs on the handler each tick. permissionReqCount cycles 0 to 24: the tick that sees
            // 0 asks again for permissions and GPS, ticks at 1 to 23 count up, and the tick at 24
            // resets to 0. initData leaves it at 1, so the first repeat ask comes on the 25th tick
            // and then every 25 ticks.
            setConnectState();
            if (permissionReqCount == 0) {
                ++permissionReqCount;
                requestPermission();
                if (!isGpsOpen()) {
                    requestOpenGps();
                }
            } else if (permissionReqCount >= 24) {
                permissionReqCount = 0;
            } else {
                ++permissionReqCount;
            }
            // Rescheduling with the value setConnectState just wrote keeps the poll going until
            // onDestroy removes it.
            handler.postDelayed(this, STATUS_REFRESH_TIME);
        }
    };
    private CommonDialog requestDialog;
    private CommonDialog mConnectDialog;
    private CommonPopupWindow chooseConfigModePopupWindow;
    private WifiListPopupWindow wifiListPopupWindow;
    /**
     * Router list parsed from the collector's reply; once non-empty, startQueryWifiList shows it
     * without asking the collector again.
     */
    private List<WifiListBean> wifiList;
    /**
     * Last network state seen by mWiFiStateChangedReceiver, used to start collector setup only on
     * the change into CONNECTED.
     */
    private NetworkInfo.State previousState = NetworkInfo.State.UNKNOWN;
    private int permissionReqCount = 0;
    /**
     * Retries of the router list query after a reply with no payload; setWifiListData resets it
     * after the third empty reply.
     */
    private int reqVerCount = 0;
    public static final String ACTION_WIFI_CHANGE_BROADCAST = "com.eb.link.action";
    /**
     * True while a router list query is in flight, so a second tap only shows the progress dialog
     * instead of sending another query.
     */
    private boolean isQueryWifiListFlag = false;
    private STEP_STATUS stepStatus = STEP_STATUS.STEP_CONN;
    /**
     * PN passed in by the previous page, or null when none was given.
     */
    private String theAddedCollectorPn = null;//在主页面输入的pn
    public static final String PERMISSION_LOCATION_COARSE = "android.permission.ACCESS_COARSE_LOCATION";
    public static final String PERMISSION_LOCATION = "android.permission.ACCESS_FINE_LOCATION";
    public static final String PERMISSION_WIFI_STATE = "android.permission.ACCESS_WIFI_STATE";

    //数采连接状态，-2 表示未连接，-1 表示连接中，0 表示已连接
    private int collectorStatus = -2;
    /**
     * Created on the first smart-config start and kept for later calls; it reports through
     * onConfigSuccess and onConfigTimeout and is ended in onDestroy.
     */
    private ConfigManage configManage;

    //当前连接wifi 的热点名
    private String mCurrentSSID;
    /**
     * Set when the service binds; until then requests that check it are skipped or reported as
     * connection errors.
     */
    private ModbusTCPService mModbusTCPService;
    /**
     * Five signal icons, indexed by WifiManager.calculateSignalLevel with 5 levels, which yields 0
     * to 4.
     */
    private int[] mWifiLevelRes = new int[]{R.drawable.link_wifi_rssi_middle_green_0, R.drawable.link_wifi_rssi_middle_green_1, R.drawable.link_wifi_rssi_middle_green_2, R.drawable.link_wifi_rssi_middle_green_3, R.drawable.link_wifi_rssi_middle_green_4};
    /**
     * One of the EXTRA_PARAM_TYPE_* values read in initData.
     */
    private int actionType = EXTRA_PARAM_TYPE_DEFAULT;
    /**
     * Set from the collector's reply to the config-mode query; it decides whether step one offers
     * the choice between normal and smart config, and once true further queries are skipped.
     */
    private boolean isSupportSmartConfig = false;
    /**
     * Retry counter shared by the config-mode query and set, both for write failures and for
     * timeouts; at 3 the retrying stops.
     */
    private int setConfigCount = 0;//设置配网次数(失败后重复发配网)
    private CommonDialog checkPnDialog;
    /**
     * One-shot bypass for isConnectedReady, set by the mismatch dialog callbacks.
     */
    private int checkPnFlag = CHECK_PN_DEFAULT;

//返回值定义：
//101代表顺利，102代表连接服务器失败，103代表设备设置，104代表WIFI改变

    @BindView(R.id.config_iv_close)
    ImageView closeIv;
    @BindView(R.id.config_diagnose)
    TextView diagnoseTv;

    @BindView(R.id.config_root_layout)
    ConstraintLayout rootLayout;

    @BindView(R.id.status_layout_1)
    ConstraintLayout stepLayout1;
    @BindView(R.id.status_layout_2)
    ConstraintLayout stepLayout2;
    @BindView(R.id.status_layout_3)
    ConstraintLayout stepLayout3;
    @BindView(R.id.status_layout_4)
    ConstraintLayout stepLayout4;
    @BindView(R.id.config_status_tv1)
    TextView stepStatusTv1;
    @BindView(R.id.config_status_tv2)
    TextView stepStatusTv2;
    @BindView(R.id.config_status_tv3)
    TextView stepStatusTv3;
    @BindView(R.id.config_status_tv4)
    TextView stepStatusTv4;
    @BindView(R.id.step1_text_tv1)
    TextView stepTextTv1;
    @BindView(R.id.step1_text_tv2)
    TextView stepTextTv2;
    @BindView(R.id.step1_text_tv3)
    TextView stepTextTv3;
    @BindView(R.id.step4_text_tv3)
    TextView stepTextTv4;
    @BindView(R.id.step1_text_view1)
    View stepView1;
    @BindView(R.id.step2_text_view1)
    View stepView2;
    @BindView(R.id.step3_text_view1)
    View stepView3;

    @BindView(R.id.config_wifi_link_status_iv)
    ImageView mWifiLinkStatusIv;
    @BindView(R.id.config_wifi_link_status)
    TextView mWiFiLinkStatusTv;
    @BindView(R.id.ssid_name)
    TextView mSSIDNameTv;

    @BindView(R.id.router_name_et)
    EditText routerNameEt;
    @BindView(R.id.router_pwd_et)
    EditText routerPwdEt;

    @BindView(R.id.iv_pwd_visible_switcher)
    ImageView pwdSwitcherIv;

    @BindView(R.id.config_process_layout)
    LinearLayout progressLayout;

    /**
     * Filled by the popup's initView in chooseConfigurationMode, not by view binding, so they stay
     * null until that popup is first built.
     */
    TextView configNormalMode;
    TextView configWifiMode;
    TextView configModeCancel;

    @BindView(R.id.smart_config)
    ConstraintLayout smartConfigLayout;
    @BindView(R.id.router_pwd_et_config)
    EditText configPasswordEt;
    @BindView(R.id.router_pwd_visible_switcher)
    ImageView routerSwitchIv;

    /**
     * Wrapper used for the phone's current Wi-Fi info and server IP; created in initData.
     */
    private WiFiAdmin mWiFiAdmin;

    /**
     * 处理数采器的响应消息
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Runs on the thread that built this activity, so UI updates below are direct. Each
            // case clears or sets requestType before calling the result method, which may send the
            // next request and set requestType again; returning false lets Handler fall through to
            // its own handleMessage, which does nothing for a plain Handler.
            switch (msg.what) {
                case RESULT_QUERY_WIFI_LIST://查询wifi 列表
                    requestType = REQUEST_WIFI_DEFAULT;
                    setWifiListData(msg);
                    break;
                case RESULT_QUERY_COLLECTOR_NUMBER_MSG:
                    requestType = RESULT_QUERY_COLLECTOR_NUMBER_MSG;
                    handlerConfigQueryPnResult(msg);
                    break;
                case RESULT_SSID_SET://热点名设置成功后 再设置密码
                    requestType = REQUEST_WIFI_DEFAULT;
                    Utils.dimissDialogSilently(dialog);
                    handleSSIDResult(msg);
                    break;
                case RESULT_PWD_SET://密码修改成功后重启
                    requestType = REQUEST_WIFI_DEFAULT;
                    Utils.dimissDialogSilently(dialog);
                    handlePwdResult(msg);
                    break;
                // Both config-mode codes share one branch: the set reply also closes the progress
                // dialog, while the query reply leaves it alone, since only a set shows one.
                case REQUEST_QUERY_CONFIG_MODE:
                case REQUEST_SET_CONFIG_MODE:
                    if (REQUEST_SET_CONFIG_MODE == msg.what) {
                        requestType = REQUEST_SET_CONFIG_MODE;
                        Utils.dimissDialogSilently(dialog);
                        handleConfigModeResult(msg, false);
                    } else {
                        requestType = REQUEST_SET_CONFIG_MODE;
                        handleConfigModeResult(msg, true);
                    }
                    break;
                case RESULT_REBOOT://重启
                    Utils.dimissDialogSilently(dialog);
                    handleRebootResult(msg);
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    /**
     * 接收服务的广播
     */
    private BroadcastReceiver wifiChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any broadcast on ACTION_WIFI_CHANGE_BROADCAST marks the cached collector version
            // stale.
            collectorVersion = null;//底层网络改变，版本号失效
        }
    };

    /**
     * Follows the phone's own Wi-Fi link. On each network state change it refreshes mCurrentSSID,
     * the status text, the signal icon and the shown hotspot name, and on entering CONNECTED it
     * asks the service to set up the collector link.
     */
    private BroadcastReceiver mWiFiStateChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {//网络连接状态
                Parcelable parcelableExtra = intent
                        .getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if (null != parcelableExtra) {
                    NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
                    NetworkInfo.State state = networkInfo.getState();
                    L.e("wifi state >> :" + state);

                    int rssiSignalLevel = -1;

                    // Without Wi-Fi info, mCurrentSSID keeps its last value, the IP strings stay
                    // null and the rssi stays at the -1 marker, so neither the icon update nor
                    // collector setup follows.
                    WifiInfo wifiInfo = mWiFiAdmin.getCurrentInfo();
                    String newIPString = null;
                    String serverIpString = null;
                    if (null != wifiInfo) {
                        mCurrentSSID = wifiInfo.getSSID();
                        mCurrentSSID = Utils.trimSSIDQuato(mCurrentSSID);
                        // Quotes are stripped first; an SSID containing the unknown text becomes
                        // null, which isConnectedReady treats as not connected.
                        if (!TextUtils.isEmpty(mCurrentSSID) && mCurrentSSID.contains(UNKNOWN_SSID)) {
                            mCurrentSSID = null;
                        }

                        int newIp = wifiInfo.getIpAddress();
                        newIPString = Net.ip2StrReverseOrder(newIp);//ip 地址
                        int serverIp = mWiFiAdmin.getServerIpAddress();
                        serverIpString = Net.ip2StrReverseOrder(serverIp);
                        collectorVersion = null;
                        L.e("本机IP地址:" + newIp + "   str:" + newIPString + "---serviceIp:" + serverIp + ">>>str:" + serverIpString);
                        rssiSignalLevel = wifiInfo.getRssi();
                    }
                    if (state == NetworkInfo.State.CONNECTED) {//已连接路由
                        // Only the change from another state into CONNECTED starts collector
                        // setup, so repeated CONNECTED broadcasts do not restart it; a missing
                        // local IP also skips it.
                        if (mModbusTCPService != null && previousState != NetworkInfo.State.CONNECTED) {//避免重复初始化连接
                            if (newIPString != null) {
                                mModbusTCPService.initCollector(mCurrentSSID, newIPString, serverIpString);
                            }

                        }

                        //设置信号图标
                        if (rssiSignalLevel != -1) {
                            // With 5 levels the index is 0 to 4, one for each entry of the icon
                            // array.
                            int resSignalIndex = WifiManager.calculateSignalLevel(rssiSignalLevel, 5);
                            // For example a level of 3 picks link_wifi_rssi_middle_green_3.
                            mWifiLinkStatusIv.setImageResource(mWifiLevelRes[resSignalIndex]);
                        }
                        mWiFiLinkStatusTv.setText(getString(R.string.link_connect_wifi_no_connecte));
                    } else if (state == NetworkInfo.State.CONNECTING) {//正在连接路由
                        mWiFiLinkStatusTv.setText(getString(R.string.link_connect_wifi_no_connecte));
                    } else if (state == NetworkInfo.State.DISCONNECTING) {//断开连接
                        mWiFiLinkStatusTv.setText(getString(R.string.link_connect_wifi_disconnecting));
                    } else {
                        mWiFiLinkStatusTv.setText(getString(R.string.link_connect_wifi_disconnected));
                    }
                    // Saved here so the next broadcast's CONNECTED transition check compares
                    // against it.
                    previousState = state;
                    mSSIDNameTv.setText(mCurrentSSID);
                }
            }
        }
    };

    /**
     * Binding happens in onResume. Once connected, getConnectWifiName reads the current network
     * and starts the collector link; requests that check mModbusTCPService are skipped until this
     * runs.
     */
    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mModbusTCPService = ((ModbusTCPService.LocalBinder) service).getService();
            getConnectWifiName();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    @Override
    protected void setContentView() {
        // context is this activity, and RxPermissions is bound to it for requestPermission.
        context = this;
        rxPermission = new RxPermissions(this);
        setContentView(R.layout.link_activity_link_config_main);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

        // Unregistered in onDestroy together with the Wi-Fi state receiver.
        IntentFilter intentFilter = new IntentFilter(ACTION_WIFI_CHANGE_BROADCAST);
        registerReceiver(wifiChangeReceiver, intentFilter);

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {
        // Extras choose the entry mode and the expected PN; missing extras leave the defaults, -1
        // and null.
        Intent intent = getIntent();
        if (intent != null) {
            theAddedCollectorPn = intent.getStringExtra(EXTRA_PARAM_ADD_COLLECTOR);
            actionType = intent.getIntExtra(EXTRA_PARAM_ACTION_TYPE, EXTRA_PARAM_TYPE_DEFAULT);
        }
        mWiFiAdmin = new WiFiAdmin(this, "WIFI");
        mWiFiAdmin.openNetCard();
        // The filter comes from WiFiAdmin; onDestroy unregisters this receiver.
        registerReceiver(mWiFiStateChangedReceiver, WiFiAdmin.getWifiIntentFilter());
        dialog = new CustomProgressDialog(this, this.getResources().getString(R.string.link_loading), R.drawable.frame);


        // Counting this first request moves permissionReqCount off 0, so the first polling tick
        // does not ask again.
        permissionReqCount++;
        requestPermission();
        // The first poll waits the initial 5000 ms; later ticks use the interval setConnectState
        // writes.
        handler.postDelayed(wifiStatusRefreshRunnable, STATUS_REFRESH_TIME);


        // Router password starts hidden; switchPwdVisibleState toggles it.
        routerPwdEt.setInputType(InputType.TYPE_CLASS_TEXT |
                InputType.TYPE_TEXT_VARIATION_PASSWORD);

        // The same key filter on all three fields limits what can be typed for router name and
        // both passwords.
        routerNameEt.setKeyListener(new RouterDigitsKeyListener());
        routerPwdEt.setKeyListener(new RouterDigitsKeyListener());
        configPasswordEt.setKeyListener(new RouterDigitsKeyListener());
    }

    @Override
    public void onWifiChange(String ssid) {
    }

    /**
     * Shared handler for taps that need the collector link. Each branch calls isConnectedReady
     * first; if that fails on a PN mismatch, the dialog callback runs the same action only when
     * the user confirms, with checkPnFlag marking the confirmation around the call. The
     * smart-config button instead checks the phone's current Wi-Fi name.
     */
    @OnClick({R.id.config_diagnose, R.id.step4_text_diagnose, R.id.step3_btn_sure, R.id.btn_setting, R.id.iv_ssid_selector, R.id.config_btn_setting})
    public void onNeedCheckStepClickListener(View view) {

        int id = view.getId();
        if (id == R.id.config_diagnose) {
            // With a matching PN diagnosis opens at once; with a mismatch it opens only after
            // confirmation; any other failure stops with a toast.
            if (!isConnectedReady((dialog, which) -> {
                if (which) {
                    checkPnFlag = CHECK_PN_CHECKED;
                    showDiagnosePage(null);
                    checkPnFlag = CHECK_PN_DEFAULT;
                }
                // The dialog is dismissed on either button.
                checkPnDialog.dismiss();
            })) {
                return;
            }
            showDiagnosePage(null);
        }else if (id == R.id.step4_text_diagnose) {
            showDiagnosePage(null);
        } else if (id == R.id.btn_setting) {
            if (!isConnectedReady((dialog, which) -> {
                if (which) {
                    checkPnFlag = CHECK_PN_CHECKED;
                    configRouter();
                    checkPnFlag = CHECK_PN_DEFAULT;
                }
                checkPnDialog.dismiss();
            })) {
                return;
            }
            configRouter();
        } else if (id == R.id.iv_ssid_selector) {
            if (!isConnectedReady((dialog, which) -> {
                if (which) {
                    checkPnFlag = CHECK_PN_CHECKED;
                    startQueryWifiList();
                    checkPnFlag = CHECK_PN_DEFAULT;
                }
                checkPnDialog.dismiss();
            })) {
                return;
            }
            startQueryWifiList();
        }else if (id == R.id.step3_btn_sure){
            if (!isConnectedReady((dialog, which) -> {
                if (which) {
                    checkPnFlag = CHECK_PN_CHECKED;
                    showDiagnosePage(null);
                    checkPnFlag = CHECK_PN_DEFAULT;
                }
                checkPnDialog.dismiss();
            })) {
                return;
            }
            showDiagnosePage(null);
        } else if (id == R.id.config_btn_setting) {
            // Smart config needs the phone back on the router: an empty name, or one equal to the
            // collector hotspot name saved when config mode was set, means it is still on the
            // collector or on nothing.
            String connectedPn = mSSIDNameTv.getText().toString();
            if (TextUtils.isEmpty(connectedPn) || configPnName.equals(connectedPn)) {
                CustomToast.longToast(LinkConfigMainActivity.this, R.string.link_config_connect_wifi_not_right_tips);
                return;
            }
            String password = configPasswordEt.getText().toString();

            // checkRouterPasswordFormat returns true on bad input and has already shown the toast.
            if (checkRouterPasswordFormat(password)) {
                return;
            }
            // The router name is read again from the label after ConfigManage exists; an empty
            // label stops with a toast.
            initSmartConfigSetting();
            if (TextUtils.isEmpty(mSSIDNameTv.getText().toString())) {
                CustomToast.longToast(context, R.string.link_smart_config_router_connect_failed);
                return;
            }
            configWifiName = mSSIDNameTv.getText().toString();

            // The progress dialog stays up until onConfigSuccess or onConfigTimeout dismisses it
            // on the UI thread.
            Utils.showDialogSilently(dialog);
            configManage.setInfo(configWifiName, password, SMART_CONFIG_BROADCASTER_AES_KEY);
            configManage.startDo();
        }
    }

    /***
     *  查询或设置数采器的智能配网模式
     *
     * @param isQuery true 查询设备是否支持智能配网，false 设置进入配网模式
     */
    final void sendOrderStartSmartConfig(boolean isQuery) {
        // The query is skipped once support is known. On a failed write the method calls itself,
        // at most three more times, counted by setConfigCount: failures move it 0 to 1, 2, 3, and
        // the fourth failure ends with a toast for a set or a log for a query. A successful write
        // resets the count, records requestType and restarts the ten-second timer; only a set
        // shows the progress dialog.
        if (isQuery && isSupportSmartConfig) {
            return;
        }
        ModBusMsg modBusMsg;
        if (isQuery) {
            modBusMsg = new LinkGetDeviceDataReq(new byte[]{0x5B});
        } else {
            modBusMsg = new LinkSetCollectorReq((byte) 0x5B, "120");
        }

        // The reply arrives on handler under the matching config-mode code, which
        // handleConfigModeResult reads.
        boolean flag = mModbusTCPService.writeFrame(modBusMsg, new DefaultResponseHandler(isQuery ? REQUEST_QUERY_CONFIG_MODE : REQUEST_SET_CONFIG_MODE, 3, handler));
        Log.e(TAG, "sendOrderStartSmartConfig: " + (isQuery ? "查询当前配网模式" : "设置进入配网模式"));
        if (flag) {
            setConfigCount = 0;
            requestType = isQuery ? REQUEST_QUERY_CONFIG_MODE : REQUEST_SET_CONFIG_MODE;
            // Cancelling first restarts the timer from its full ten seconds.
            mResponseCountDownTimer.cancel();
            mResponseCountDownTimer.start();
            if (!isQuery) {
                Utils.showDialogSilently(dialog);
            }
            L.e(isQuery ? "查询当前配网模式" : "设置进入配网模式 --> 成功，开始倒计时");
        } else {
            if (setConfigCount < 3) {
                setConfigCount++;
                Log.e(TAG, "sendOrderStartSmartConfig: 查询失败，重新发起查询。。。。" + (isQuery ? "查询当前配网模式" : "设置进入配网模式"));
                sendOrderStartSmartConfig(isQuery);
            } else if (!isQuery) {
                CustomToast.longToast(this, R.string.link_send_smart_config_mode_failed);
            } else {
                L.e("sendOrderStartSmartConfig -> 查询配网模式失败，查询次数：" + setConfigCount);
            }
        }
    }

    /**
     * Reads a collector parameter whose reply, under RESULT_QUERY_COLLECTOR_NUMBER_MSG, goes to
     * handlerConfigQueryPnResult for the PN comparison. The dialog shown here is closed there on a
     * match, or here at once when the write fails.
     */
    private void smartConfigQueryCurrentPn() {
        Utils.showDialogSilently(dialog);
        ModBusMsg modBusMsg = new LinkGetDeviceDataReq(new byte[]{0x02});
        boolean flag = mModbusTCPService.writeFrame(modBusMsg, new DefaultResponseHandler(RESULT_QUERY_COLLECTOR_NUMBER_MSG, 3, handler));
        L.e("查询2号参数。。。。");
        if (!flag) {
            Utils.dimissDialogSilently(dialog);
            CustomToast.shortToast(context, R.string.link_collector_result_tip_error_status);
        }
    }

    /**
     * Lazy creation with this activity as both context and result listener.
     */
    private void initSmartConfigSetting() {
        if (configManage == null) {
            configManage = new ConfigManage(LinkConfigMainActivity.this, LinkConfigMainActivity.this);
        }

    }

    /**
     * Returns true when the password is rejected, after showing why: empty, shorter than 8, or
     * longer than 30 characters. For example 7 characters gives the too-short toast, while 8 and
     * 30 both pass.
     */
    private boolean checkRouterPasswordFormat(String password) {
        if (TextUtils.isEmpty(password)) {
            CustomToast.longToast(LinkConfigMainActivity.this, R.string.link_network_password_set_hint1);
            return true;
        }

        if (password.length() < 8) {
            CustomToast.longToast(this, R.string.link_network_password_set_tip_length_short_illegal);
            return true;
        }

        if (password.length() > 30) {
            CustomToast.longToast(this, R.string.link_network_password_set_tip_length_long_illegal);
            return true;
        }
        return false;
    }

    /**
     * Taps handled without an up-front link check; step one's button reaches one through
     * switchLocalStep(true).
     */
    @OnClick({R.id.config_iv_close, R.id.config_iv_back, R.id.step1_btn_sure, R.id.step1_text4_setting, R.id.iv_pwd_visible_switcher, R.id.step3_text3_setting, R.id.btn_setting_success, R.id.router_pwd_visible_switcher})
    public void onClickListener(View view) {
        int id = view.getId();
        if (id == R.id.config_iv_close || id == R.id.btn_setting_success) {
            backToUpActivity();
        } else if (id == R.id.step1_btn_sure) {
            // Collectors that support smart config get a choice of modes; others go straight to
            // step two, which still checks the link.
            if (isSupportSmartConfig) {
                chooseConfigurationMode();
            } else {
                progressLayout.setVisibility(View.GONE);
                switchLocalStep(true);
            }

        } else if (id == R.id.router_pwd_visible_switcher) {
            // The boolean picks which field to toggle: false the smart-config password, true the
            // router password.
            switchPwdVisibleState(false);
        }else if (id == R.id.iv_pwd_visible_switcher) {
            switchPwdVisibleState(true);
        }
        else if (id == R.id.config_iv_back) {
            backToUpStep();
        } else if (id == R.id.step1_text4_setting || id == R.id.step3_text3_setting) {
                // Opens system Wi-Fi settings so the user can join the collector hotspot or the
                // router.
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
        }
    }

    private void chooseConfigurationMode() {
        // The popup spans 80% of screen width, e.g. 864 px on a 1080 px screen; -1 is passed only
        // if context is missing.
        int popWidth = -1;
        if (context != null) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            popWidth = (int) (dm.widthPixels * 0.8);
        }
        chooseConfigModePopupWindow = new CommonPopupWindow(LinkConfigMainActivity.this, R.layout.link_choose_config_mode_layout, popWidth, ViewGroup.LayoutParams.WRAP_CONTENT) {
            @Override
            protected void initView() {
                View view = getContentView();

                configNormalMode = view.findViewById(R.id.link_config_normal_mode_tv);
                configWifiMode = view.findViewById(R.id.link_config_wifi_mode_tv);
                configModeCancel = view.findViewById(R.id.link_config_mode_cancel_tv);
            }

            @Override
            protected void initEvent() {
                // Normal mode hides progress, advances with a link check and closes the popup;
                // smart mode sends the set-config-mode request, and the popup closes only when
                // that succeeds, in handleConfigModeResult.
                configNormalMode.setOnClickListener(v -> {
                    progressLayout.setVisibility(View.GONE);
                    switchLocalStep(true);
                    dismissPopupWindow();
                });
                configWifiMode.setOnClickListener(v -> sendOrderStartSmartConfig(false));
                configModeCancel.setOnClickListener(v -> dismissPopupWindow());
            }

            @Override
            protected void initWindow() {
                super.initWindow();
                // Restores full opacity and removes the dim flag that the code after the
                // constructor adds.
                getPopupWindow().setOnDismissListener(() -> {
                    WindowManager.LayoutParams wlAlpha = LinkConfigMainActivity.this.getWindow().getAttributes();
                    wlAlpha.alpha = 1f; //0.0-1.0
                    LinkConfigMainActivity.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    LinkConfigMainActivity.this.getWindow().setAttributes(wlAlpha);
                });
            }
        };

        chooseConfigModePopupWindow.getPopupWindow().setAnimationStyle(R.style.bottom_pop_anim_style);
        chooseConfigModePopupWindow.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 40);
        // Dims the page to 30% while the popup is up; the dismiss listener undoes it.
        WindowManager.LayoutParams wlAlpha = getWindow().getAttributes();
        wlAlpha.alpha = 0.3f; //0.0-1.0
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(wlAlpha);

    }

    final void dismissPopupWindow() {
        // Any exception from dismiss is printed and ignored, so callers continue.
        if (chooseConfigModePopupWindow != null) {
            try {
                chooseConfigModePopupWindow.getPopupWindow().dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 选择SSID，列表刷新
     */
    private void startQueryWifiList() {
        // Three cases: a cached non-empty list opens without refresh, a query in flight only shows
        // the progress dialog, otherwise a new query is sent.
        if (wifiList != null && wifiList.size() > 0) {//已经查询过
            showWifiListDialog(false);
        } else {
            if (isQueryWifiListFlag) {//查询中
                Utils.showDialogSilently(dialog);
            } else {//首次查询
                sendRequestOrder();
            }
        }
    }

    /**
     * 返回上一页面
     */
    private void backToUpActivity() {

        // Only the register, add-collector and device-setting entries report RESULT_OK; the
        // default entry finishes without setting a result.
        switch (actionType) {
            case EXTRA_PARAM_TYPE_REGISTER:
            case EXTRA_PARAM_TYPE_ADD_COLLECTOR:
            case EXTRA_PARAM_TYPE_DEVICE_SETTING:
                setResult(RESULT_OK);
                break;
            default:
                break;
        }
        finish();
    }


    private void setWifiListData(Message msg) {

        // Any reply ends the in-flight state, so a later tap may query again.
        isQueryWifiListFlag = false;

        // A payload replaces the list, or yields the error dialog if parsing returns null. A reply
        // with no payload is retried twice: reqVerCount goes 0 to 1 to 2, and the third empty
        // reply shows the error and resets it to 0.
        if (msg.obj != null) {
            String result = msg.obj.toString();
            if (wifiList != null) {
                wifiList.clear();
            }
            wifiList = WifiUtils.getWifiListFromString(result);
            if (wifiList == null) {
                showErrorDialog(R.string.link_query_wifi_list_callback_empty, false);
            } else {
                showToast(R.string.link_wifi_list_refresh_succ, true);
                Utils.dimissDialogSilently(dialog);
                // true makes an existing popup take the new list.
                showWifiListDialog(true);
            }
        } else {
            if (reqVerCount < 2) {//查询失败时重新发起查询
                reqVerCount++;
                Utils.dimissDialogSilently(dialog);
                sendRequestOrder();
            } else {
                showErrorDialog(R.string.link_query_wifi_list_callback_empty, false);
                reqVerCount = 0;
            }
        }
    }

    private void handlerConfigQueryPnResult(Message message) {
        // Only a success reply (arg1 0) is handled. The PN is the trimmed text after the last
        // "dat:" marker, e.g. "x dat: AB12 " gives "AB12"; without the marker lastIndexOf gives -1
        // and the text from index 3 is used. Clearing smartConfigDiagnosisFlag stops the polling
        // tick from querying again; a match opens diagnosis in smart-config mode, otherwise
        // discovery is sent again.
        if (message.arg1 == 0) {
            String result = message.obj.toString();
            String receivePn = result.substring(result.lastIndexOf("dat:") + 4).trim();
            L.e("查询2号参数成功：下发配置的PN:|" + configPnName + "|，当前查询到已连接的PN:|" + receivePn + "|");
            smartConfigDiagnosisFlag = false;
            if (configPnName.equals(receivePn)) {
                Utils.dimissDialogSilently(dialog);
                L.e("配网成功，跳转到诊断页");
                showDiagnosePage(receivePn);
            } else {
                smartConfigDiagnosisResult();
            }
        }
    }

    private void handleConfigModeResult(Message msg, boolean isQuery) {
        Log.e(TAG, String.format("%s -> ssid handleConfigModeResult = %s", (isQuery ? "查询数采器配网模式" : "设置数采器开启混杂模式"), msg.toString()));
        int result = msg.arg1;
        // Any reply ends the wait, so the timer is cancelled before the branch.
        mResponseCountDownTimer.cancel();
        if (result == 0) {
            // A query reply sets support from the response code, 0 meaning supported; a failed
            // cast is printed and leaves the previous value.
            if (isQuery) {
                try {

                    QueryCollectorRsp queryCollectorRsp = (QueryCollectorRsp) msg.obj;
                    isSupportSmartConfig = queryCollectorRsp.code == 0;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                L.e("查询配网模式成功：" + result);
            } else {
                SetCollectorRsp setRsp = null;
                try {
                    setRsp = (SetCollectorRsp) msg.obj;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A missing or wrong-typed response counts as status -1, after which nothing
                // further is done.
                byte status = setRsp != null ? setRsp.status : -1;
                if (status == 0) {
                    setConfigCount = 0;
                    L.e("设置智能配网模式，返回 status:" + status);
                    // Accepted: the wizard shows the smart-config layout, the popup closes, the
                    // connected hotspot name is kept as configPnName for later comparison, and the
                    // TCP link is stopped so the phone can move to the router.
                    stepStatus = STEP_STATUS.STEP_SMART_CONFIG_MODE;
                    switchLocalStep(false);
                    dismissPopupWindow();
                    configPnName = mSSIDNameTv.getText().toString();
                    mModbusTCPService.stopTcpServer();//断开tcp 连接
                }
            }
        } else {
            // A failed query marks smart config unsupported; a failed set offers a dialog whose
            // close, on either button, sends the set again.
            if (isQuery) {
                isSupportSmartConfig = false;
                setConfigCount = 0;
            } else {
                showDialogTips(getResourceById(R.string.link_tips), getResourceById(R.string.link_set_smart_config_failed_text), (dialog, which) -> {
                    dialog.dismiss();
                    sendOrderStartSmartConfig(false);
                });
            }

        }
    }

    /**
     * 热点名设置成功后，再设置密码
     */
    private void handleSSIDResult(Message msg) {

        // First link of the manual chain: on status 0 it writes the router password and arms the
        // timer under REQUEST_SET_WIFI_PWD, and the reply arrives as RESULT_PWD_SET. A failed
        // write hides progress with an error toast, a non-zero status shows a failure toast, and
        // an arg1 other than 0 is ignored.
        Log.e(TAG, "ssid handleResult=" + msg.toString());
        int result = msg.arg1;
        if (result == 0) {
            SetCollectorRsp setRsp = null;
            try {
                setRsp = (SetCollectorRsp) msg.obj;
            } catch (Exception e) {
                e.printStackTrace();
            }
            byte status = setRsp != null ? setRsp.status : -1;
            if (status == 0) {//热点名修改成功后，发送修改密码
                if (mModbusTCPService != null) {//modbus 直连
                    // The password is read from the field at this moment.
                    LinkSetCollectorReq request = new LinkSetCollectorReq((byte) 0x2B, routerPwdEt.getText().toString());
                    boolean flag = mModbusTCPService.writeFrame(request, new DefaultResponseHandler(RESULT_PWD_SET, 3, handler));

                    // Cancelled before the branch so a failed write leaves no timer running and a
                    // successful one restarts it from ten seconds.
                    mResponseCountDownTimer.cancel();
                    if (flag) {
                        requestType = REQUEST_SET_WIFI_PWD;
                        mResponseCountDownTimer.start();
                    } else {
                        progressLayout.setVisibility(View.GONE);
                        CustomToast.longToast(context, getString(R.string.link_collector_result_tip_error_status));
                    }
                } else {
                    // Without a bound service the chain stops with a connection error.
                    setOrderForWifiChange();
                }

            } else {
                showToast(R.string.link_network_set_resp_tip_failed, false);
            }

        }
    }


    /**
     * 密码设置成功后，发送重启指令，1 表示重启
     *
     * @param msg
     */
    protected void handlePwdResult(Message msg) {

        // Second link of the chain: a status 0 reply sends the reboot request with value 1 under
        // RESULT_REBOOT, shows the progress layout and arms the timer under
        // REQUEST_SET_WIFI_RESET; failures are handled as in handleSSIDResult.
        Log.e(TAG, "pwd handleResult=" + msg.toString());
        int result = msg.arg1;
        if (result == 0) {
            SetCollectorRsp setRsp = (SetCollectorRsp) msg.obj;
            byte status = setRsp.status;
            if (status == 0) {//密码修改成功后，发送重启指令
                if (mModbusTCPService != null) {//modbus 直连
                    LinkSetCollectorReq request = new LinkSetCollectorReq((byte) 0x1D, "1");
                    boolean flag = mModbusTCPService.writeFrame(request, new DefaultResponseHandler(RESULT_REBOOT, 3, handler));

                    mResponseCountDownTimer.cancel();
                    if (flag) {
                        progressLayout.setVisibility(View.VISIBLE);
                        requestType = REQUEST_SET_WIFI_RESET;
                        mResponseCountDownTimer.start();
                    } else {
                        progressLayout.setVisibility(View.GONE);
                        CustomToast.longToast(context, getString(R.string.link_collector_result_tip_error_status));
                    }
                } else {
                    setOrderForWifiChange();
                }

            } else {
                showToast(R.string.link_network_set_resp_tip_failed, false);
            }

        }
    }

    /**
     * (模块重启)
     *
     * @param msg
     */
    private void handleRebootResult(Message msg) {
        // Final link: success hides progress, stops the timer and opens the countdown dialog,
        // whose finish calls onFinishListener to advance the wizard; a non-zero status ends with a
        // failure toast.
        int result = msg.arg1;
        Log.e(TAG, "reboot handleResult=" + msg.toString());
        if (result == 0) {
            SetCollectorRsp setRsp = (SetCollectorRsp) msg.obj;
            byte status = setRsp.status;

            progressLayout.setVisibility(View.GONE);
            mResponseCountDownTimer.cancel();
            if (status == 0) {

                showCountDownDialog();//延时界面,重启数采
            } else {
                CustomToast.longToast(context, R.string.link_network_set_resp_tip_failed);
            }

        }
    }

    /**
     * 服务未连接时，提示连接错误
     */
    private void setOrderForWifiChange() {
        // Used when the service is gone mid-chain: hides progress and stops the timer so no
        // timeout toast follows.
        progressLayout.setVisibility(View.GONE);
        mResponseCountDownTimer.cancel();
        CustomToast.longToast(context, R.string.link_config_connect_wifi_error);

    }

    /**
     * The fragment calls back onFinishListener on this activity when its countdown completes.
     */
    private void showCountDownDialog() {

        CountDownDialogFragment fragment = CountDownDialogFragment.newInstance();
        fragment.setOnFinishListener(this);
        fragment.show(getSupportFragmentManager(), "ROUTER_SUCCESS");
    }


    private void backToUpStep() {
        // While a write is in progress on step two, back only hides the progress layout and keeps
        // the step.
        if (stepStatus == STEP_STATUS.STEP_SETTING && progressLayout.getVisibility() == View.VISIBLE) {
            progressLayout.setVisibility(View.GONE);
            return;
        }

        // Layouts 2 to 4 always hide; layout 1 hides unless already on the first step, where the
        // activity is left.
        if (stepStatus != STEP_STATUS.STEP_CONN) {
            stepLayout1.setVisibility(View.GONE);
        }

        stepLayout2.setVisibility(View.GONE);
        stepLayout3.setVisibility(View.GONE);
        stepLayout4.setVisibility(View.GONE);
        diagnoseTv.setVisibility(View.GONE);

        // Each case moves stepStatus one step back and repaints the markers of later steps as not
        // selected; STEP_CONN finishes the activity instead, and STEP_SMART_CONFIG_MODE returns to
        // step one.
        switch (stepStatus) {
            case STEP_CONN:
                closeIv.setVisibility(View.GONE);
                diagnoseTv.setVisibility(View.GONE);
                backToUpActivity();
                break;
            case STEP_SETTING:
                closeIv.setVisibility(View.GONE);

                stepStatus = STEP_STATUS.STEP_CONN;

                stepLayout1.setVisibility(View.VISIBLE);
                stepStatusTv2.setBackground(getResources().getDrawable(R.drawable.link_wifi_status_point_bg_no_select));
                stepStatusTv2.setText(getResources().getText(R.string.link_config_step2));
                stepTextTv2.setTextColor(getResources().getColor(R.color.link_config_no_select));
                stepView2.setBackgroundColor(getResources().getColor(R.color.link_config_no_select));

                stepStatusTv3.setBackground(getResources().getDrawable(R.drawable.link_wifi_status_point_bg_no_select));
                stepStatusTv3.setText(getResources().getText(R.string.link_config_step3));
                stepTextTv3.setTextColor(getResources().getColor(R.color.link_config_no_select));
                stepView1.setBackgroundColor(getResources().getColor(R.color.link_config_no_select));

                stepStatusTv4.setBackground(getResources().getDrawable(R.drawable.link_wifi_status_point_bg_no_select));
                stepStatusTv4.setText(getResources().getText(R.string.link_config_step4));

                break;
            case STEP_SURE:
                diagnoseTv.setVisibility(View.VISIBLE);
                closeIv.setVisibility(View.VISIBLE);

                stepStatus = STEP_STATUS.STEP_SETTING;
                stepLayout1.setVisibility(View.GONE);
                stepLayout2.setVisibility(View.VISIBLE);

                stepStatusTv3.setBackground(getResources().getDrawable(R.drawable.link_wifi_status_point_bg_no_select));
                stepStatusTv3.setText(getResources().getText(R.string.link_config_step3));
                stepTextTv3.setTextColor(getResources().getColor(R.color.link_config_no_select));
                stepView2.setBackgroundColor(getResources().getColor(R.color.link_config_no_select));

                stepStatusTv4.setBackground(getResources().getDrawable(R.drawable.link_wifi_status_point_bg_no_select));
                stepStatusTv4.setText(getResources().getText(R.string.link_config_step4));

                break;
            case STEP_SUCCESS:
                closeIv.setVisibility(View.VISIBLE);

                stepStatus = STEP_STATUS.STEP_SURE;
                stepLayout1.setVisibility(View.GONE);
                stepLayout2.setVisibility(View.GONE);
                stepLayout3.setVisibility(View.VISIBLE);

                stepTextTv4.setTextColor(getResources().getColor(R.color.link_config_no_select));
                stepView3.setBackgroundColor(getResources().getColor(R.color.link_config_no_select));
                stepStatusTv4.setBackground(getResources().getDrawable(R.drawable.link_wifi_status_point_bg_no_select));
                stepStatusTv4.setText(getResources().getText(R.string.link_config_step4));
                break;
            // Leaving smart-config mode restores the step-one layout; diagnoseTv ends hidden.
            case STEP_SMART_CONFIG_MODE:
                smartConfigLayout.setVisibility(View.GONE);
                stepLayout1.setVisibility(View.VISIBLE);
                diagnoseTv.setVisibility(View.VISIBLE);
                stepStatus = STEP_STATUS.STEP_CONN;
                diagnoseTv.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Jumps straight to step two from any step, used when diagnosis asks for settings; it hides
     * every other layout and resets markers 3 and 4.
     */
    private void backToStep2() {

        diagnoseTv.setVisibility(View.VISIBLE);
        closeIv.setVisibility(View.VISIBLE);

        stepStatus = STEP_STATUS.STEP_SETTING;
        stepLayout1.setVisibility(View.GONE);
        stepLayout3.setVisibility(View.GONE);
        stepLayout4.setVisibility(View.GONE);

        stepLayout2.setVisibility(View.VISIBLE);
        stepStatusTv3.setBackground(getResources().getDrawable(R.drawable.link_wifi_status_point_bg_no_select));
        stepStatusTv3.setText(getResources().getText(R.string.link_config_step3));
        stepTextTv3.setTextColor(getResources().getColor(R.color.link_config_no_select));
        stepView2.setBackgroundColor(getResources().getColor(R.color.link_config_no_select));

        stepStatusTv4.setBackground(getResources().getDrawable(R.drawable.link_wifi_status_point_bg_no_select));
        stepStatusTv4.setText(getResources().getText(R.string.link_config_step4));


    }

    private void showDiagnosePage(String receivePN) {
        // A non-null PN means the smart-config path found the collector, so it is sent with the
        // smart-config flag; otherwise the current hotspot name goes alone. The result returns to
        // onActivityResult under REQUEST_DIAGNOSIS_DIALOG_CODE.
        Bundle bundle = new Bundle();
        if (receivePN != null) {
            bundle.putString(PARAM_SSID, receivePN);
            bundle.putBoolean(PARAM_SMART_CONFIG_MODE, true);
        } else {
            bundle.putString(PARAM_SSID, mCurrentSSID);
        }
        startActivityforResult(LinkDiagnosisActivity.class, bundle, REQUEST_DIAGNOSIS_DIALOG_CODE);
    }


    /**
     * 判断当前连接的wifi 是否已经连接上，分别判断以下， 如果有一项为否，则不能查询wifi列表
     *
     * @return boolean
     */
    private boolean isConnectedReady(CommonDialog.OnCloseListener onCloseListener) {
        // Checks in order, stopping at the first failure: a null hotspot name; the one-shot
        // checkPnFlag bypass, which skips every later check; the PN format of the name; a mismatch
        // with the PN from the previous page, which shows a dialog wired to the caller's callback;
        // and the collector status, where -2 reports an error, -1 and 1 report a retry, and any
        // other value, such as 0, passes. An empty name passes the null check and meets the format
        // check.
        L.e("current connect datalogger PN：" + mCurrentSSID);
        if (null == mCurrentSSID) {
            Log.i(TAG, "isConnectedReady: mCurrentSSID = " + mCurrentSSID);
            CustomToast.longToast(context, R.string.link_config_connect_failed);
            return false;
        }
        // Consumed here so only the next call is bypassed.
        if (checkPnFlag == CHECK_PN_CHECKED) {//不需要在做判断
            checkPnFlag = CHECK_PN_DEFAULT;
            Log.i(TAG, "isConnectedReady: checkPnFlag = " + checkPnFlag);
            return true;
        }

        if (!Utils.checkPnFormat(mCurrentSSID)) {
            Log.i(TAG, "isConnectedReady:  1= ");
            CustomToast.longToast(context, R.string.link_config_connect_wifi_error);
            return false;
        }

        // checkPnDialog is kept in the field because each callback dismisses it after use.
        if (theAddedCollectorPn != null && !theAddedCollectorPn.equals(mCurrentSSID)) {

            String messageText = String.format(context.getResources().getString(R.string.link_config_connect_wifi_not_same), theAddedCollectorPn);
            checkPnDialog = new CommonDialog(context, R.style.customDialog, messageText, onCloseListener);
            checkPnDialog.show();
            Log.i(TAG, "isConnectedReady:  2= ");
            return false;
        }

        if (collectorStatus == -2) {
            CustomToast.longToast(context, R.string.link_config_connect_wifi_error);
            Log.i(TAG, "isConnectedReady:  3= ");
            return false;
        } else if (collectorStatus == -1 || collectorStatus == 1) {
            Log.i(TAG, "isConnectedReady:  4= ");
            CustomToast.longToast(context, R.string.link_config_connect_trying);//提示尝试重连
            return false;
        }
        Log.i(TAG, "isConnectedReady:  return true ");
        return true;
    }

    /**
     * 切换本地的步骤
     */
    final void switchLocalStep(boolean checkConnect) {

        // At STEP_SUCCESS no link check is made. On a confirmed mismatch the callback calls this
        // method again with checkPnFlag set, so the nested isConnectedReady passes at once.
        if (checkConnect) {//需要判断连接状态
            if (stepStatus != STEP_STATUS.STEP_SUCCESS) {
                if (!isConnectedReady((dialog, which) -> {
                    if (which) {
                        checkPnFlag = CHECK_PN_CHECKED;
                        switchLocalStep(true);
                        checkPnFlag = CHECK_PN_DEFAULT;
                    }
                    checkPnDialog.dismiss();
                })) {
                    return;
                }
            }
        }

        // Step one's marker is painted done on every forward move.
        stepStatusTv1.setBackground(context.getResources().getDrawable(R.drawable.link_wifi_status_point_bg));
        stepTextTv1.setTextColor(getResources().getColor(R.color.link_bg_color));
        stepView1.setBackgroundColor(getResources().getColor(R.color.link_bg_color));
        L.e("process <>  " + stepStatus);
        // Forward moves: CONN to SETTING, SETTING to SURE, SURE to SUCCESS; SUCCESS only recolours
        // its text, and STEP_SMART_CONFIG_MODE shows the smart-config layout without changing
        // stepStatus.
        switch (stepStatus) {
            case STEP_CONN:
                requestType = REQUEST_WIFI_DEFAULT;
                closeIv.setVisibility(View.VISIBLE);
                diagnoseTv.setVisibility(View.VISIBLE);


                stepStatusTv2.setBackground(context.getResources().getDrawable(R.drawable.link_wifi_status_point_bg));
                stepTextTv2.setTextColor(getResources().getColor(R.color.link_bg_color));

                stepStatus = STEP_STATUS.STEP_SETTING;
                stepLayout1.setVisibility(View.GONE);
                stepLayout2.setVisibility(View.VISIBLE);
                progressLayout.setVisibility(View.GONE);
                break;
            case STEP_SETTING:
                closeIv.setVisibility(View.VISIBLE);
                diagnoseTv.setVisibility(View.VISIBLE);

                stepStatusTv3.setBackground(context.getResources().getDrawable(R.drawable.link_wifi_status_point_bg));
                stepStatusTv2.setText(context.getResources().getText(R.string.link_config_select));

                stepTextTv3.setTextColor(getResources().getColor(R.color.link_bg_color));
                stepView2.setBackgroundColor(getResources().getColor(R.color.link_bg_color));

                stepStatus = STEP_STATUS.STEP_SURE;
                stepLayout1.setVisibility(View.GONE);
                stepLayout2.setVisibility(View.GONE);
                stepLayout3.setVisibility(View.VISIBLE);
                break;
            case STEP_SURE:
                closeIv.setVisibility(View.VISIBLE);
                diagnoseTv.setVisibility(View.GONE);
                stepStatusTv3.setText(context.getResources().getText(R.string.link_config_select));

                stepStatusTv4.setBackground(context.getResources().getDrawable(R.drawable.link_wifi_status_point_bg));
                stepTextTv4.setTextColor(getResources().getColor(R.color.link_bg_color));
                stepView3.setBackgroundColor(getResources().getColor(R.color.link_bg_color));


                stepStatus = STEP_STATUS.STEP_SUCCESS;
                stepLayout1.setVisibility(View.GONE);
                stepLayout2.setVisibility(View.GONE);
                stepLayout3.setVisibility(View.GONE);
                stepLayout4.setVisibility(View.VISIBLE);
                break;
            case STEP_SUCCESS:
                stepTextTv4.setTextColor(getResources().getColor(R.color.link_bg_color));
                break;
            case STEP_SMART_CONFIG_MODE:
                smartConfigLayout.setVisibility(View.VISIBLE);
                stepLayout1.setVisibility(View.GONE);
                diagnoseTv.setVisibility(View.GONE);

                break;
            default:

                break;
        }
    }

    /**
     * 动态权限判断
     */

    @SuppressLint("CheckResult")
    @TargetApi(Build.VERSION_CODES.M)
    private void requestPermission() {

        // requestEachCombined emits one Permission for all three, granted only when all are
        // granted. With GPS on, the current hotspot name is read and shown, and an unknown SSID
        // becomes an empty string here rather than null as in the receiver; otherwise
        // requestOpenGps is called. Denials show one of two toasts depending on whether the system
        // would still show the rationale.
        rxPermission.requestEachCombined(PERMISSION_WIFI_STATE, PERMISSION_LOCATION, PERMISSION_LOCATION_COARSE)
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) {
                        L.i(TAG, "request location permission and Wi-Fi state permission ,result back：" + permission.granted);
                        if (permission.granted) {
                            //用户已经同意该权限
                            if (isGpsOpen()) {

                                if (mWiFiAdmin != null && mWiFiAdmin.getCurrentInfo() != null) {
                                    mCurrentSSID = mWiFiAdmin.getCurrentInfo().getSSID();
                                    mCurrentSSID = Utils.trimSSIDQuato(mCurrentSSID);
                                    if (mCurrentSSID.contains(UNKNOWN_SSID)) {
                                        mCurrentSSID = "";
                                    }
                                    mSSIDNameTv.setText(mCurrentSSID);
                                }
                            } else {
                                requestOpenGps();
                            }

                        } else if (permission.shouldShowRequestPermissionRationale) {
                            // 用户拒绝了该权限，没有选中『不再询问』,那么下次再次启动时，还会提示请求权限的对话框
                            CustomToast.longToast(context, R.string.link_permission_location);
                        } else {
                            // 用户拒绝了该权限，并且选中『不再询问』
                            CustomToast.longToast(context, R.string.link_permission_location_no_open);
                        }
                    }
                });
    }


    /**
     * android版本号 大于等于26（android 8.0）时提示开启 GPS
     */
    private void requestOpenGps() {
        // Only from API 26 up, matching isGpsOpen. The dialog is built once; confirming opens
        // location settings with REQUEST_GPS_SETTING so onActivityResult can re-read the Wi-Fi,
        // while declining shows a toast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (gpsDialog == null || !gpsDialog.isShowing()) {
                if (gpsDialog == null) {
                    gpsDialog = new CommonDialog(context, R.style.CommonDialog, getString(R.string.link_permission_gprs_not_open), (closeDialog, isCommit) -> {
                        if (isCommit) {
                            startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), REQUEST_GPS_SETTING);
                        } else {
                            CustomToast.longToast(LinkConfigMainActivity.this.context, R.string.link_permission_gps_no_open);
                        }
                        gpsDialog.dismiss();
                    });
                }
                gpsDialog.show();
            }
        }
    }

    private boolean isGpsOpen() {
        // Below API 26 GPS is taken as on; a missing LocationManager counts as off.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            boolean isGpsOpen = false;
            LocationManager service = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (null != service)
                isGpsOpen = service.isProviderEnabled(LocationManager.GPS_PROVIDER);
            L.i(TAG, "check GPS is open：" + isGpsOpen);
            return isGpsOpen;
        } else {
            return true;
        }
    }


    /**
     * 设置wifi 连接状态
     * 未连接（disconnected），连接中( connecting），已连接（connected）
     */
    private void setConnectState() {
        // Called on each polling tick. It copies the service's collector status, sets the next
        // delay (2000 ms, or 4000 ms when connected), and when connected asks for smart-config
        // support and, while smartConfigDiagnosisFlag is set, for the collector PN. A status left
        // at -1 means no case matched and the fallback text is shown.
        int status = -1;

        if (mModbusTCPService != null) {
            collectorStatus = mModbusTCPService.isCollectorConnection();
        }
        STATUS_REFRESH_TIME = 2000;
        switch (collectorStatus) {
            case -2://未连接
                status = R.string.link_connect_wifi_disconnected;
                break;
            case -1://连接中
                status = R.string.link_connect_wifi_connecting;
                break;
            case 0://已连接
                status = R.string.link_connect_wifi_connect;
                STATUS_REFRESH_TIME = 4000;
                sendOrderStartSmartConfig(true);

                if (smartConfigDiagnosisFlag) {// 开始诊断
                    smartConfigQueryCurrentPn();
                }
                break;
            case 1:
                status = R.string.link_connect_wifi_no_connecte;
                break;
            default:

                break;
        }
        if (context != null) {
            String text = status != -1 ? context.getResources().getString(status) : context.getString(R.string.link_connect_wifi_no_connecte);
            // The text update is posted to the UI thread.
            runOnUiThread(() -> mWiFiLinkStatusTv.setText(text));
        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // GPS settings returning with GPS now on re-read the network and restart the collector
        // link; a diagnosis result is acted on only with RESULT_OK, using -1 when the data or
        // extra is missing.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_GPS_SETTING) {
            if (isGpsOpen()) {
                getConnectWifiName();
            } else {
                CustomToast.longToast(context, R.string.link_permission_gps_no_open);
            }
        } else if (requestCode == REQUEST_DIAGNOSIS_DIALOG_CODE && resultCode == RESULT_OK) {
            diagnosisBackForNextAction(data != null ? data.getIntExtra(DIAGNOSIS_RESULT, -1) : -1);
        }
    }

    private void diagnosisBackForNextAction(int resultCode) {
        // -1 means no usable result. DR_CONNECT_ERROR steps back from success, DR_CONNECT_OK
        // advances from step three, DR_CONNECT_WIFI_CHANGED steps back from step two or success,
        // DR_CONNECT_FAILED_FOR_SMART_CONFIG always steps back, and DR_CONNECT_SETTING jumps to
        // step two unless already there.
        if (resultCode == -1) {//不做处理
            return;
        }
        switch (resultCode) {
            case DR_CONNECT_ERROR:
                if (stepStatus == STEP_STATUS.STEP_SUCCESS) {
                    backToUpStep();
                }
                break;
            case DR_CONNECT_OK:
                if (stepStatus == STEP_STATUS.STEP_SURE) {
                    switchLocalStep(false);
                }
                break;
            case DR_CONNECT_WIFI_CHANGED:
                if (stepStatus == STEP_STATUS.STEP_SETTING || stepStatus == STEP_STATUS.STEP_SUCCESS) {
                    backToUpStep();
                }
                break;
            case DR_CONNECT_FAILED_FOR_SMART_CONFIG:
                backToUpStep();
                break;
            case DR_CONNECT_SETTING:
                if (stepStatus != STEP_STATUS.STEP_SETTING) {
                    backToStep2();
                }
                break;
            default:
                break;
        }
    }


    private void getConnectWifiName() {
        // With no Wi-Fi info it stops quietly; otherwise it updates mCurrentSSID and the label,
        // then hands name, local IP and server IP to initUdpConnect. Unlike the receiver, the
        // unknown-SSID text is not cleared here.
        WifiInfo wifiInfo = mWiFiAdmin.getCurrentInfo();
        if (wifiInfo == null) {
            L.d(TAG, "current no wifi connected");
            return;
        }

        int ip = wifiInfo.getIpAddress();
        String newIPString = Net.ip2StrReverseOrder(ip);

        int serverIp = mWiFiAdmin.getServerIpAddress();
        String serverIpString = Net.ip2StrReverseOrder(serverIp);

        mCurrentSSID = wifiInfo.getSSID();
        mCurrentSSID = Utils.trimSSIDQuato(mCurrentSSID);
        L.e("service WiFi信息：" + "ssidStr:" + mCurrentSSID + ",newIPString:" + newIPString + ",serverIpString:" + serverIpString);
        mSSIDNameTv.setText(mCurrentSSID);
        initUdpConnect(mCurrentSSID, newIPString, serverIpString);
    }

    private void initUdpConnect(String ssid, String newIPString, String serverIpString) {
        // Needs a bound service and all three strings non-empty; any missing value skips setup
        // silently.
        if (mModbusTCPService != null) {
            if (!TextUtils.isEmpty(ssid) && !TextUtils.isEmpty(newIPString) && !TextUtils.isEmpty(serverIpString)) {
                mModbusTCPService.initCollector(ssid, newIPString, serverIpString);
            }
        }

    }


    /**
     * 完成，设置SSID密码
     *
     */

    private void configRouter() {
        // Router name must be 1 to 30 characters and the password 8 to 30, each failure ending
        // with its toast before any write; for example a 31-character name stops at the length
        // check.
        String ssid = routerNameEt.getText().toString();
        String pwd = routerPwdEt.getText().toString();

        if (TextUtils.isEmpty(ssid) || ssid.length() < 1) {

            CustomToast.longToast(LinkConfigMainActivity.this, R.string.link_network_ssid_set_hint1);
            return;
        }
        if (ssid.length() > 30) {
            CustomToast.longToast(LinkConfigMainActivity.this, R.string.link_network_ssid_set_tip_length_long_illegal);
            return;
        }

        if (checkRouterPasswordFormat(pwd))   return;

        ssidCheckFormat(6, 0, false);
        ssidCheckFormat(6, 1, false);

        // Starts the chain: name, then password, then reboot.
        sendConnectRequest();
    }

    /**
     * 发送数采器修改ssid 请求
     */
    private void sendConnectRequest() {

        // Sends the router name under RESULT_SSID_SET. On success the progress layout shows and
        // the timer runs under REQUEST_SET_WIFI_NAME; a failed write gives only a toast, and with
        // no bound service nothing happens.
        String ssid = routerNameEt.getText().toString();
        Log.e(TAG, String.format("ssid=%s", ssid));

        if (mModbusTCPService != null) {//modbus直接发送
            LinkSetCollectorReq request = new LinkSetCollectorReq((byte) 0x29, ssid);
            boolean flag = mModbusTCPService.writeFrame(request, new DefaultResponseHandler(RESULT_SSID_SET, 3, handler));
            if (flag) {
                progressLayout.setVisibility(View.VISIBLE);
                requestType = REQUEST_SET_WIFI_NAME;
                mResponseCountDownTimer.start();
            }

            else {
                mResponseCountDownTimer.cancel();
                CustomToast.longToast(context, getString(R.string.link_collector_result_tip_error_status));
            }

        }
    }

    /**
     * 发送数采器请求命令
     */
    private void sendRequestOrder() {

        // Asks the collector for the routers it sees. A sent query sets isQueryWifiListFlag, arms
        // the timer under REQUEST_WIFI_LIST and shows the progress dialog; the reply goes to
        // setWifiListData as RESULT_QUERY_WIFI_LIST.
        if (mModbusTCPService != null) {

            LinkGetDeviceDataReq request = new LinkGetDeviceDataReq(new byte[]{0x31});
            boolean flag = mModbusTCPService.writeFrame(request, new DefaultResponseHandler(RESULT_QUERY_WIFI_LIST, 3, handler));

            mResponseCountDownTimer.cancel();
            if (flag) {
                isQueryWifiListFlag = true;
                requestType = REQUEST_WIFI_LIST;
                mResponseCountDownTimer.start();
                Utils.showDialogSilently(dialog);
            } else {
                isQueryWifiListFlag = false;
                showToast(R.string.link_collector_result_tip_error_status, false);
            }
        } else {
            isQueryWifiListFlag = false;
            CustomToast.longToast(context, R.string.link_config_connect_wifi_error);
        }
    }


    private void showToast(int tipResID, boolean isLong) {
        if (isLong) CustomToast.longToast(this, tipResID);
        else {
            CustomToast.shortToast(this, tipResID);
        }
    }

    /**
     * 显示wifi列表选择弹窗
     *
     * @param isRefresh true为刷新列表数据，false为不刷新
     */
    private void showWifiListDialog(boolean isRefresh) {
        // The popup is made once with the list listener; later calls reuse it and, when isRefresh
        // is true, give it the new list.
        if (wifiListPopupWindow == null) {
            wifiListPopupWindow = new WifiListPopupWindow(this, wifiList, listener);
        } else if (isRefresh) {
            wifiListPopupWindow.setWiFiScanResult(wifiList);
            L.d(TAG, "   showWifiListDialog  刷新列表数据");
        }
        wifiListPopupWindow.setTouchable(true);
        wifiListPopupWindow.setFocusable(true);

        // The dim is undone by the dismiss listener, which reuses the same LayoutParams object.
        WindowManager.LayoutParams wlAlpha = getWindow().getAttributes();
        wlAlpha.alpha = 0.3f; //0.0-1.0
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(wlAlpha);
        wifiListPopupWindow.setOnDismissListener(() -> {
            wlAlpha.alpha = 1f; //0.0-1.0
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            getWindow().setAttributes(wlAlpha);
        });


        Utils.closeKeyboard(this);//先关闭软键盘，再弹窗
        if (!isFinishing()) {//避免在已结束的Activity上弹出
            wifiListPopupWindow.showAtLocation(rootLayout, Gravity.CENTER, 0, 0);
            wifiListPopupWindow.showAsDropDown(rootLayout, 100, 100);

        }
    }

    /**
     * Callbacks from the list popup: a picked non-empty SSID fills the router name field with the
     * caret at its end, cancel does nothing, and refresh sends a new list query.
     */
    private WifiListPopupWindow.WiFiListDialogListener listener = new WifiListPopupWindow.WiFiListDialogListener() {
        @Override
        public void onDialogPositiveClick(WifiListPopupWindow dialog) {
            String ssid = dialog.getSsid();
            if (!TextUtils.isEmpty(ssid)) {
                routerNameEt.setText(ssid);
                routerNameEt.setSelection(ssid.length());
            }
        }

        @Override
        public void onDialogNegativeClick(WifiListPopupWindow dialog) {
        }

        @Override
        public void onDialogDataRefreshClick() {
            sendRequestOrder();
        }
    };

    /**
     * visible chooses the field, not the state: true toggles the router password field, false the
     * smart-config one. The state flips by comparing the input type with
     * TYPE_TEXT_VARIATION_VISIBLE_PASSWORD exactly, so the initial TEXT and PASSWORD type turns
     * visible on the first tap.
     */
    private void switchPwdVisibleState(boolean visible) {
        EditText passwordView;
        ImageView switcherView;
        if (visible) {
            passwordView = routerPwdEt;
            switcherView = pwdSwitcherIv;
        } else {
            passwordView = configPasswordEt;
            switcherView = routerSwitchIv;
        }

        if (passwordView.getInputType() == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
            switcherView.setImageResource(R.drawable.link_pwd_invisible);
            passwordView.setInputType(InputType.TYPE_CLASS_TEXT |
                    InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else {
            switcherView.setImageResource(R.drawable.link_pwd_visible);
            passwordView.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        }

        // The caret goes back to the end and the typeface is reset, since changing the input type
        // can change both.
        passwordView.setSelection(passwordView.getText().length());
        passwordView.setTypeface(Typeface.DEFAULT);
    }

    /**
     * Built once; confirming steps back unless on the first step, and it shows only while the
     * activity is not finishing and it is not already showing.
     */
    private void showWifiChangeDialog() {
        if (mConnectDialog == null) {
            mConnectDialog = new CommonDialog(context, R.style.CommonDialog, context.getString(R.string.link_wifi_connect_interrupt), false, (closeDialog, isCommit) -> {
                if (isCommit && stepStatus != STEP_STATUS.STEP_CONN) {
                    backToUpStep();
                }
                mConnectDialog.dismiss();
            }).setContentGravity(Gravity.LEFT);
        }
        if (!((Activity) context).isFinishing() && !mConnectDialog.isShowing()) {
            mConnectDialog.show();
        }
    }

    /**
     * Ten-second timeout with one-second ticks, started when a request is sent and cancelled or
     * restarted by the reply handlers. onFinish clears progress, then acts on requestType: list
     * and router-setting requests end with a timeout toast, while config-mode requests retry while
     * setConfigCount is under 3 and otherwise reset it. requestType returns to default afterwards.
     */
    private CountDownTimer mResponseCountDownTimer = new CountDownTimer(10 * 1000, 1000) {
        @Override
        public void onTick(long l) {

        }

        @Override
        public void onFinish() {
            progressLayout.setVisibility(View.GONE);
            Utils.dimissDialogSilently(dialog);
            String toastTip = null;
            L.e("倒计时》》requestType：" + requestType);
            switch (requestType) {
                case REQUEST_WIFI_LIST:
                    isQueryWifiListFlag = false;
                    toastTip = getString(R.string.link_request_wifi_list_timeout);
                    break;
                case REQUEST_SET_WIFI_NAME:
                case REQUEST_SET_WIFI_PWD:
                case REQUEST_SET_WIFI_RESET:
                    toastTip = getString(R.string.link_set_wifi_timeout);
                    break;
                case REQUEST_QUERY_CONFIG_MODE:
                case REQUEST_SET_CONFIG_MODE:
                    if (REQUEST_QUERY_CONFIG_MODE == requestType) {
                        // A query is retried only while support is still unknown.
                        if (!isSupportSmartConfig && setConfigCount<3) {
                            sendOrderStartSmartConfig(true);
                        }else {
                            setConfigCount = 0;
                        }

                    } else {
                        if (setConfigCount<3) {
                            sendOrderStartSmartConfig(false);
                        }else {
                            setConfigCount = 0;
                        }
                    }
                    break;
            }
            if (toastTip != null) {
                CustomToast.longToast(context, toastTip);
            }
            requestType = REQUEST_WIFI_DEFAULT;
        }
    };

    private void showErrorDialog(final int msgId, boolean retryOnConfirm) {
        // Only acts on step two, so list errors are silent on other steps. A dialog is created
        // anew unless one is already showing; with retryOnConfirm, confirming sends the list query
        // again.
        if (stepStatus != STEP_STATUS.STEP_SETTING) {
            return;
        }
        Utils.dimissDialogSilently(dialog);
        // Posted to the UI thread, since dialogs must be shown there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (requestDialog != null) {
                    if (!requestDialog.isShowing()) {
                        try {
                            requestDialog = new CommonDialog(LinkConfigMainActivity.this, R.style.CommonDialog, getString(msgId), false, (closeDialog, isCommit) -> {
                                if (isCommit && retryOnConfirm) {
                                    sendRequestOrder();
                                }
                                requestDialog.dismiss();
                            });
                            requestDialog.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                } else {
                    try {
                        requestDialog = new CommonDialog(LinkConfigMainActivity.this, R.style.CommonDialog, getString(msgId), false, (closeDialog, isCommit) -> {
                            if (isCommit && retryOnConfirm) {
                                sendRequestOrder();
                            }
                            requestDialog.dismiss();
                        });
                        requestDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    /**
     * format 格式类型，key 0--ssid 1--pwd
     */
    private String ssidCheckFormat(int format, int key, boolean showMsg) {
        // Maps a format number to a message: 1, 2, 3, 4 and 7 have texts, 4 and 7 share one, and
        // key 0 picks the name text while any other key picks the password text. Other formats
        // give no message. With showMsg the text is returned instead of shown; otherwise it is
        // toasted and null is returned.
        int resId = 0;
        switch (format) {
            case 1:
                if (key == 0)
                    resId = R.string.ssid_v2_first_format_error_name;
                else
                    resId = R.string.ssid_v2_first_format_error_pwd;
                break;
            case 2:
                if (key == 0)
                    resId = R.string.ssid_v2_format_error_name;
                else
                    resId = R.string.ssid_v2_format_error_pwd;
                break;
            case 3:
                if (key == 0)
                    resId = R.string.ssid_v3_format_error_name;
                else
                    resId = R.string.ssid_v3_format_error_pwd;
                break;
            case 4:
                if (key == 0)
                    resId = R.string.ssid_v1_format_error_name;
                else
                    resId = R.string.ssid_v1_format_error_pwd;
                break;
            case 7:
                if (key == 0)
                    resId = R.string.ssid_v1_format_error_name;
                else
                    resId = R.string.ssid_v1_format_error_pwd;
                break;
            default:
                break;
        }
        if (resId != 0) {
            try {
                String info = getResources().getString(resId);
                if (showMsg) {
                    return info;
                }
                CustomToast.longToast(this, info);
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Binds on each resume; onServiceConnected then re-reads the network and restarts the
        // collector link.
        bindService(new Intent(this, ModbusTCPService.class), mServiceConnection, BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        // Releases what initData and onResume set up: the service binding, the polling runnable,
        // both receivers, ConfigManage, and the response timer, which is nulled after cancel.
        super.onDestroy();

        unbindService(mServiceConnection);

        if (handler != null) {
            handler.removeCallbacks(wifiStatusRefreshRunnable);
        }
        if (wifiChangeReceiver != null) {
            unregisterReceiver(wifiChangeReceiver);
        }
        if (mWiFiStateChangedReceiver != null) {
            unregisterReceiver(mWiFiStateChangedReceiver);
        }

        if (configManage != null) {
            configManage.end();
        }

        if (mResponseCountDownTimer != null) {
            mResponseCountDownTimer.cancel();
            mResponseCountDownTimer = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Back follows the wizard's own step logic rather than closing the page at once.
        backToUpStep();
    }

    @Override
    public void onFinishListener() {
        // Called when the reboot countdown ends: switchLocalStep(false) moves one step forward
        // without a link check, and stepStatus is then set to STEP_SURE.
        switchLocalStep(false);
        stepStatus = STEP_STATUS.STEP_SURE;
    }


    /**
     * 配网成功后,判断是否需要诊断
     */
    @Override
    public void onConfigSuccess() {
        // The dialog work is posted to the UI thread. The message names the collector and the
        // router; the positive button starts discovery of the collector on the router through
        // smartConfigDiagnosisResult, while the negative one clears configWifiName and leaves the
        // page.
        runOnUiThread(() -> {
            Utils.dimissDialogSilently(dialog);

            String messageInfo = String.format(getResources().getString(R.string.link_config_success_message_text), configPnName, configWifiName);
            CommonDialog commonDialog = new CommonDialog(this.context, R.style.customDialog, messageInfo);
            commonDialog.setNegativeButton(getResourceById(R.string.link_smart_config_setting_success));
            commonDialog.setPositiveButton(getResourceById(R.string.link_smart_config_diagnosis));
            commonDialog.setNegativeButtonTextColor(R.color.link_config_choose_text_color);
            commonDialog.setTitle(getResourceById(R.string.link_config_success_title));
            commonDialog.seteButtonClickListener((dialog1, isOk) -> {
                if (isOk) {
                    smartConfigDiagnosisResult();
                } else {
                    configWifiName = "";
                    backToUpActivity();
                }
                dialog1.dismiss();
            });
            commonDialog.show();
        });

    }

    /**
     * Set when discovery starts so the connected branch of setConnectState queries the PN; cleared
     * when that reply arrives.
     */
    private boolean smartConfigDiagnosisFlag = false;

    private void smartConfigDiagnosisResult() {
        String serviceIp = configManage.getReceiverIpAddress();
        if (serviceIp == null) {
            L.e("获取服务器ip地址失败");
            return;
        }

        String targetIpAddress = serviceIp.substring(0, serviceIp.lastIndexOf(".") + 1) + "255";//服务器所在网段的广播地址

        WifiInfo wifiInfo = mWiFiAdmin.getCurrentInfo();
        if (wifiInfo == null) {
            CustomToast.longToast(LinkConfigMainActivity.this, R.string.link_config_connect_wifi_not_right_tips);
            return;
        }
        Utils.showDialogSilently(dialog);
        int localIp = wifiInfo.getIpAddress();
        L.e("TIPS  ->  发送配网UDP.....");
        String newIPString = Net.ip2StrReverseOrder(localIp);
        mModbusTCPService.initTcpReceiver();
        smartConfigDiagnosisFlag = true;
        initUdpConnect(configPnName, newIPString, targetIpAddress);
        // Restarting the tick drops any pending one, so the next status poll, and with it the PN
        // query, comes after one full interval.
        handler.removeCallbacks(wifiStatusRefreshRunnable);
        handler.postDelayed(wifiStatusRefreshRunnable, STATUS_REFRESH_TIME);
    }

    /**
     * 配网超时
     */
    @Override
    public void onConfigTimeout() {
        // A timeout shows a failure dialog; closing it leaves the page.
        runOnUiThread(() -> {
            Utils.dimissDialogSilently(dialog);
            showDialogTips(getResourceById(R.string.link_config_failed_title), getResourceById(R.string.link_config_failed_content_text), (dialog1, which) -> {
                dialog1.dismiss();
                backToUpActivity();
            });
        });
    }

    private String getResourceById(int resId) {

        return getResources().getString(resId);
    }


    /**
     * Wizard positions in forward order; STEP_SMART_CONFIG_MODE sits aside, entered only after the
     * collector accepts config mode.
     */
    public enum STEP_STATUS {
        STEP_CONN,
        STEP_SETTING,
        STEP_SURE,
        STEP_SUCCESS,
        STEP_SMART_CONFIG_MODE
    }

    /**
     * 显示带标题的提示弹窗
     */
    private void showDialogTips(String tips, String content, CommonDialog.OnCloseListener closeListener) {
        // Dialog creation errors are printed and swallowed, so callers get no signal if it does
        // not show.
        try {
            CommonDialog commonDialog = new CommonDialog(this.context, R.style.customDialog, content, closeListener);
            commonDialog.setTitle(tips);
            commonDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
