/*
 * Lists the device's base parameters and fills in each one's current value from the server. The
 * items come from the hosting DeviceDetailActivity's setting list at index 0. They are loaded the
 * first time the page becomes visible while the list is empty, and reloaded in full whenever a
 * MessageEvent with the message "deviceSettingItemFlag" arrives on EventBus. After each load,
 * queryIndex is reset and queryDeviceCtrlValue requests one item's value at a time. Each reply's
 * onAfter redraws that row, advances queryIndex and sends the next request, so values are fetched
 * in list order until the index passes the end.
 */
package com.calmeto.watchpower.fragment.device;

import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.calmeto.watchpower.R;
import com.calmeto.watchpower.activity.DeviceDetailActivity;
import com.calmeto.watchpower.base.BaseFragment;
import com.calmeto.watchpower.bean.DeviceBean;
import com.calmeto.watchpower.bean.DeviceCtrlValueBean;
import com.calmeto.watchpower.bean.ProtocolItemBean;
import com.calmeto.watchpower.custom.adapter.CommonRecDivider;
import com.calmeto.watchpower.custom.adapter.DeviceParamAdapter;
import com.calmeto.commonlib.net.Misc;
import com.calmeto.bindandretrieve.net.ServerJsonGenericsCallback;
import com.calmeto.commonlib.bean.Rsp;
import com.calmeto.watchpower.util.L;
import com.calmeto.watchpower.util.constant.VertifyUtils;
import com.calmeto.wificonfig.Link.bean.MessageEvent;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DeviceBaseMsgFragment extends BaseFragment {
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    /**
     * Taken from the host activity in initData; while it is null, no value queries are sent.
     */
    private DeviceBean deviceBean;
    private List<ProtocolItemBean> baseParamList = new ArrayList<>();
    private DeviceParamAdapter baseParamAdapter;

    /**
     * Position in baseParamList of the item whose value request is in flight; queryDeviceCtrlValue
     * and its callbacks share it, and the callbacks read it again when the reply arrives.
     */
    private int queryIndex = 0;

    @Override
    protected int initLayout() {
        return R.layout.fragment_device_base_msg_layout;
    }

    @Override
    protected Object cancelHttpTag() {
        return this;
    }

    @Override
    protected void initData() {
        // Registering here is what lets onEventListener receive reload messages; the isRegistered
        // check keeps a repeated initData from registering twice, which EventBus rejects with an
        // exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // requireNonNull makes a detached fragment fail here with a NullPointerException, and the
        // cast assumes the host is a DeviceDetailActivity.
        deviceBean = ((DeviceDetailActivity) Objects.requireNonNull(getActivity())).getDeviceBean();
        baseParamAdapter = new DeviceParamAdapter(mContext, baseParamList);

        // The list is filled only by getListData, so pull-to-refresh and load-more are both turned
        // off.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getMContext()));
        recyclerView.addItemDecoration(new CommonRecDivider(getMContext(), LinearLayout.VERTICAL));
        recyclerView.setAdapter(baseParamAdapter);
    }

    /**
     * With isClear false the new items are appended to whatever is already shown. A null list from
     * the activity leaves baseParamList unchanged, but the value queries still restart from index
     * 0.
     */
    private void getListData(boolean isClear) {
        List<ProtocolItemBean> list = ((DeviceDetailActivity) Objects.requireNonNull(getActivity())).getSingleSettingList(0);
        L.e("刷新getListData  " + this.getClass().getName());
        if (list != null) {
            if (isClear) {
                baseParamList.clear();
            }
            baseParamList.addAll(list);
        }
        baseParamAdapter.notifyDataSetChanged();
        // 列表加载后从第一项起逐项查询参数值
        queryIndex = 0;
        queryDeviceCtrlValue();
    }

    /**
     * 查询设备参数
     */
    private void queryDeviceCtrlValue() {
        // Ends the chain: once queryIndex reaches the list size, for example 3 after items 0, 1
        // and 2 have been queried, no further request is made.
        if (deviceBean == null || baseParamList == null || queryIndex >= baseParamList.size()) {
            return;
        }
        ProtocolItemBean protocolItemBean = baseParamList.get(queryIndex);
        String id = protocolItemBean.getId();
        String params = Misc.printf2Str("&action=queryDeviceCtrlValue&pn=%s&sn=%s&devcode=%s&devaddr=%s&id=%s", deviceBean.getPn(),
                deviceBean.getSn(), deviceBean.getDevcode(), deviceBean.getDevaddr(), id);
        String ownerUrl = VertifyUtils.getOwnerUrl(mContext, params);
        L.e(ownerUrl);

        // The request is tagged with this fragment, which is the same object cancelHttpTag
        // returns.
        OkHttpUtils.get().url(ownerUrl).tag(this).build().execute(new ServerJsonGenericsCallback<DeviceCtrlValueBean>() {
            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                // The chain advances here rather than in onServerRspSuccess. An item whose reply
                // is null or a server error keeps its old value, and the next item is still
                // queried.
                baseParamAdapter.notifyItemChanged(queryIndex);
                if (queryIndex < baseParamList.size()) {
                    queryIndex++;
                    queryDeviceCtrlValue();
                }
            }

            @Override
            public void onServerRspSuccess(DeviceCtrlValueBean response, int id) {
                if (response == null) {
                    return;
                }
                ProtocolItemBean item = baseParamList.get(queryIndex);
                L.e(String.format("protocol item,back item id:%s,  id%s,val:%s", response.id, item.getId(), response.val));
                // Stores the value with the item's unit appended, so val "50" and unit "Hz" become
                // "50Hz". The row is redrawn by notifyItemChanged in onAfter.
                item.setVal(String.format("%s%s", response.val, item.getUnit()));
            }

            @Override
            public void onServerRspException(Rsp errorRsp, int id) {
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Loads only on a first visible pass with an empty list, so switching back to this page
        // does not repeat the queries.
        if (isVisibleToUser && isFirstLoad) {
            if (baseParamList != null && baseParamList.size() <= 0) {
                getListData(false);
            }
        }
    }

    @Subscribe
    public void onEventListener(MessageEvent messageEvent) {
        if ("deviceSettingItemFlag".equals(messageEvent.getMessage())) {
            getListData(true);
        }
    }
}
