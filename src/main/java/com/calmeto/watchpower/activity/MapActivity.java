/*
 * Lets the user choose a plant address with coordinates, either by picking a geocoder search
 * result or by typing text and using the device's current position. On start it requests location
 * permission and asks for GPS to be turned on if needed. It then takes the last known position
 * and, with GPS on, one fresh GPS fix. Edits to the search field and the keyboard action run
 * geocoder lookups, whose results fill a list only while the field still holds the searched text.
 * Confirm either returns the address in a result intent when action type is 1, or, with the edit
 * flag set, sends it to the server for the device and finishes on success.
 */
package com.calmeto.watchpower.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.calmeto.watchpower.R;
import com.calmeto.watchpower.base.BaseActivity;
import com.calmeto.watchpower.bean.AddressBean;
import com.calmeto.commonlib.customview.CustomToast;
import com.calmeto.commonlib.net.Misc;
import com.calmeto.bindandretrieve.net.ServerJsonGenericsCallback;
import com.calmeto.commonlib.bean.Rsp;
import com.calmeto.watchpower.util.AppUtils;
import com.calmeto.watchpower.util.L;
import com.calmeto.watchpower.util.LocationUtils;
import com.calmeto.watchpower.util.Utils;
import com.calmeto.watchpower.util.constant.VertifyUtils;
import com.calmeto.wificonfig.Link.bean.MessageEvent;
import com.calmeto.wificonfig.Link.util.CommonDialog;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;

public class MapActivity extends BaseActivity implements TextView.OnEditorActionListener {

    /**
     * Key of the AddressBean Parcelable inside the bundle that is itself stored under the
     * ActionTypeMapEAParam extra of the result intent.
     */
    public static final String FLAG_ADDRESS_BEAN = "map_address_bean";
    private static final int HEIGHT_LIST_MAX = 200;
    /**
     * Request code for the location settings screen opened from the GPS dialog; onActivityResult
     * uses it to re-check GPS and start locating.
     */
    private static final int REQUEST_GPS_CODE = 1210;
    @BindView(R.id.title_left_iv)
    ImageView leftIv;
    @BindView(R.id.title_center_title_tv)
    TextView titleTv;
    @BindView(R.id.map_search_et)
    EditText searchTv;
    @BindView(R.id.map_address_tv)
    EditText addressTv;
    @BindView(R.id.map_cancel_tv)
    TextView cancelTv;
    @BindView(R.id.map_sure_tv)
    TextView sureTv;
    @BindView(R.id.map_layout)
    RelativeLayout mapLayout;
    @BindView(R.id.lv_search_result)
    ListView mapSearchResultLv;
    CommonDialog commonDialog;
    private String address = "";
    /**
     * 经纬度
     */
    double latitude, longitude;
    /**
     * 判断当前Android机器是否支持GPS(动态权限是否打开)
     */
    private RxPermissions rxPermissions;


