/*
 * Shows the product parameter rows from setting list 2 of the hosting DeviceDetailActivity and
 * fills in each row's value from the server. Loading starts the first time the fragment becomes
 * visible with an empty list, or when the EventBus message "deviceSettingItemFlag" arrives, which
 * replaces the rows. queryDeviceCtrlValue and its callback form a chain over queryIndex. Each
 * request's onAfter redraws the current row, moves the index forward and sends the next request,
 * until the index reaches the list size. Values are written into the shared ProtocolItemBean
 * objects that the adapter displays.
 */
package com.calmeto.watchpower.fragment.device;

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

public class DeviceProductMsgFragment extends BaseFragment {
    private List<ProtocolItemBean> proParamList = new ArrayList<>();

    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;


    private DeviceParamAdapter productAdapter;

    /**
     * Position of the row being queried; the request builder and its callback both read it, so
     * requests must run one at a time.
     */
    private int queryIndex = 0;
    private DeviceBean deviceBean;

    @Override
    protected int initLayout() {
        return R.layout.fragment_device_product_msg_layout;
    }

    @Override
    protected void initData() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Requires DeviceDetailActivity as the host; otherwise the cast throws.
        deviceBean = ((DeviceDetailActivity) (Objects.requireNonNull(getActivity()))).getDeviceBean();
        productAdapter = new DeviceParamAdapter(mContext, proParamList);
        // 没有分页
        refreshLayout.setEnableLoadMore(false);
        // Everything is one page and is loaded by events, so pull refresh is off.
        refreshLayout.setEnableRefresh(false);

        recyclerView.setLayoutManager(new LinearLayoutManager(getMContext()));
        recyclerView.addItemDecoration(new CommonRecDivider(getMContext(), LinearLayoutManager.VERTICAL));
        recyclerView.setAdapter(productAdapter);

    }


    /**
     * 更新数据
     */
    private void getListData(boolean clearData) {
        // Index 2 selects the product parameter list from the activity.
        List<ProtocolItemBean> productParamList = ((DeviceDetailActivity) (Objects.requireNonNull(getActivity()))).getSingleSettingList(2);
        L.e("刷新getListData  " + getClass().getName());
        // If the list is null, the current rows stay, but the value chain still starts again.
        if (productParamList != null) {
            // 刷新P返回页面的时候，清除原有的列表数据
            if (clearData) {
                proParamList.clear();
            }
            // With clearData false, this call only comes from the first-visible path while the
            // list is empty, so nothing is duplicated.
            proParamList.addAll(productParamList);
        }
        productAdapter.notifyDataSetChanged();
        // 列表加载后从第一项起逐项查询参数值
        queryIndex = 0;
        // Starts the chain from the first row.
        queryDeviceCtrlValue();
    }

    /**
     * 特殊查询，遍历查询了
     */
    private void queryDeviceCtrlValue() {
        // Ends the chain. With three rows, requests go out for indexes 0, 1 and 2; after the
        // third, the index is 3 and this returns.
        if (deviceBean == null || proParamList == null || queryIndex >= proParamList.size()) {
            return;
        }
        // Uses the row's protocol id as the id query parameter.
        String id = proParamList.get(queryIndex)
            .getId();
        String url = Misc.printf2Str("&action=queryDeviceCtrlValue&pn=%s&sn=%s&devcode=%s&devaddr=%s&id=%s",
                deviceBean.getPn(),
                deviceBean.getSn(),
                deviceBean.getDevcode(),
                deviceBean.getDevaddr(),
                id);
        // This request uses getOwnerUrl to build its URL, not getHttpUrl.
        url =  VertifyUtils.getOwnerUrl(mContext,url);
        L.e(url);
        OkHttpUtils.get()
                   .url(url)
                   .tag(this)
                   .build()
                   .execute(new ServerJsonGenericsCallback<DeviceCtrlValueBean>() {
                       // Runs once the request ends, so the chain moves forward on every outcome
                       // that reaches onAfter.
                       @Override
                       public void onAfter(int id) {
                           super.onAfter(id);

                           // Redraws the row that was just answered, before the index moves on.
                           productAdapter.notifyItemChanged(queryIndex);
                           if (queryIndex < proParamList.size()) {
                               queryIndex++;
                               queryDeviceCtrlValue();
                           }
                       }

                       @Override
                       public void onServerRspSuccess(DeviceCtrlValueBean response, int id) {
                           if (response != null) {

                               // The row is found through queryIndex and not through response.id,
                               // which is only logged; this holds only because requests run one at
                               // a time.
                               ProtocolItemBean bean = proParamList.get(queryIndex);
                               L.e(String.format("protocol item,back item id:%s,  id%s,val:%s",
                                       response.id,
                                       bean.getId(), response.val));
                               // Joins the value and the unit with no space; for example, val 230
                               // and unit V give 230V.
                               bean.setVal(String.format("%s%s", response.val, bean.getUnit()));
                           }
                       }

                       // Nothing is written, so the row keeps its earlier value.
                       @Override
                       public void onServerRspException(Rsp response, int id) {

                       }
                   });
    }

    /**
     * 如果　paramList.size() = 0;　　获取协议点的数据。
     *
     * @param isVisibleToUser isVisibleToUser is true && isFirstLoad is true.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // isFirstLoad comes from BaseFragment; the empty-list check stops a reload once rows
        // exist.
        if (isVisibleToUser && isFirstLoad && proParamList != null && proParamList.size() <= 0) {
            getListData(false);
        }
    }

    /**
     * EventBuse接收刷新请求了才显示当前信息
     *
     * @param event
     */
    @Subscribe
    public void onEventListener(MessageEvent event) {
        // The same message as in DeviceParamSettingFragment; here it always reloads, replacing the
        // rows.
        if ("deviceSettingItemFlag".equals(event.getMessage())) {
            getListData(true);
        }
    }

    /**
     * Returns the object used as the request tag.
     */
    @Override
    protected Object cancelHttpTag() {
        return this;
    }
}
