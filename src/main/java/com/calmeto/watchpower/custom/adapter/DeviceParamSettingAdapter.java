/*
 * Lists setting entries in the same row layout as device info. In place of a value, each row shows
 * the fixed device_setting_enter text, so the name is the only text that differs between rows.
 */
package com.calmeto.watchpower.custom.adapter;

import android.content.Context;

import com.calmeto.watchpower.R;
import com.calmeto.watchpower.bean.DeviceCtrlFieldBean;

import java.util.List;

/**
 * 设备设置页的条目：参数组、时区、Wi-Fi，点击进入对应的设置
 */
public class DeviceParamSettingAdapter extends QuickAdapter<DeviceCtrlFieldBean> {

    /**
     * Kept so convert can look up the device_setting_enter string for each row.
     */
    private final Context context;

    public DeviceParamSettingAdapter(Context context, List<DeviceCtrlFieldBean> datas) {
        super(datas);
        this.context = context;
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.device_param_item_layout;
    }

    @Override
    public void convert(VH holder, DeviceCtrlFieldBean data, int position) {
        holder.setText(R.id.param_name_tv, data.name);
        holder.setText(R.id.param_value_tv, context.getString(R.string.device_setting_enter));
    }
}