    /**
     * Both location permissions are requested together; RxPermissions emits true only if every
     * requested permission is granted.
     */
    protected String[] needPermissions = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };
    private CommonDialog gpsDialog;


    @Override
    protected int initLayout() {
        return R.layout.activity_map;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @OnClick({R.id.map_sure_tv, R.id.map_cancel_tv, R.id.title_left_iv})
    public void onClickListener(View view) {
        switch (view.getId()) {
            case R.id.map_cancel_tv:
            case R.id.title_left_iv:
                Log.e("103020", "onClickListener: bundle = null");
                finish();
                break;
            case R.id.map_sure_tv:
                // Action type 1 returns the address to the caller instead of calling the server; a
                // picked search result is used as it is, otherwise the typed text is paired with
                // the current position.
                if (actionType == 1) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    if (addressBean == null) {
                        String address = addressTv.getText().toString().trim();
                        // latitude and longitude stay 0 until setLocation gets a non-null
                        // location, so a 0 in either one is treated as having no position.
                        if (TextUtils.isEmpty(address) || longitude == 0 || latitude == 0) {
                            CustomToast.longToast(mContext, R.string.map_get_address_failed);
                            return;
                        }
                        addressBean = new AddressBean();
                        addressBean.setAddress(address);
                        addressBean.setLatitude(latitude);
                        addressBean.setLongitude(longitude);
                    }
                    // The caller must read the bundle from ActionTypeMapEAParam and then the
                    // AddressBean from it under FLAG_ADDRESS_BEAN.
                    bundle.putParcelable(FLAG_ADDRESS_BEAN, addressBean);
                    intent.putExtra("ActionTypeMapEAParam", bundle);
                    setResult(RESULT_OK, intent);
                    finish();
                    return;
                }
                // Without action type 1 or the edit flag, the confirm button does nothing.
                if (isUpdateAddressFlag) {
                    editCollectorEsParam();
                }
                break;
        }
    }


    /**
     * Data
     */
    private String devPn = null;
    /**
     * Set from the editCollectorAddress extra; with devPn it drives the server update path of the
     * confirm button.
     */
    private boolean isUpdateAddressFlag = false;


    @Override
    protected void initData() {
        // Created before requestPermission runs, which does nothing while this is null.
        rxPermissions = new RxPermissions(this);

        leftIv.setVisibility(View.VISIBLE);
        Intent intent = getIntent();
        if (intent != null) {
            devPn = intent.getStringExtra("device_pn");
            isUpdateAddressFlag = intent.getBooleanExtra("editCollectorAddress", false);
            // Stays -1 when the extra is missing, and keeps the field default -1 when there is no
            // intent.
            this.actionType = intent.getIntExtra("ActionTypeMapEditAddress", -1);
        }
        if (actionType == 1)
            titleTv.setText(R.string.edit_plant_address);
        else
            titleTv.setText(isUpdateAddressFlag ? R.string.edit_plant_address : R.string.add_plant_title);

        // Permission, GPS and location start-up begin as soon as the screen is set up.
        requestPermission();
        searchTv.setOnEditorActionListener(this);
        searchTv.addTextChangedListener(searchWatcher);
        // The adapter's strings and searchResults are filled in the same order, so one list
        // position indexes both.
        searchAdapter = new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1, new ArrayList<>());
        mapSearchResultLv.setAdapter(searchAdapter);
        // A tapped result becomes addressBean with its display line and coordinates, replaces the
        // address field text and hides the list.
        mapSearchResultLv.setOnItemClickListener((parent, view, position, id) -> {
            // 选中的搜索结果即为确认的地址
            Address picked = searchResults.get(position);
            addressBean = new AddressBean();
            addressBean.setAddress(searchAdapter.getItem(position));
            addressBean.setLatitude(picked.getLatitude());
            addressBean.setLongitude(picked.getLongitude());
            addressTv.setText(addressBean.getAddress());
            mapSearchResultLv.setVisibility(View.GONE);
        });

    }


    /**
     * Checks the address field, then sends the editCollectorEs request for devPn with the encoded
     * address and coordinates, showing the progress dialog while it runs.
     */
    private void editCollectorEsParam() {
        String address = addressTv.getText().toString().trim();
        if (TextUtils.isEmpty(address)) {
            CustomToast.shortToast(mContext, R.string.address_empty_tips);
            return;
        }
        // The limit is checked on the trimmed text before URL encoding: 63 characters pass, 64 are
        // rejected.
        if (address.length() >= 64) {
            CustomToast.longToast(mContext, R.string.add_plant_address_limit64);
            return;
        }
        // Coordinates come from the picked search result (addressBean); a typed address takes the
        // current location instead, as with action type 1, and nothing is sent without either.
        if (addressBean == null && (longitude == 0 || latitude == 0)) {
            CustomToast.longToast(mContext, R.string.map_get_address_failed);
            return;
        }

        try {
            // UTF-8 is a charset every Java platform supports, so the catch is not expected to
            // run; if it did, the text would be sent unencoded.
            address = URLEncoder.encode(address, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Coordinates come from addressBean when one exists, even if the address field was edited
        // after the pick; otherwise they come from the current position.
        String params = Misc.printf2Str("&action=editCollectorEs&pn=%s&address.address=%s&address.lon=%s&address.lat=%s", devPn, address,
                addressBean == null ? longitude : addressBean.getLongitude(), addressBean == null ? latitude : addressBean.getLatitude());
        String httpUrl = VertifyUtils.getHttpUrl(mContext, params);
        // The request is tagged with this activity, so OkHttpUtils can look it up or cancel it by
        // that tag.
        OkHttpUtils
                .get()
                .url(httpUrl)
                .tag(this)
                .build()
                .execute(new ServerJsonGenericsCallback<String>() {
                    // The progress dialog opens before the request, and onAfter closes it once the
                    // call has finished, whether it succeeded or failed.
                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                        Utils.showDialog(baseDialog);
                    }

                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);
                        Utils.dismissDialog(baseDialog);
                    }

                    // On success a MessageEvent named editCollectorAddress is posted to EventBus
                    // subscribers before the screen closes.
                    @Override
                    public void onServerRspSuccess(String response, int id) {
                        CustomToast.shortToast(mContext, R.string.edit_success);
                        EventBus.getDefault().post(new MessageEvent("editCollectorAddress"));
                        finish();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        CustomToast.longToast(mContext, R.string.edit_failed);
                    }

                    // A server reply that reports an error shows the message Utils.getErrMsg
                    // derives from the Rsp; the screen stays open so the user can retry.
                    @Override
                    public void onServerRspException(Rsp rsp, int id) {
                        CustomToast.longToast(mContext, Utils.getErrMsg(mContext, rsp));
                    }
                });

    }


    /**
     * Reached only after the location permission is granted or on systems below Android 6.0, where
     * it is granted at install time, hence the lint suppression.
     */
    @SuppressLint("MissingPermission")
    private void initLocation() {
        L.e("map 开始定位了");
        // 先用最近一次的位置，再等GPS的新位置
        setLocation(LocationUtils.getLngAndLat(mContext));
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            // With minimum time and distance of 0 the first GPS fix is delivered as soon as it is
            // available; nothing is requested when the GPS provider is off, which leaves the last
            // known position.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);
        }
    }

    /** 得到GPS的新位置后停止定位（Android 11以下的系统还会调用其余三个方法） */
    private final LocationListener locationListener = new LocationListener() {
        // Only one fix is taken: the listener removes itself right after storing the position.
        @Override
        public void onLocationChanged(Location location) {
            setLocation(location);
            stopLocation();
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    private void setLocation(Location location) {
        // A null location leaves the previous coordinates unchanged.
        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        }
    }

    /**
     * Upper bound on the addresses requested from the geocoder for each lookup.
     */
    private static final int MAX_SEARCH_RESULTS = 10;
    private final List<Address> searchResults = new ArrayList<>();
    private ArrayAdapter<String> searchAdapter;

    /**
     * 用系统的地址解析搜索地址，结果显示在lv_search_result中
     */
    private void searchMapAddress(final String searchAddress) {
        // Empty input is passed on as an empty result list; since the field text is also empty, it
        // matches, and the list is cleared and hidden.
        if (TextUtils.isEmpty(searchAddress)) {
            showSearchResult(searchAddress, new ArrayList<>());
            return;
        }
        Geocoder geocoder = new Geocoder(mContext);
        // From Android 13 the geocoder answers through a listener that need not run on the UI
        // thread; older versions block, so the lookup runs on a new thread. Either way the list is
        // updated through runOnUiThread.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            geocoder.getFromLocationName(searchAddress, MAX_SEARCH_RESULTS, new Geocoder.GeocodeListener() {
                @Override
                public void onGeocode(List<Address> addresses) {
                    runOnUiThread(() -> showSearchResult(searchAddress, addresses));
                }

                @Override
                public void onError(String errorMessage) {
                    L.e("map search failed: " + errorMessage);
                    runOnUiThread(() -> showSearchResult(searchAddress, new ArrayList<>()));
                }
            });
        } else {
            new Thread(() -> {
                List<Address> addresses = null;
                try {
                    addresses = geocoder.getFromLocationName(searchAddress, MAX_SEARCH_RESULTS);
                } catch (IOException e) {
                    L.e("map search failed: " + e);
                }
                // A failed lookup or a null answer is shown as an empty result.
                List<Address> found = addresses == null ? new ArrayList<>() : addresses;
                runOnUiThread(() -> showSearchResult(searchAddress, found));
            }).start();
        }
    }

    /**
     * 显示搜索结果，只显示输入框当前文字的结果
     */
    private void showSearchResult(String searchAddress, List<Address> addresses) {
        // Results for text the field no longer holds are dropped. Example: a lookup for Ber that
        // returns after the user has typed Berl is ignored, while the Berl lookup still fills the
        // list. Nothing is touched once the activity is finishing.
        if (isFinishing() || !searchAddress.equals(searchTv.getText().toString().trim())) return;
        searchResults.clear();
        searchAdapter.clear();
        for (Address address : addresses) {
            // Entries without both coordinates are skipped, since a pick must give a latitude and
            // a longitude; the list can therefore show fewer entries than were returned.
            if (!address.hasLatitude() || !address.hasLongitude()) continue;
            // getMaxAddressLineIndex is -1 when the address has no lines, and then the feature
            // name is shown instead.
            String line = address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : address.getFeatureName();
            searchResults.add(address);
            searchAdapter.add(line);
        }
        // The list is visible only while at least one usable result remains.
        mapSearchResultLv.setVisibility(searchResults.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * Any editor action on the search field hides the keyboard and searches the trimmed text;
     * returning true marks the action as handled.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
        searchMapAddress(searchTv.getText().toString().trim());
        return true;
    }

    /**
     * 进入应用权限设置页面
     */
    private void startAppSettings() {
        // 进入应用权限设置页面
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package URI makes the settings screen open on this app's details page.
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivityForResult(intent, 1020);
    }

    @Override
    protected void onDestroy() {
        // GPS updates are removed here so locationListener does not stay registered after the
        // screen is gone.
        super.onDestroy();
        destroyLocation();
    }

    private void destroyLocation() {
        stopLocation();
    }


    /**
     * Also called when no update request was made, for example with GPS off, or after the first
     * fix has already removed the listener.
     */
    private void stopLocation() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
        }
    }


    /**
     * 判断gps是否打开
     *
     * @return
     */
    private boolean isGpsOpen() {
        // Checks only the GPS provider; a missing LocationManager counts as GPS off.
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean isOpen = false;
        if (locationManager != null) {
            isOpen = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        }
        L.e("map check GPS is open：" + isOpen);
        return isOpen;
    }

    /**
     * 监测app的GSP权限
     */
    @SuppressLint("CheckResult")
    private void requestPermission() {
        // Does nothing until initData has created rxPermissions.
        if (rxPermissions == null) return;
        L.e("map  =>  检测GPS权限");
        // The runtime request is used only when both the device and the app's target SDK are at
        // least Android 6.0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
            rxPermissions
                    .request(needPermissions[0], needPermissions[1])
                    .subscribe(granted -> {
                        // With permission granted, locating starts at once if GPS is on; otherwise
                        // the user is asked to turn it on, and onActivityResult continues from
                        // there.
                        if (granted) {
                            //如果手机没开GPS，先让用户打开GPS
                            if (isGpsOpen()) {
                                initLocation();
                            } else {
                                showGpsDialog();
                            }
                        } else {
                            //弹询问对话框而且用户曾经选择了禁止了
                            showPermissionDialog();
                        }
                    });
        } else {
            initLocation(); //小于6.0，不用必须申请定位权限
        }
    }

    /**
     * 权限设置对话框
     */
    private void showPermissionDialog() {
        // Confirm opens the system location settings with startActivity, so coming back does not
        // pass through onActivityResult; cancel only shows a toast.
        commonDialog = new CommonDialog(mContext, R.style.CommonDialog, getString(R.string.permission_location_no_open_request), (commonDialog, isSuccess) -> {
            Utils.dismissDialog(commonDialog);
            if (isSuccess) {
                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            } else {
                CustomToast.longToast(mContext, R.string.permission_location_no_open);
            }
        });
        commonDialog.show();
    }

    /**
     * GPS设置对话框
     */
    private void showGpsDialog() {
        // Opened for result with REQUEST_GPS_CODE, so returning from the settings screen re-checks
        // GPS.
        gpsDialog = new CommonDialog(mContext, R.style.CommonDialog, getString(R.string.permission_map_gps_not_open), (commonDialog, isSuccess) -> {
            Utils.dismissDialog(commonDialog);
            if (isSuccess) {
                startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), REQUEST_GPS_CODE);
            } else {
                CustomToast.longToast(mContext, R.string.permission_map_gps_open_tips);
            }
        });
        gpsDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not used; the current GPS state alone decides whether locating
        // starts.
        if (REQUEST_GPS_CODE == requestCode) {
            if (isGpsOpen()) {
                initLocation();
            } else {
                CustomToast.longToast(mContext, R.string.permission_map_gps_open_tips);
            }
        }
    }

    private static final String NOTIFICATION_CHANNEL_NAME = "BackgroundLocation";

    private NotificationManager notificationManager = null;
    /**
     * Set once the notification channel exists, so buildNotification creates the channel only on
     * its first call in this instance.
     */
    boolean isCreateChannel = false;


    @Override
    @SuppressLint("CheckResult")
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Builds a notification with the app icon and name; from Android 8.0 it needs a channel, whose
     * id is the package name and whose name is BackgroundLocation.
     */
    @SuppressLint("NewApi")
    private Notification buildNotification() {

        Notification.Builder builder = null;
        Notification notification = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //API 26及以上版本做处理
            if (notificationManager == null) {
                notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            }
            String channelId = getPackageName();
            if (!isCreateChannel) {
                NotificationChannel notificationChannel = new NotificationChannel(channelId,
                        NOTIFICATION_CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
                notificationChannel.enableLights(true);//是否开启通知指示灯
                notificationChannel.setLightColor(Color.BLUE);//指示灯颜色
                notificationChannel.setShowBadge(true); //是否在桌面图标上显示此渠道的角标
                notificationManager.createNotificationChannel(notificationChannel);
                isCreateChannel = true;
            }

            builder = new Notification.Builder(getApplicationContext(), channelId);
        } else {
            builder = new Notification.Builder(getApplicationContext());
        }
        builder.setSmallIcon(R.drawable.app_logo)
                .setContentTitle(AppUtils.getAppName(this))
                .setContentText("正在后台运行")
                .setWhen(System.currentTimeMillis());

        // Below Android 4.4 the older getNotification call is used instead of build.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            notification = builder.build();
        } else {
            notification = builder.getNotification();
        }
        return notification;
    }

    /**
     * 当输入栏中的文字发生变化的时候，这里主要是搜索
     * 只有当search_et中的输入框的内容发生变换的时候，搜索的功能才会生效
     */

    private boolean isSearchAddress = false;
    /**
     * -1 until initData reads the ActionTypeMapEditAddress extra; 1 makes the confirm button
     * return a result instead of calling the server.
     */
    private int actionType = -1;

    /**
     * onTextChanged and afterTextChanged both start a lookup, so each edit starts two for the same
     * text; showSearchResult shows any answer that arrives while the field still matches.
     */
    private TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            //搜索内容是否存在
            if (isSearchAddress) return;
            String searchAddress = searchTv.getText().toString().trim();
            searchMapAddress(searchAddress);
            L.e("amap", "搜索。。。。");
        }

        @Override
        public void afterTextChanged(Editable s) {
            //搜索内容是否存在
            if (isSearchAddress) return;
            String searchAddress = searchTv.getText().toString().trim();
            searchMapAddress(searchAddress);

        }
    };
    /**
     * Null until a search result is picked or the action type 1 confirm builds one from the typed
     * text; later edits to the address field do not clear it.
     */
    private AddressBean addressBean = null;

}
