/*
 * Lists the whole- and half-hour UTC offsets known to the system and acts on the one picked. In
 * plant mode it returns the picked label to the caller as the result and closes. In device mode it
 * sends the offset, in seconds, for the collector named by device_pn, and it closes only when the
 * server accepts it. The offsets and labels lists are built in the same order, so a list position
 * picks the same zone in both.
 */
package com.calmeto.watchpower.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.calmeto.bindandretrieve.net.ServerJsonGenericsCallback;
import com.calmeto.commonlib.bean.Rsp;
import com.calmeto.commonlib.customview.CustomToast;
import com.calmeto.commonlib.net.Misc;
import com.calmeto.watchpower.R;
import com.calmeto.watchpower.base.BaseActivity;
import com.calmeto.watchpower.util.L;
import com.calmeto.watchpower.util.Utils;
import com.calmeto.watchpower.util.constant.VertifyUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.TreeSet;

import okhttp3.Call;
import okhttp3.Request;

/**
 * 时区列表（形如"GMT +5:30"）。新建电站时选出的时区以AddPlantActivity.BACK_PARAM返回；
 * 从设备设置带着device_pn和param_setting_edit_time_zone打开时，把选出的时区设置到该数采器
 */
public class EditTimeZoneActivity extends BaseActivity {

    @BindView(R.id.title_left_iv)
    ImageView backIv;
    @BindView(R.id.title_center_title_tv)
    TextView titleTv;
    @BindView(R.id.time_zone_lv)
    ListView timeZoneLv;

    /** 时区相对UTC的分钟数，与列表的文字一一对应 */
    private final List<Integer> offsets = new ArrayList<>();
    private String devPn;
    private boolean isDeviceSetting;

    @Override
    protected int initLayout() {
        return R.layout.activity_edit_time_zone;
    }

    @Override
    protected void initData() {
        backIv.setVisibility(View.VISIBLE);
        titleTv.setText(R.string.edit_time_zone_title);
        devPn = getIntent().getStringExtra("device_pn");
        // Only this flag chooses the mode; without it the screen returns a label even when
        // device_pn was given.
        isDeviceSetting = getIntent().getBooleanExtra("param_setting_edit_time_zone", false);
        // 系统已有的整点和半点时区
        TreeSet<Integer> minutes = new TreeSet<>();
        for (String id : TimeZone.getAvailableIDs()) {
            // getRawOffset is in milliseconds and leaves out daylight saving; dividing by 60000
            // gives minutes, so 19800000 becomes 330.
            int offset = TimeZone.getTimeZone(id).getRawOffset() / 60000;
            // Offsets off the half hour are dropped, since 345 % 30 is 15; the TreeSet removes
            // duplicates from zones that share an offset and sorts from most negative up.
            if (offset % 30 == 0) minutes.add(offset);
        }
        offsets.addAll(minutes);
        List<String> labels = new ArrayList<>();
        for (int offset : offsets) {
            // Sign and magnitude are formatted separately so negatives read correctly: -210 gives
            // "GMT -3:30", 330 gives "GMT +5:30" and 0 gives "GMT +0:00"; Locale.US keeps the
            // digits ASCII.
            labels.add(String.format(Locale.US, "GMT %s%d:%02d", offset < 0 ? "-" : "+", Math.abs(offset) / 60, Math.abs(offset) % 60));
        }
        timeZoneLv.setAdapter(new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1, labels));
        timeZoneLv.setOnItemClickListener((parent, view, position, id) -> {
            if (isDeviceSetting) {
                setCollectorTimeZone(offsets.get(position));
            } else {
                Intent intent = new Intent();
                intent.putExtra(AddPlantActivity.BACK_PARAM, labels.get(position));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @OnClick(R.id.title_left_iv)
    public void onClickListener(View view) {
        finish();
    }

    /**
     * 设置数采器的时区，单位：秒
     */
    private void setCollectorTimeZone(int offsetMinutes) {
        // The server takes seconds, so minutes are multiplied by 60: 330 becomes 19800.
        String params = Misc.printf2Str("&action=editCollectorEs&pn=%s&timezone=%s", Utils.getValueUrlEncode(devPn), offsetMinutes * 60);
        String url = VertifyUtils.getOwnerUrl(mContext, params);
        L.e(url);
        OkHttpUtils.get().url(url).tag(this).build().execute(new ServerJsonGenericsCallback<String>() {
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

            @Override
            public void onServerRspSuccess(String response, int id) {
                CustomToast.shortToast(mContext, R.string.edit_success);
                // The screen closes only on success, and it sets no result; on any failure it
                // stays open so that another zone can be picked.
                finish();
            }

            @Override
            public void onServerRspException(Rsp rsp, int id) {
                CustomToast.longToast(mContext, Utils.getErrMsg(mContext, rsp));
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                CustomToast.longToast(mContext, R.string.edit_failed);
            }
        });
    }
}
