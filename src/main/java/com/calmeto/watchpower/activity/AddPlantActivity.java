/*
 * Collects the details of a new power plant and submits them to the server as one GET request.
 * initData fills defaults such as today's date, the current time zone, the first currency and
 * location-based coordinates, then wires the pickers and the address-box map icon. A photo taken
 * through TakePhoto is uploaded at once, and the returned small-picture URL is kept for the later
 * request. The confirm button runs createPlant, which validates the fields, converts capacity to
 * kW and the time zone to seconds, URL-encodes the values and finishes with RESULT_OK on success.
 * The fields lon/lat, select, plantPowerIndex and plantImageUrl carry choices from callbacks into
 * that request.
 */
package com.calmeto.watchpower.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.codbking.widget.DatePickDialog;
import com.codbking.widget.bean.DateType;
import com.calmeto.watchpower.R;
import com.calmeto.watchpower.base.BaseActivity;
import com.calmeto.watchpower.bean.AddressBean;
import com.calmeto.watchpower.bean.UploadImageBean;
import com.calmeto.commonlib.customview.CustomToast;
import com.calmeto.watchpower.custom.PickerScrollView;
import com.calmeto.watchpower.custom.Pickers;
import com.calmeto.watchpower.custom.SpinerPopWindow;
import com.calmeto.commonlib.net.Misc;
import com.calmeto.bindandretrieve.net.ServerJsonGenericsCallback;
import com.calmeto.commonlib.bean.Rsp;
import com.calmeto.watchpower.util.DateUtils;
import com.calmeto.watchpower.util.DrawableUtil;
import com.calmeto.watchpower.util.L;
import com.calmeto.watchpower.util.LocationUtils;
import com.calmeto.watchpower.util.PermissionPageUtils;
import com.calmeto.watchpower.util.Utils;
import com.calmeto.watchpower.util.constant.VertifyUtils;
import com.calmeto.wificonfig.Link.util.CommonDialog;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.squareup.picasso.Picasso;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

import org.devio.takephoto.app.TakePhoto;
import org.devio.takephoto.app.TakePhotoImpl;
import org.devio.takephoto.compress.CompressConfig;
import org.devio.takephoto.model.CropOptions;
import org.devio.takephoto.model.InvokeParam;
import org.devio.takephoto.model.TContextWrap;
import org.devio.takephoto.model.TResult;
import org.devio.takephoto.permission.InvokeListener;
import org.devio.takephoto.permission.PermissionManager;
import org.devio.takephoto.permission.TakePhotoInvocationHandler;

/**
 * Implements the TakePhoto result listener and InvokeListener, so camera and gallery calls pass
 * the permission check in invoke() and report back through takeSuccess, takeFail or takeCancel.
 */
