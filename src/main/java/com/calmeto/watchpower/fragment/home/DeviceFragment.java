/*
 * Device tab of the home screen, filling in HomeListFragment's hooks for the user's devices. It
 * requests the webQueryDeviceEs action and reads rows and total from PlantDeviceListBean. Each row
 * shows the name, status, serial number and PN. A tap opens DeviceDetailActivity with the chosen
 * device, and the add button starts collector setup in LinkConfigMainActivity.
 */
package com.calmeto.watchpower.fragment.home;

import android.content.Intent;

import com.calmeto.watchpower.R;
import com.calmeto.watchpower.activity.DeviceDetailActivity;
import com.calmeto.watchpower.bean.DeviceBean;
import com.calmeto.watchpower.bean.PlantDeviceListBean;
import com.calmeto.watchpower.custom.adapter.QuickAdapter;
import com.calmeto.watchpower.fragment.plant.PlantDeviceFragment;
import com.calmeto.wificonfig.Link.ui.LinkConfigMainActivity;

import java.util.List;

/**
 * 首页第二个标签：用户的设备列表（分页、下拉刷新），点击进入设备详情，右上角添加数采器
 */
public class DeviceFragment extends HomeListFragment<DeviceBean> {

    /**
     * Status labels indexed by the device's numeric status.
     */
    private String[] statusArray;

    @Override
    protected void initData() {
        // Loaded before super.initData builds the list, so the labels exist before any row is
        // bound.
        statusArray = getResources().getStringArray(R.array.home_device_status);
        super.initData();
    }

    @Override
    protected int titleRes() {
        return R.string.home_device_title;
    }

    @Override
    protected int itemLayout() {
        return R.layout.item_home_device_layout;
    }

    @Override
    protected void fillRow(QuickAdapter.VH holder, DeviceBean data) {
        // 没有别名时显示序列号
        holder.setText(R.id.item_device_name_tv, data.getAlias() == null ? data.getSn() : data.getAlias());
        int status = data.getStatus();
        // The status is used as an index, and anything out of range shows empty text: with three
        // labels, status 1 shows the second label, while 3 or -1 show "".
        holder.setText(R.id.item_device_status_tv, status >= 0 && status < statusArray.length ? statusArray[status] : "");
        holder.setText(R.id.item_device_sn_tv, getString(R.string.home_device_sn, data.getSn()));
        holder.setText(R.id.item_device_pn_tv, getString(R.string.home_device_pn, data.getPn()));
    }

    @Override
    protected String action() {
        return "webQueryDeviceEs";
    }

    @Override
    protected PageCallback<?> pageCallback() {
        // Typed with PlantDeviceListBean so the reply's dat is parsed into that class before rows
        // and total read it.
        return new PageCallback<PlantDeviceListBean>() {
            @Override
            protected List<DeviceBean> rows(PlantDeviceListBean response) {
                return response.getDevice();
            }

            @Override
            protected int total(PlantDeviceListBean response) {
                return response.getTotal();
            }
        };
    }

    @Override
    protected Intent rowIntent(DeviceBean data) {
        Intent intent = new Intent(getMContext(), DeviceDetailActivity.class);
        // The device goes under PlantDeviceFragment's extra key, so the detail page must read it
        // with that same key.
        intent.putExtra(PlantDeviceFragment.EXTRA_SINGLE_DEVICE_BEAN_PARAM, data);
        return intent;
    }

    @Override
    protected void onAdd() {
        //添加数采器
        Intent intent = new Intent(getMContext(), LinkConfigMainActivity.class);
        // The action-type extra tells LinkConfigMainActivity to run its add-collector flow.
        intent.putExtra(LinkConfigMainActivity.EXTRA_PARAM_ACTION_TYPE, LinkConfigMainActivity.EXTRA_PARAM_TYPE_ADD_COLLECTOR);
        startActivity(intent);
    }
}
