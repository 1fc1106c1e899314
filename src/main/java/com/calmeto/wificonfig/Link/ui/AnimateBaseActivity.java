/*
 * Base for the setup screens: onCreate runs a fixed order of steps, and a receiver registered for
 * the activity's lifetime passes the current Wi-Fi name to onWifiChange whenever a connected-state
 * network broadcast arrives. Subclasses supply the layout, the three init steps, and the reaction
 * to Wi-Fi changes.
 */
package com.calmeto.wificonfig.Link.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.calmeto.wificonfig.Link.util.Utils;
import com.calmeto.wificonfig.Link.util.WiFiAdmin;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * 配网页面的基类：setContentView() 加载布局，绑定控件后依次 initViews()、initListeners()、initData()；
 * 手机连上一个 WiFi 时回调 onWifiChange(热点名)
 */
public abstract class AnimateBaseActivity extends AppCompatActivity {

    private Unbinder unbinder;

    /**
     * Reports only broadcasts whose network state is CONNECTED and for which WiFiAdmin gives
     * current info; the name goes through Utils.trimSSIDQuato first.
     */
    private final BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            WifiInfo wifiInfo = new WiFiAdmin(context, "WIFI").getCurrentInfo();
            if (info != null && info.getState() == NetworkInfo.State.CONNECTED && wifiInfo != null) {
                onWifiChange(Utils.trimSSIDQuato(wifiInfo.getSSID()));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to exist before ButterKnife.bind looks views up in it.
        setContentView();
        unbinder = ButterKnife.bind(this);
        initViews(savedInstanceState);
        initListeners();
        initData();
        // Registered after initData, so fields that subclasses set there are ready when
        // onWifiChange runs.
        registerReceiver(wifiReceiver, WiFiAdmin.getWifiIntentFilter());
    }

    @Override
    protected void onDestroy() {
        // Unregistered before unbinding, so no Wi-Fi callback reaches views whose bindings have
        // been cleared.
        unregisterReceiver(wifiReceiver);
        unbinder.unbind();
        super.onDestroy();
    }

    /** 加载布局 */
    protected abstract void setContentView();

    protected abstract void initViews(Bundle savedInstanceState);

    protected abstract void initListeners();

    protected abstract void initData();

    /** 手机连上的 WiFi */
    public abstract void onWifiChange(String ssid);

    /** 带参数打开页面并等其结果 */
    public void startActivityforResult(Class<?> cls, Bundle bundle, int requestCode) {
        // Extras are copied only when bundle is non-null; the result comes back to
        // onActivityResult with requestCode.
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }
}