public class AddPlantActivity extends BaseActivity implements TakePhoto.TakeResultListener, InvokeListener {
    @BindView(R.id.add_plant_installer_txt_et)
    EditText plantInstallerEt;
    @BindView(R.id.add_plant_installed_capacity_txt_et)
    EditText plantInstallCapacityEt;
    @BindView(R.id.add_plant_money_txt_tv)
    TextView plantMoneyUnitTv;
    @BindView(R.id.add_plant_unit_txt_tv)
    TextView plantPowerUnitTv;
    @BindView(R.id.add_plant_address_txt_et)
    EditText plantAddressEt;
    @BindView(R.id.add_plant_country_txt_et)
    EditText plantCountryEt;
    @BindView(R.id.add_plant_install_date_txt_tv)
    TextView plantInstallDateTv;
    @BindView(R.id.add_plant_image_iv)
    ImageView plantImageIv;
    @BindView(R.id.add_plant_income1_txt_et)
    EditText plantIncomeEt;
    @BindView(R.id.add_plant_co_txt_et)
    EditText plantIncomeCoEt;
    @BindView(R.id.add_plant_coal_txt_et)
    EditText plantIncomeCoalEt;
    @BindView(R.id.add_plant_so_txt_et)
    EditText plantIncomeSoEt;
    @BindView(R.id.title_left_iv)
    ImageView backIv;
    @BindView(R.id.add_plant_time_zone_txt_tv)
    TextView plantTimeZoneTv;
    @BindView(R.id.title_right_tv)
    TextView confirmTv;
    @BindView(R.id.photo_layout)
    ConstraintLayout photoLayout;
    @BindView(R.id.add_plant_name_et)
    EditText add_plant_name_et;
    /**
     * Must differ from REQUEST_CODE_EDIT_TIME_ZONE (102), because onActivityResult tells the map
     * result from the time-zone result only by this code.
     */
    private static final int REQUEST_CODE_ADD_PLANT_ADDRESS = 101;
    /**
     * Currency text last chosen in the picker; it starts as the first money_array entry and is
     * copied to plantMoneyUnitTv only when the picker's confirm button is pressed.
     */
    private String select = "";
    private SpinerPopWindow<String> powerUnitPopWindow;
    @BindView(R.id.root_layout)
    ConstraintLayout localLayout;

    List<Pickers> moneyList = null;
    private TakePhoto takePhoto;
    private CropOptions cropOptions;
    private CompressConfig compressConfig;
    private InvokeParam invokeParam;
    private List<String> powerUnitList = new ArrayList<>();
    List<String> moneyStr = new ArrayList<>();
    Dialog permissionDialog = null;
    /**
     * Both stay 0.0 until a location fix or a map result sets them, and they are sent exactly as
     * they stand.
     */
    private double lon, lat;
    private Uri imageUri;
    private File tempFile = null;
    /**
     * Stays null until an upload succeeds; createPlant adds the picBig parameter only when it is
     * non-null.
     */
    private String plantImageUrl;
    /**
     * Index into powerUnitList ("W", "kW", "MW", "GW"); the default 1 means kW, which
     * dealPlantPower leaves unscaled.
     */
    private int plantPowerIndex = 1;
    RxPermissions rxPermissions;
    @Override
    protected int initLayout() {
        return R.layout.activity_add_plant;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getTakePhoto builds the proxied instance lazily; TakePhoto's onCreate receives the saved
        // state so a pick in progress survives the activity being recreated.
        takePhoto = getTakePhoto();
        takePhoto.onCreate(savedInstanceState);

        // Crops to a 1:1 square, 150 by 150 pixels, using the library's own cropper; compression
        // limits output to 50 KB (50 * 1024 bytes) and 800 pixels.
        cropOptions = new CropOptions.Builder().setAspectX(1).setAspectY(1).setOutputX(150).setOutputY(150).setWithOwnCrop(true).create();
        compressConfig = new CompressConfig.Builder().setMaxSize(50 * 1024).setMaxPixel(800).create();
        takePhoto.onEnableCompress(compressConfig, true);

    }

