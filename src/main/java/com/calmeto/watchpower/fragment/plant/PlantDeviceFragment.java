/*
 * Shows the devices of the plant that PlantMainActivity holds as a paged, searchable list with
 * pull to refresh. getPlantDeviceList builds a query from the plant id, the current page and any
 * search text, then sends it with OkHttpUtils. Its callback stores the total and appends rows to
 * plantDeviceList, and the QuickAdapter draws that list once onAfter notifies it. Search, refresh
 * and the "device_delete_flag" event reset page and the list, while load more raises page.
 * initData has to run before any request, because it sets context, plantBean and the adapter.
 */
package com.calmeto.watchpower.fragment.plant;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.calmeto.watchpower.R;
import com.calmeto.watchpower.activity.DeviceDetailActivity;
import com.calmeto.watchpower.activity.PlantMainActivity;
import com.calmeto.watchpower.base.BaseFragment;
import com.calmeto.watchpower.bean.DeviceBean;
import com.calmeto.watchpower.bean.PlantBean;
import com.calmeto.watchpower.bean.PlantDeviceListBean;
import com.calmeto.commonlib.customview.CustomToast;
import com.calmeto.watchpower.custom.adapter.CommonRecDivider;
import com.calmeto.watchpower.custom.adapter.QuickAdapter;
import com.calmeto.commonlib.net.Misc;
import com.calmeto.bindandretrieve.net.ServerJsonGenericsCallback;
import com.calmeto.commonlib.bean.Rsp;
import com.calmeto.watchpower.util.L;
import com.calmeto.watchpower.util.Utils;
import com.calmeto.watchpower.util.constant.VertifyUtils;
import com.calmeto.wificonfig.Link.bean.MessageEvent;
import com.calmeto.wificonfig.Link.service.RecyclerViewClickListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 电站设备fragment
 */
public class PlantDeviceFragment extends BaseFragment {

    /**
     * Set from getActivity in initData and used for toasts, URL building and starting the detail
     * activity.
     */
    private Context context;

    @BindView(R.id.title_left_iv)
    ImageView backIv;

    @BindView(R.id.title_center_title_tv)
    TextView titleTv;

    @BindView(R.id.plant_device_search_et)
    EditText searchEt;

    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    /**
     * Zero-based page index sent with each request. It goes up on load more and back down when
     * that request fails.
     */
    private int page = 0;

    /**
     * Item count reported by the last successful response, compared with (page+1)*10 to decide
     * whether another page exists.
     */
    private int total = 0;

    /**
     * Shared with the adapter, so any change must be followed by a notify call. Row positions
     * index it directly.
     */
    private List<DeviceBean> plantDeviceList = new ArrayList<>();

    private QuickAdapter deviceAdapter;

    /**
     * Intent extra key under which the tapped DeviceBean reaches DeviceDetailActivity.
     */
    public static final String EXTRA_SINGLE_DEVICE_BEAN_PARAM = "singleDeviceParam";

    private PlantBean plantBean;

