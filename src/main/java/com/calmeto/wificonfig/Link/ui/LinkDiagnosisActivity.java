/*
 * Once bound to ModbusTCPService, this screen checks that the phone is still on the expected Wi-Fi
 * and queries parameter 0x32. It turns the reply, a failure to send or get an answer, or a Wi-Fi
 * change into one DR_CONNECT_* code, which it stores in result and shows as text. After result is
 * set, later replies and Wi-Fi changes leave it alone. onDoneClick hands result back to the
 * caller, and result is -1 when no conclusion has been reached yet.
 */
package com.calmeto.wificonfig.Link.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.calmeto.wificonfig.Link.collector.DefaultResponseHandler;
import com.calmeto.wificonfig.Link.modbus.QueryCollectorRsp;
import com.calmeto.wificonfig.Link.modbus.wrapper.LinkGetDeviceDataReq;
import com.calmeto.wificonfig.Link.service.ModbusTCPService;
import com.calmeto.wificonfig.Link.util.Utils;
import com.calmeto.wificonfig.Link.util.WiFiAdmin;
import com.calmeto.wificonfig.R;

import butterknife.BindView;
import butterknife.OnClick;

import static com.calmeto.wificonfig.Link.ui.LinkConfigMainActivity.DIAGNOSIS_RESULT;
import static com.calmeto.wificonfig.Link.ui.LinkConfigMainActivity.DR_CONNECT_ERROR;
import static com.calmeto.wificonfig.Link.ui.LinkConfigMainActivity.DR_CONNECT_FAILED_FOR_SMART_CONFIG;
import static com.calmeto.wificonfig.Link.ui.LinkConfigMainActivity.DR_CONNECT_OK;
import static com.calmeto.wificonfig.Link.ui.LinkConfigMainActivity.DR_CONNECT_SETTING;
import static com.calmeto.wificonfig.Link.ui.LinkConfigMainActivity.DR_CONNECT_WIFI_CHANGED;

/**
 * 诊断页：经 ModbusTCPService 问数采器的联网状态（0x32 号参数，见 ModBusMsg），显示结论，
 * 点"完成"后把结论（DR_CONNECT_*）交回配网页。
 * 直连时手机须仍连在数采器热点（PARAM_SSID）上；智能配网后（PARAM_SMART_CONFIG_MODE）数采器经回连接入。
 */
public class LinkDiagnosisActivity extends AnimateBaseActivity {

    private static final String TAG = "LinkDiagnosisActivity";
    private static final byte PARAM_LINK_STATE = 0x32;
    private static final int RESULT_LINK_STATE = 1;

    @BindView(R.id.diagnosis_result_tv)
    TextView resultTv;

    private String ssid;
    private boolean smartConfigMode;
    /**
     * -1 means no conclusion yet; handleLinkState and onWifiChange act only while it holds.
     */
    private int result = -1;
    private ModbusTCPService modbusTCPService;

    /**
     * Runs on the main thread; handleLinkState reads arg1 0 as a reply in obj and any other value
     * as a failure.
     */
    private final Handler handler = new Handler(msg -> {
        handleLinkState(msg);
        return true;
    });

    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            modbusTCPService = ((ModbusTCPService.LocalBinder) service).getService();
            // Diagnosis starts only once the service is available, since it needs writeFrame.
            diagnose();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    @Override
    protected void setContentView() {
        setContentView(R.layout.link_activity_diagnosis);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected void initData() {
        ssid = getIntent().getStringExtra(LinkConfigMainActivity.PARAM_SSID);
        smartConfigMode = getIntent().getBooleanExtra(LinkConfigMainActivity.PARAM_SMART_CONFIG_MODE, false);
        // BIND_AUTO_CREATE starts the service if needed; onDestroy releases this binding.
        bindService(new Intent(this, ModbusTCPService.class), serviceConnection, BIND_AUTO_CREATE);
    }

    /** 直连时手机换了 WiFi，诊断即告结束 */
    @Override
    public void onWifiChange(String currentSsid) {
        // In smart-config mode Wi-Fi changes are ignored.
        if (!smartConfigMode && result == -1 && !TextUtils.equals(currentSsid, ssid)) {
            showResult(DR_CONNECT_WIFI_CHANGED);
        }
    }

    private void diagnose() {
        WifiInfo wifiInfo = new WiFiAdmin(this, TAG).getCurrentInfo();
        // Direct mode needs the phone still on the collector's hotspot; null WifiInfo counts as a
        // change.
        if (!smartConfigMode && (wifiInfo == null || !TextUtils.equals(Utils.trimSSIDQuato(wifiInfo.getSSID()), ssid))) {
            showResult(DR_CONNECT_WIFI_CHANGED);
        } else if (!modbusTCPService.writeFrame(new LinkGetDeviceDataReq(new byte[]{PARAM_LINK_STATE}),
                new DefaultResponseHandler(RESULT_LINK_STATE, 3, handler))) {
            // writeFrame returned false because no link is up, so no query was sent and the
            // no-answer code is shown at once.
            showResult(noAnswer());
        }
    }

    /** 联网状态："0" 正常，"1" 需重新设置路由器，"2" 连不上服务器 */
    private void handleLinkState(Message msg) {
        // Drops replies once a result exists or after the screen is destroyed.
        if (result != -1 || isDestroyed()) {
            return;
        }
        if (msg.arg1 != 0) {
            showResult(noAnswer());
            return;
        }
        String state = ((QueryCollectorRsp) msg.obj).getValue(PARAM_LINK_STATE);
        // "0" gives DR_CONNECT_OK and "1" gives DR_CONNECT_SETTING; anything else, including null
        // when the reply lacks the parameter, gives DR_CONNECT_ERROR.
        showResult("0".equals(state) ? DR_CONNECT_OK : "1".equals(state) ? DR_CONNECT_SETTING : DR_CONNECT_ERROR);
    }

    private int noAnswer() {
        // The same silence maps to a different code in each mode.
        return smartConfigMode ? DR_CONNECT_FAILED_FOR_SMART_CONFIG : DR_CONNECT_ERROR;
    }

    private void showResult(int code) {
        // Stored before the text is set, so onDoneClick returns the code that is shown.
        result = code;
        int text;
        // Any code without its own case, including DR_CONNECT_ERROR, shows the error text.
        switch (code) {
            case DR_CONNECT_OK:
                text = R.string.link_diagnosis_ok;
                break;
            case DR_CONNECT_SETTING:
                text = R.string.link_diagnosis_setting;
                break;
            case DR_CONNECT_WIFI_CHANGED:
                text = R.string.link_diagnosis_wifi_changed;
                break;
            case DR_CONNECT_FAILED_FOR_SMART_CONFIG:
                text = R.string.link_diagnosis_smart_config_failed;
                break;
            default:
                text = R.string.link_diagnosis_error;
                break;
        }
        resultTv.setText(text);
    }

    /** 完成：把结论交回配网页 */
    @OnClick(R.id.diagnosis_btn_done)
    public void onDoneClick(View view) {
        // If pressed before a conclusion, this returns -1.
        setResult(RESULT_OK, new Intent().putExtra(DIAGNOSIS_RESULT, result));
        finish();
    }

    @Override
    protected void onDestroy() {
        // Unbinds and drops queued messages, so no reply reaches the destroyed screen.
        unbindService(serviceConnection);
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