    @Override
    protected void initData() {
        // Must exist before initLocation below, which requests the location permissions through
        // it.
        rxPermissions = new RxPermissions(this);
        backIv.setVisibility(View.VISIBLE);
        confirmTv.setVisibility(View.VISIBLE);

        confirmTv.setText(R.string.add_plant_confirm);
        //默认安装日期为今天
        plantInstallDateTv.setText(DateUtils.DateFormat("yyyy-MM-dd", new Date()));
        plantTimeZoneTv.setText(DateUtils.getCurrentTimeZone());
        // Built here so that initTimeDialog can configure it and the install-date click can show
        // it.
        timeDialog = new DatePickDialog(this);
        initLocation();
        initTimeDialog();
        // Fills powerUnitList and moneyStr before the spinner popup below is created with that
        // list.
        initPopupWindowData();
        // Picking a row sets both the label and plantPowerIndex; for example, choosing "MW"
        // (position 2) makes dealPlantPower multiply the capacity by 1000.
        powerUnitPopWindow = new SpinerPopWindow<String>(mContext, powerUnitList, (parent, view, position, id) -> {
            plantPowerUnitTv.setText(powerUnitList.get(position));
            plantPowerIndex = position;
            powerUnitPopWindow.dismiss();
        });

        //设置点击地址框右端的图标事件，由于EditText未提供这样的功能，这里重写一下
        new DrawableUtil(plantAddressEt, new DrawableUtil.OnDrawableListener() {
            @SuppressLint("CheckResult")
            @Override
            public void onRight(View v, Drawable right) {
                /**可以显示地图时打开地图页面选择地址*/
                Intent intent = new Intent();
                // When no map can be shown, the intent keeps no component, and the check below
                // returns without starting anything.
                if (Utils.isShowAmap(mContext)) {
                    intent.setClass(mContext, MapActivity.class);
                }
                Bundle bundle = new Bundle();
                // Sends the caller's class name and action type 1 to the map page.
                bundle.putString("class", getClass().getName());
                bundle.putInt("ActionTypeMapEditAddress", 1);
                intent.putExtras(bundle);
                // Without the map page there is nothing to start; the address is typed in the box.
                if (intent.getComponent() == null) return;
                startActivityForResult(intent, REQUEST_CODE_ADD_PLANT_ADDRESS);
            }

            @Override
            public void onLeft(View v, Drawable left) {
            }
        });
    }

    private void initPopupWindowData() {
        // The order matters: each position is the case number that dealPlantPower uses to scale
        // the value to kW.
        String[] plantPowerType = {"W", "kW", "MW", "GW"};
        powerUnitList.addAll(Arrays.asList(plantPowerType));
        // Replaces moneyStr with the fixed-size list from resources; its first entry becomes both
        // the shown currency and the picker's default selection.
        moneyStr = Arrays.asList(mContext.getResources().getStringArray(R.array.money_array));
        plantMoneyUnitTv.setText(moneyStr.get(0));
        select = moneyStr.get(0);
    }

    @OnClick({R.id.photo_layout, R.id.admin_btn_gallery, R.id.admin_btn_take_photo, R.id.admin_cancel, R.id.add_plant_money_txt_tv
            , R.id.add_plant_image_iv
            , R.id.add_plant_time_zone_txt_tv, R.id.add_plant_install_date_txt_tv, R.id.add_plant_unit_txt_tv, R.id.title_left_iv, R.id.title_right_tv})
    public void onClickListener(View view) {
        // Handles the photo sheet, the three pickers, the date dialog, back and confirm from a
        // single bound listener.
        switch (view.getId()) {
            case R.id.add_plant_image_iv: {
                photoLayout.setVisibility(View.VISIBLE);
            }
            break;
            case R.id.photo_layout:
            // Tapping the dimmed sheet background or Cancel hides the sheet without picking
            // anything.
            case R.id.admin_cancel: {   //隐藏底部弹层
                photoLayout.setVisibility(View.GONE);
            }
            break;
            case R.id.admin_btn_take_photo: {   //拍照
                // Each pick writes to a new time-stamped file; the camera result is not cropped,
                // while the gallery pick is cropped with cropOptions.
                imageUri = getImageCropUri();
                takePhoto.onPickFromCapture(imageUri);
                photoLayout.setVisibility(View.GONE);
            }
            break;
            case R.id.admin_btn_gallery: {  //相册
                imageUri = getImageCropUri();
                takePhoto.onPickFromGalleryWithCrop(imageUri, cropOptions);
                photoLayout.setVisibility(View.GONE);
            }
            break;
            case R.id.add_plant_money_txt_tv:   //选择货币单位
                // Type 1 opens the currency list in the bottom picker.
                showViewPop(1);
                break;
            case R.id.add_plant_time_zone_txt_tv:   //选择时区
                Intent intent = new Intent(mContext, EditTimeZoneActivity.class);
                startActivityForResult(intent, REQUEST_CODE_EDIT_TIME_ZONE);
                break;
            case R.id.add_plant_unit_txt_tv:    //选择功率单位
                powerUnitPopWindow.setWidth(ConstraintLayout.LayoutParams.MATCH_PARENT);
                powerUnitPopWindow.showAsDropDown(plantPowerUnitTv);
                break;
            case R.id.add_plant_install_date_txt_tv:    //选择安装日期
                timeDialog.show();
                break;
            case R.id.title_left_iv:
                // Back also returns RESULT_OK, even when no plant was created.
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.title_right_tv:
                createPlant();
                break;
            default:
                break;
        }
    }