    /**
     * Reacts only to the keyboard's search action. Blank or whitespace-only text shows a toast and
     * returns false. Otherwise the list restarts from page 0, and getPlantDeviceList reads the
     * search text itself.
     */
    private TextView.OnEditorActionListener searchListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (TextUtils.isEmpty(searchEt.getText().toString().trim())) {
                    CustomToast.shortToast(context,R.string.search_empty);
                    return false;
                }
                page = 0;
                plantDeviceList.clear();
                deviceAdapter.notifyDataSetChanged();
                getPlantDeviceList();
                return true;
            }
            return false;
        }
    };

    @Override
    protected int initLayout() {
        return R.layout.fragment_plant_device;
    }

    @Override
    protected void initData() {
        context = getActivity();
        // The check prevents a second EventBus registration if initData runs again, since EventBus
        // throws on registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        backIv.setVisibility(View.VISIBLE);
        searchEt.setOnEditorActionListener(searchListener);
        // The host must be PlantMainActivity: any other activity fails the cast, and a detached
        // fragment fails requireNonNull.
        plantBean = ((PlantMainActivity) Objects.requireNonNull(getActivity())).getPlantBean();
        titleTv.setText(R.string.plant_device_title);
        deviceAdapter = new QuickAdapter<DeviceBean>(plantDeviceList) {
            @Override
            public int getLayoutId(int viewType) {
                return R.layout.item_plant_device_list_layout;
            }

            @Override
            public void convert(VH holder, DeviceBean deviceBean, int position) {
                setDeviceData(holder, deviceBean);
            }
        };

        // Load more stays off until a response shows that more items exist than the pages loaded
        // so far.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(onRefreshListener);
        refreshLayout.setOnLoadMoreListener(onLoadMoreListener);
        recyclerView.setLayoutManager(new LinearLayoutManager(getMContext()));
        recyclerView.addItemDecoration(new CommonRecDivider(getMContext(), LinearLayoutManager.VERTICAL));
        recyclerView.setAdapter(deviceAdapter);
        recyclerView.addOnItemTouchListener(new RecyclerViewClickListener(context, recyclerView, new RecyclerViewClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Ignores taps that come too fast, so one tap cannot open the detail screen twice.
                if (Utils.isFastClick()) return;
                Intent in = new Intent(context, DeviceDetailActivity.class);
                in.putExtra(EXTRA_SINGLE_DEVICE_BEAN_PARAM, plantDeviceList.get(position));
                context.startActivity(in);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));

        // Fetches only when the list is empty, so recreating the view while rows are still held
        // does not reload them.
        if (plantDeviceList != null && plantDeviceList.size() <= 0){
            getPlantDeviceList();
        }
    }

    /**
     * 赋值
     * @param holder
     * @param data
     */
    private void setDeviceData(QuickAdapter.VH holder, DeviceBean data) {
        int status = data.getStatus();
        int resId;
        // Status 0 gets green, 2 red, 3 blue and 4 yellow. Any other value, 1 included, falls to
        // gray.
        switch (status){
            case 0:
                resId = R.drawable.status_point_green;
                break;
            case 2:
                resId = R.drawable.status_point_red;
                break;
            case 3:
                resId = R.drawable.status_point_blue;
                break;
            case 4:
                resId = R.drawable.status_point_yellow;
                break;
            default:
                resId = R.drawable.status_point_gray;
                break;
        }
        holder.setImage(R.id.item_status_iv,resId);
        // Only a null alias falls back to the serial number, so an empty alias shows as a blank
        // name.
        String name = data.getAlias() == null ? data.getSn() : data.getAlias();
        holder.setText(R.id.dev_name,name);

        holder.setText(R.id.dev_sn_txt_tv,data.getSn());
        holder.setText(R.id.dev_pn_txt_tv,data.getPn());
    }

    @OnClick(R.id.title_left_iv)
    public void onClickListener(View v){
        // The binding wires only the back icon to this method, and that icon closes the whole host
        // activity.
        if (v.getId() == R.id.title_left_iv) {
            Objects.requireNonNull(getActivity()).finish();
        }
    }

    /**
     * finishRefresh(2000) runs right after the request starts, so the refresh header closes after
     * the delay whether or not the response has arrived.
     */
    private OnRefreshListener onRefreshListener = layout -> {
        page = 0;
        plantDeviceList.clear();
        deviceAdapter.notifyDataSetChanged();
        getPlantDeviceList();
        layout.finishRefresh(2000);
    };

    private OnLoadMoreListener onLoadMoreListener = new OnLoadMoreListener() {
        @Override
        public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
            // Raises the page only while page is below total. Each page's request re-checks
            // whether load more stays enabled.
            if (page < total) {
                page++;
                getPlantDeviceList();
            }
            refreshLayout.finishLoadMore(2000);
        }
    };

    /**
     * 获取电站设备列表
     */
    private void getPlantDeviceList() {
        // Without a plant there is nothing to query, and no request or dialog is started.
        if (plantBean == null) return;
        String deviceListUrl = Misc.printf2Str("&action=queryDevices&plantid=%s&page=%s&pagesize=10",
                plantBean.pid,page);

        String search = null;
        // searchEt can be null once the view bindings are cleared. In that case the request goes
        // out without a search filter.
        if (searchEt != null) {
            search = searchEt.getText().toString().trim();
        }

        if (!TextUtils.isEmpty(search)) {
            // The search text is URL-encoded before it is added as the alias filter, so spaces or
            // '&' cannot break the query.
            deviceListUrl = Misc.printf2Str("%s&alias=%s",deviceListUrl, Utils.getValueUrlEncode(search));
        }

        deviceListUrl = VertifyUtils.getOwnerUrl(context,deviceListUrl);
        L.e(deviceListUrl);
        // The request is tagged with the fragment, the same object that cancelHttpTag returns.
        OkHttpUtils.get()
                .url(deviceListUrl)
                .tag(this)
                .build()
                .execute(new ServerJsonGenericsCallback<PlantDeviceListBean>() {
                    @Override
                    public void onServerRspSuccess(PlantDeviceListBean response, int id) {
                        // A null body empties the list, and onAfter then redraws it as empty.
                        if(response == null){
                            plantDeviceList.clear();
                            return;
                        }
                        List<DeviceBean> devices = response.getDevice();
                        // For example, with total 25: page 0 gives 10 < 25 and enables load more,
                        // page 1 gives 20 < 25 and keeps it on, and page 2 gives 30 >= 25 and
                        // turns it off.
                        total = response.getTotal();

                        //小于加载的数量 就禁止加载
                        if ((page+1) * 10 >= total)
                            refreshLayout.setEnableLoadMore(false);
                        else
                            refreshLayout.setEnableLoadMore(true);

                        // Rows are appended here, and the adapter is notified later in onAfter. A first
                        // page replaces the list: BaseFragment re-sends the visible hint after initData,
                        // so page 0 is asked for twice while the list is still empty.
                        if (page == 0) plantDeviceList.clear();
                        // The adapter is not notified here, because onAfter does that for every
                        // outcome.
                        if (devices != null) plantDeviceList.addAll(devices);
                    }

                    @Override
                    public void onServerRspException(Rsp response, int id) {
                        // 加载失败的页不算已加载
                        if (page > 0) page--;
                        // The server's error message is shown after the page rollback above, so
                        // the next load more asks for the same page again.
                        CustomToast.longToast(context, Utils.getErrMsg(context, response));
                    }

                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                        // The dialog opened here is closed in onAfter.
                        Utils.showDialog(baseDialog);
                    }

                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);
                        Utils.dismissDialog(baseDialog);
                        // Notifying here covers success, server error and network error alike,
                        // since each path may have changed the list.
                        deviceAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network failure rolls back the page in the same way as a server error.
                        if (page > 0) page--;
                        CustomToast.longToast(context, R.string.net_error_tips);
                    }
                });
    }

    @Override
    protected Object cancelHttpTag() {
        return this;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A fetch starts when the fragment becomes visible or on its first load, but only while
        // the list is empty.
        if (isVisibleToUser || isFirstLoad) {
            if (plantDeviceList != null && plantDeviceList.size() <= 0){
                getPlantDeviceList();
            }
        } else {
            return;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the registration made in initData.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(MessageEvent event) {
        String message = event.getMessage();
        //标志 删除设备到设备列表
        if ("device_delete_flag".equals(message)) {
            // Deleting a device elsewhere empties the list and reloads from page 0, so the removed
            // device disappears.
            plantDeviceList.clear();
            deviceAdapter.notifyDataSetChanged();
            page = 0;
            getPlantDeviceList();
        }
    }
}
