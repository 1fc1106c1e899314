/*
 * Binds each device info item to a device_param_item_layout row, with the name in one text view
 * and the value in the other. Both strings come from the bean exactly as given.
 */
package com.calmeto.watchpower.custom.adapter;

import android.content.Context;

import com.calmeto.watchpower.R;
import com.calmeto.watchpower.bean.ProtocolItemBean;

import java.util.List;

/**
 * 设备信息项列表（基本信息、产品信息）：名称和带单位的值
 */
public class DeviceParamAdapter extends QuickAdapter<ProtocolItemBean> {

    public DeviceParamAdapter(Context context, List<ProtocolItemBean> datas) {
        super(datas);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.device_param_item_layout;
    }

    @Override
    public void convert(VH holder, ProtocolItemBean data, int position) {
        holder.setText(R.id.param_name_tv, data.getName());
        holder.setText(R.id.param_value_tv, data.getVal());
    }
}