    /**
     * Checks run in this order and stop at the first failure: numeric capacity, trimmed address
     * under 64 characters, non-empty name, then non-empty address.
     */
    private void createPlant() {
        String powerStr = plantInstallCapacityEt.getText().toString();
        if (!Utils.isNumeric(powerStr)) {
            CustomToast.longToast(mContext, R.string.add_plant_power_format_error);
            return;
        }
        String address = plantAddressEt.getText().toString().trim();
        // An empty address passes this length check; the emptiness check comes later, after the
        // name check.
        if (!TextUtils.isEmpty(address)) {
            if (address.length() >= 64) {
                CustomToast.longToast(mContext, R.string.add_plant_address_limit64);
                return;
            }
        }
        String installer = plantInstallerEt.getText().toString();
        String currency = getMoneySymbol();
        String plantName = add_plant_name_et.getText().toString();
        if (TextUtils.isEmpty(plantName)) {
            CustomToast.longToast(this, R.string.plant_name_connot_null);
            return;
        }
        // The date label is always yyyy-MM-dd, so the server receives "yyyy-MM-dd 00:00:00".
        String installDate = plantInstallDateTv.getText().toString() + " 00:00:00";

        String installAddress = plantAddressEt.getText().toString();
        if (TextUtils.isEmpty(installAddress)) {
            CustomToast.longToast(this, R.string.plant_address_cannot_null);
            return;
        }
        String country = plantCountryEt.getText().toString();
        String uploadImg = plantImageUrl;
        String income = plantIncomeEt.getText().toString();
        String co = plantIncomeCoEt.getText().toString();
        String so = plantIncomeSoEt.getText().toString();
        String coal = plantIncomeCoalEt.getText().toString();
        String power = dealPlantPower(powerStr);
        /** 得到String类型的时区值，带有半小时的时区会带有:30，这里换成.5；解析失败时默认为8*/
        String timezoneStr = getTimeZone();
        // Used when the label is empty or cannot be parsed; an empty string makes parseDouble
        // throw, so 8 hours is sent.
        double timeZoneHours = 8.0;
        try {
            timezoneStr = timezoneStr.replace(":30" , ".5");
            timeZoneHours =  Double.parseDouble(timezoneStr.substring(timezoneStr.indexOf("T") + 1));
        } catch (Exception e) {
            e.printStackTrace();
        }
        //时区单位：秒
        String timeZone = Utils.getValueUrlEncode(String.valueOf((int) (timeZoneHours * 3600)));
        String longitude = Utils.getValueUrlEncode(String.valueOf(lon));
        String latitude = Utils.getValueUrlEncode(String.valueOf(lat));
        String regainInstaller = Utils.getValueUrlEncode(installer);
        String regainCountry = Utils.getValueUrlEncode(country);
        String regainAddress = Utils.getValueUrlEncode(installAddress);
        String regainIncome = Utils.getValueUrlEncode(income);
        String regainCoal = Utils.getValueUrlEncode(coal);
        String regainCo = Utils.getValueUrlEncode(co);
        String regainSo = Utils.getValueUrlEncode(so);

        String regainInstallDate = Utils.getValueUrlEncode(installDate);
        // Placeholders are positional, so the argument list must keep this order. Free-text values
        // are URL-encoded first, and currency is already encoded by getMoneySymbol(). Power is a
        // plain float string and is not encoded.
        String params = Misc.printf2Str("&action=addPlant&name=%s&nominalPower=%s&designCompany=%s&address.country=%s&address" +
                        ".timezone=%s&address.lon=%s&address.lat=%s&address" +
                        ".address=%s&profit.unitProfit=%s&profit.currency=%s&profit.coal=%s&profit.co2=%s&profit.so2=%s&install=%s",
                Utils.getValueUrlEncode(plantName), power, regainInstaller, regainCountry, timeZone, longitude, latitude, regainAddress, regainIncome,
                currency, regainCoal, regainCo, regainSo, regainInstallDate);
        if (uploadImg != null) {
            // The image URL from the upload response is appended as received, without
            // URL-encoding.
            params = Misc.printf2Str("%s&picBig=%s", params, uploadImg);
        }
        // getOwnerUrl combines the query with the request URL; the result is logged before it is
        // sent.
        String createPlantUrl = VertifyUtils.getOwnerUrl(this, params);
        L.e(createPlantUrl);
        // The request is tagged with this activity; its outcome is handled in createPlantCallback.
        OkHttpUtils.get().url(createPlantUrl).tag(this).build().execute(createPlantCallback);
    }

