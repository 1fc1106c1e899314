package com.calmeto.watchpower.fragment.home;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.calmeto.bindandretrieve.net.ServerJsonGenericsCallback;
import com.calmeto.commonlib.bean.Rsp;
import com.calmeto.commonlib.customview.CustomToast;
import com.calmeto.commonlib.net.Misc;
import com.calmeto.watchpower.R;
import com.calmeto.watchpower.activity.DeviceDetailActivity;
import com.calmeto.watchpower.base.BaseFragment;
import com.calmeto.watchpower.bean.DeviceBean;
import com.calmeto.watchpower.bean.PlantDeviceListBean;
import com.calmeto.watchpower.custom.adapter.CommonRecDivider;
import com.calmeto.watchpower.custom.adapter.QuickAdapter;
import com.calmeto.watchpower.fragment.plant.PlantDeviceFragment;
import com.calmeto.watchpower.util.L;
import com.calmeto.watchpower.util.Utils;
import com.calmeto.watchpower.util.constant.VertifyUtils;
import com.calmeto.wificonfig.Link.service.RecyclerViewClickListener;
import com.calmeto.wificonfig.Link.ui.LinkConfigMainActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * 首页第二个标签：用户的设备列表（分页、下拉刷新），点击进入设备详情，右上角添加数采器
 */
public class DeviceFragment extends BaseFragment {

    private static final int PAGE_SIZE = 10;

    @BindView(R.id.title_center_title_tv)
    TextView titleTv;
    @BindView(R.id.title_right_iv)
    ImageView addCollectorIv;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    /** 从0开始的页码 */
    private int page = 0;
    private List<DeviceBean> deviceList = new ArrayList<>();
    private QuickAdapter<DeviceBean> deviceAdapter;

    @Override
    protected int initLayout() {
        return R.layout.fragment_home_list;
    }

    @Override
    protected Object cancelHttpTag() {
        return this;
    }

    @Override
    protected void initData() {
        titleTv.setText(R.string.home_device_title);
        addCollectorIv.setVisibility(View.VISIBLE);
        String[] statusArray = getResources().getStringArray(R.array.home_device_status);
        deviceAdapter = new QuickAdapter<DeviceBean>(deviceList) {
            @Override
            public int getLayoutId(int viewType) {
                return R.layout.item_home_device_layout;
            }

            @Override
            public void convert(VH holder, DeviceBean data, int position) {
                // 没有别名时显示序列号
                holder.setText(R.id.item_device_name_tv, data.getAlias() == null ? data.getSn() : data.getAlias());
                int status = data.getStatus();
                holder.setText(R.id.item_device_status_tv, status >= 0 && status < statusArray.length ? statusArray[status] : "");
                holder.setText(R.id.item_device_sn_tv, getString(R.string.home_device_sn, data.getSn()));
                holder.setText(R.id.item_device_pn_tv, getString(R.string.home_device_pn, data.getPn()));
            }
        };
        // 有下一页时才打开上拉加载
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(layout -> {
            page = 0;
            deviceList.clear();
            deviceAdapter.notifyDataSetChanged();
            getDeviceList();
            layout.finishRefresh(2000);
        });
        refreshLayout.setOnLoadMoreListener(layout -> {
            page++;
            getDeviceList();
            layout.finishLoadMore(2000);
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getMContext()));
        recyclerView.addItemDecoration(new CommonRecDivider(getMContext(), LinearLayoutManager.VERTICAL));
        recyclerView.setAdapter(deviceAdapter);
        recyclerView.addOnItemTouchListener(new RecyclerViewClickListener(getMContext(), recyclerView, new RecyclerViewClickListener.OnItem2ClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (Utils.isFastClick()) return;
                Intent intent = new Intent(getMContext(), DeviceDetailActivity.class);
                intent.putExtra(PlantDeviceFragment.EXTRA_SINGLE_DEVICE_BEAN_PARAM, deviceList.get(position));
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        }));
    }

    @OnClick(R.id.title_right_iv)
    public void onClickListener(View view) {
        //添加数采器
        Intent intent = new Intent(getMContext(), LinkConfigMainActivity.class);
        intent.putExtra(LinkConfigMainActivity.EXTRA_PARAM_ACTION_TYPE, LinkConfigMainActivity.EXTRA_PARAM_TYPE_ADD_COLLECTOR);
        startActivity(intent);
    }

    /**
     * 获取设备列表的一页
     */
    private void getDeviceList() {
        String params = Misc.printf2Str("&action=webQueryDeviceEs&page=%s&pagesize=%s", page, PAGE_SIZE);
        String url = VertifyUtils.getOwnerUrl(getMContext(), params);
        L.e(url);
        OkHttpUtils.get().url(url).tag(this).build().execute(new ServerJsonGenericsCallback<PlantDeviceListBean>() {
            @Override
            public void onServerRspSuccess(PlantDeviceListBean response, int id) {
                if (response == null) {
                    return;
                }
                if (response.getDevice() != null) {
                    deviceList.addAll(response.getDevice());
                }
                refreshLayout.setEnableLoadMore((page + 1) * PAGE_SIZE < response.getTotal());
            }

            @Override
            public void onServerRspException(Rsp rsp, int id) {
                CustomToast.longToast(getMContext(), Utils.getErrMsg(getMContext(), rsp));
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
                deviceAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // 第一次显示时加载
        if (isVisibleToUser && isFirstLoad && deviceList.isEmpty()) {
            isFirstLoad = false;
            getDeviceList();
        }
    }
}