    /**
     * @param powerStr String类型的功率
     * @return 根据当前发电站使用的单位，将其换算为千瓦；未知单位时为0
     * @throws NumberFormatException
     */
    private String dealPlantPower(String powerStr) throws NumberFormatException {
        float power = Float.parseFloat(powerStr);
        switch (plantPowerIndex) {

            case 0: {
                power = power / 1000f;

            }
            break;
            case 1: {
                //do nothing
            }
            break;
            case 2: {
                power = power * 1000f;
            }
            break;
            case 3: {
                power = power * 1000f * 1000f;
            }
            break;

            default:
                power = 0f;
                break;
        }
        return String.valueOf(power);
    }

    /**
     * Shows baseDialog for the life of the request. A parsed response with err 0 ends the screen
     * with RESULT_OK; a non-zero err shows the message from Utils.getErrMsg; an empty or
     * unparseable body, or a network error, shows the generic failure toast.
     */
    private StringCallback createPlantCallback = new StringCallback() {
        @Override
        public void onError(Call call, Exception e, int id) {
            e.printStackTrace();
            CustomToast.longToast(AddPlantActivity.this, R.string.create_plant_failed);
        }

        @Override
        public void onResponse(String response, int id) {
            Rsp rsp = null;
            if (!TextUtils.isEmpty(response)) {
                try {
                    // A body that is not valid JSON leaves rsp null, which falls through to the
                    // generic failure toast.
                    rsp = new Gson().fromJson(response, Rsp.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
            if (rsp != null) {
                if (rsp.err == 0) {
                    CustomToast.longToast(AddPlantActivity.this, R.string.create_plant_success);
                    setResult(RESULT_OK);
                    finish();
                } else {
                    CustomToast.longToast(mContext, Utils.getErrMsg(AddPlantActivity.this.mContext, rsp));
                }
            } else {
                CustomToast.longToast(AddPlantActivity.this, R.string.create_plant_failed);
            }
        }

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
    };


    private List<Pickers> getPickers(int flag) {
        List<Pickers> pickersList = new ArrayList<>();

        return pickersList;
    }

    boolean isUpload = false;

    /**
     * @param type 0表示电功率，1表示货币
     */
    @SuppressLint("ClickableViewAccessibility")
    private void showViewPop(int type) {
        List<Pickers> list = new ArrayList<Pickers>();
        if (type == 0) {
            int size = powerUnitList.size();
            for (int i = 0; i < size; i++) {
                list.add(new Pickers(powerUnitList.get(i), "" + i));
            }
        } else {
            int size = moneyStr.size();
            for (int i = 0; i < size; i++) {
                list.add(new Pickers(moneyStr.get(i), "" + i));
            }
        }
        View view = LayoutInflater.from(this).inflate(R.layout.money_unit_select_item, null);
        // Width follows the root layout, height is a fixed 600 pixels, and the true flag makes the
        // popup focusable.
        final PopupWindow window = new PopupWindow(view, localLayout.getWidth(), 600, true);
        PickerScrollView pickerScrollView = (PickerScrollView) view.findViewById(R.id.pickerScrollView);
        TextView tvsure = (TextView) view.findViewById(R.id.sure);
        TextView tvcancel = (TextView) view.findViewById(R.id.cancel);

        tvsure.setOnClickListener(v -> {
            window.dismiss();
            try {
                plantMoneyUnitTv.setText(select);

            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        // Scrolling updates select at once, even if the user then cancels; the next opening
        // preselects that value.
        pickerScrollView.setOnSelectListener(pickers -> {
            select = pickers.getShowConetnt();
        });

        tvcancel.setOnClickListener(v -> window.dismiss());
        //重新设置数据
        pickerScrollView.setData(list);
        // Preselects the row whose text equals select; if no row matches, no row is set here.
        if (TextUtils.isEmpty(select)) {
            pickerScrollView.setSelected(0);
        } else {
            try {
                int size = list.size();
                for (int i = 0; i < size; i++) {
                    if (list.get(i).getShowConetnt().equals(select)) {
                        pickerScrollView.setSelected(i);
                        break;
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                pickerScrollView.setSelected(0);
            }

        }
        // A touch outside the popup closes it and consumes the event.
        window.setTouchInterceptor((v, event) -> {

            if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                window.dismiss();
                return true;
            }
            return false;
        });
        window.setOutsideTouchable(true);
        window.setTouchable(true);
        // Closing the popup restores full window alpha and clears the dim flag that was set when
        // it was shown.
        window.setOnDismissListener(() -> {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.alpha = 1f;
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            getWindow().setAttributes(lp);

        });
        window.showAtLocation(localLayout, Gravity.BOTTOM, 0, 0);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The window behind drops to 30% alpha while the picker is open.
        lp.alpha = 0.3f;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
        window.setAnimationStyle(R.style.popAnimTranslateBottomToTop);
    }


    private String getTextValue(TextView text) {
        String valued = "";
        if (text != null) {
            valued = text.getText().toString();
            valued = valued.trim();
        }
        return Utils.getValueUrlEncode(valued);
    }

    private String getTextValue(EditText text) {
        String valued = "";
        if (text != null) {
            valued = text.getText().toString();
            valued = valued.trim();
        }
        return Utils.getValueUrlEncode(valued);
    }

    @SuppressLint("CheckResult")
    private void initLocation() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int targetSdkVersion = getApplicationInfo().targetSdkVersion;
            if (targetSdkVersion >= Build.VERSION_CODES.M) {
                rxPermissions.request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION).subscribe(aBoolean -> {
                    if (aBoolean) {
                        startLocation();
                    } else {
                        permissionDialog = new CommonDialog(mContext, R.style.CommonDialog, mContext.getResources().getString(R.string.permission_location_no_open_request), (dialog, confirm) -> {
                            if (confirm) {
                                Utils.dismissDialog(permissionDialog);
                                PermissionPageUtils permissionPageUtils = new PermissionPageUtils(mContext);
                                permissionPageUtils.jumpPermissionPage();
                            } else {
                                CustomToast.longToast(mContext, R.string.permission_location_no_open);
                            }
                        });
                        permissionDialog.show();
                    }
                });
            } else {
                startLocation();
            }
        } else {
            startLocation();
        }
    }


    /**
     * 将时区转换为浮点型数据，处理如3:30这样带半小时的时区数据
     *
     */
    private String getTimeZone() {
        String timeZone = "";
        String tmpValue = plantTimeZoneTv.getText().toString().trim();
        if (TextUtils.isEmpty(tmpValue)) return timeZone;
        String temp = tmpValue.substring(tmpValue.indexOf("T ") + 1).trim();
        timeZone = temp;
        String minutes = "00";
        try {
            if (temp.contains(":")) {
                timeZone = temp.substring(0, temp.indexOf(":"));
                minutes = temp.substring(temp.indexOf(":") + 1);
                if (minutes.equals("30")) { //如果:后面是30，换成小数点后的.5
                    double dTimeZone = Integer.parseInt(timeZone);
                    // 西半球的时区（如-3:30）向负方向加半小时
                    dTimeZone += dTimeZone < 0 ? -0.5 : 0.5;
                    timeZone = String.valueOf(dTimeZone);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return timeZone;
    }

    private static final int REQUEST_CODE_EDIT_TIME_ZONE = 102;

    /**
     * 得到货币单位
     *
     * @return 得到货币单位，需要先进行URLEncoder
     */
    private String getMoneySymbol() {
        String symbol;
        try {
            String tempCurrency = plantMoneyUnitTv.getText().toString().trim();
            symbol = tempCurrency.substring(tempCurrency.indexOf("(") + 1, tempCurrency.indexOf(")"));
        } catch (Exception e) {
            e.printStackTrace();
            symbol = "￥";
        }
        if (symbol.equals("¥")) symbol = "￥";
        Log.i("103020", "getMoneySymbol: temp = " + symbol);
        symbol = Utils.getValueUrlEncode(symbol);
        return symbol;
    }

    private void startLocation() {
        // If no location is available, the result is null and the earlier coordinates are kept.
        Location lngAndLat = LocationUtils.getLngAndLat(mContext);
        setCurrentLocationDetails(lngAndLat);
    }

    private void setCurrentLocationDetails(Location location) {
        if (location != null) {
            lon = location.getLongitude();
            lat = location.getLatitude();
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves TakePhoto's own state next to the activity's, which onCreate restores.
        getTakePhoto().onSaveInstanceState(outState);
    }

    DatePickDialog timeDialog;

    private void initTimeDialog() {
        // The year range is 100, the title follows the app language and only year, month and day
        // are picked; the confirmed date is written as yyyy-MM-dd, which createPlant then extends
        // with a time.
        timeDialog.setYearLimt(100);
        if (Utils.checkLanguageZh()) {
            timeDialog.setTitle("选择时间");
        } else {
            timeDialog.setTitle("Select Date");
        }
        timeDialog.setType(DateType.TYPE_YMD);
        timeDialog.setMessageFormat("yyyy-MM-dd");
        timeDialog.setOnChangeLisener(null);
        timeDialog.setOnSureLisener(date -> {
            plantInstallDateTv.setText(DateUtils.DateFormat("yyyy-MM-dd", date));
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // TakePhoto gets every result first, so camera, gallery and crop results reach takeSuccess
        // before the request codes of this screen are checked.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_ADD_PLANT_ADDRESS) {
                if (data != null) {
                    // The map page returns its result inside a nested bundle; if that bundle is
                    // absent, the address and coordinates stay unchanged.
                    Bundle mapBundle = data.getBundleExtra("ActionTypeMapEAParam");       //取出Bundle
                    if (mapBundle == null) return;
                    AddressBean addressBean = mapBundle.getParcelable("map_address_bean");
                    if (addressBean != null) {
                        String address = addressBean.getAddress();
                        // An empty address only shows a hint, but the returned coordinates are
                        // still stored below.
                        if (!address.isEmpty()) {
                            plantAddressEt.setText(address);
                        } else {
                            CustomToast.longToast(this, R.string.address_empty_tips);
                        }
                        lon = addressBean.getLongitude();
                        lat = addressBean.getLatitude();
                    }
                }
            } else if (requestCode == REQUEST_CODE_EDIT_TIME_ZONE) {
                String timeZone = "";
                if (data != null) {
                    timeZone = data.getStringExtra(BACK_PARAM);
                }
                // A missing extra clears the label, and createPlant then falls back to 8 hours.
                plantTimeZoneTv.setText(timeZone == null ? "" : timeZone);
            }
        }
    }

    /**
     * Extra key under which the time-zone page returns the chosen label.
     */
    public static final String BACK_PARAM = "time_zone_result";

    @Override
    public void takeSuccess(TResult result) {
        // Uploads the file at the image's original path as soon as a pick succeeds.
        String originalPath = result.getImage().getOriginalPath();
        tempFile = new File(originalPath);
        uploadImg();
    }


    private void uploadImg() {
        // Sends the file as the multipart field "file" and asks for a thumbnail. On success,
        // picSmall becomes plantImageUrl and is shown in the image view; a server-side error is
        // only logged, and a network error shows a toast.
        String url = VertifyUtils.getFileUploadUrl(mContext, "&action=uploadImg&thumbnail=true");
        String fileName = tempFile.getName();
        L.e(String.format("fileName=%s", fileName));
        OkHttpUtils.post().addFile("file", fileName, tempFile).url(url).build().execute(new ServerJsonGenericsCallback<UploadImageBean>() {
            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                Utils.showDialog(AddPlantActivity.this.baseDialog);
                // The flag is true only between the start and the end of the upload request.
                isUpload = true;
            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                Utils.dismissDialog(AddPlantActivity.this.baseDialog);
                isUpload = false;
            }


            @Override
            public void onError(Call call, Exception e, int id) {
                e.printStackTrace();
                CustomToast.shortToast(AddPlantActivity.this.mContext, R.string.admin_upload_failed);
            }

            @Override
            public void onServerRspSuccess(UploadImageBean uploadImageBean, int id) {
                plantImageUrl = uploadImageBean.picSmall;
                CustomToast.shortToast(mContext, R.string.admin_upload_image);
                setAdminPic(plantImageUrl);
            }

            @Override
            public void onServerRspException(Rsp rsp, int id) {
                L.e(String.format("err:%s,desc；%s", rsp.err, rsp.desc));
            }

        });
    }

    private void setAdminPic(String url) {
        // Does nothing for an empty URL or an unbound view; plant_img is shown while loading and
        // if loading fails.
        if (!TextUtils.isEmpty(url) && plantImageIv != null) {
            Picasso.with(mContext).load(url).placeholder(R.drawable.plant_img).error(R.drawable.plant_img).fit().into(plantImageIv);
        }
    }

    /**
     * 裁剪图片存储路径
     *
     * @return
     */
    private Uri getImageCropUri() {
        // Each call names the file by the current time in milliseconds inside a WatchPower folder
        // on external storage, creating the folder first if it does not exist.
        File file = new File(Environment.getExternalStorageDirectory(), "/WatchPower/" + System.currentTimeMillis() + ".jpg");
        if (!file.getParentFile().exists())
            file.getParentFile().mkdirs();
        return Uri.fromFile(file);
    }

    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            // The proxy sends each TakePhoto call through invoke() below, so permissions are
            // checked before the camera or gallery opens.
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        return takePhoto;
    }


    /**
     * A failed or cancelled pick changes nothing, so plantImageUrl keeps any earlier upload.
     */
    @Override
    public void takeFail(TResult result, String msg) {

    }

    @Override
    public void takeCancel() {

    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        // WAIT means a permission request is pending; the call is kept so that
        // onRequestPermissionsResult can resume it.
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the permission outcome to PermissionManager together with the saved invocation,
        // which resumes or drops the pending photo action.
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.handlePermissionsResult(this, type, invokeParam, this);
    }

}
