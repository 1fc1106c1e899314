/*
 * Shows the setting groups for the device of the hosting DeviceDetailActivity and opens the
 * matching screen when a row is tapped. initData connects the adapter to paramList and fills it
 * with two fixed rows, time zone and Wi-Fi. When the EventBus message "deviceSettingItemFlag"
 * arrives and setting list 0 of the activity is not empty, the fragment clears the rows and asks
 * the server for the device's control fields. DeviceCtrlFieldCallback groups those fields in
 * paramMap under ids from R.array.device_param_setting_desc and adds one row for each group that
 * has a match. If the request fails, the list falls back to the two fixed rows. paramArrays must
 * be loaded before either fill runs, because both index into it.
 */
package com.calmeto.watchpower.fragment.device;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.calmeto.watchpower.R;
import com.calmeto.watchpower.activity.DeviceDetailActivity;
import com.calmeto.watchpower.activity.DeviceParamSettingActivity;
import com.calmeto.watchpower.activity.EditTimeZoneActivity;
import com.calmeto.watchpower.base.BaseFragment;
import com.calmeto.watchpower.bean.DeviceBean;
import com.calmeto.watchpower.bean.DeviceCtrlFieldBean;
import com.calmeto.watchpower.bean.DeviceCtrlFieldListBean;
import com.calmeto.watchpower.bean.ProtocolItemBean;
import com.calmeto.wificonfig.Link.util.CommonDialog;
import com.calmeto.watchpower.custom.adapter.CommonRecDivider;
import com.calmeto.watchpower.custom.adapter.DeviceParamSettingAdapter;
import com.calmeto.commonlib.net.Misc;
import com.calmeto.bindandretrieve.net.ServerJsonGenericsCallback;
import com.calmeto.commonlib.bean.Rsp;
import com.calmeto.watchpower.util.L;
import com.calmeto.watchpower.util.Utils;
import com.calmeto.watchpower.util.constant.VertifyUtils;
import com.calmeto.wificonfig.Link.bean.MessageEvent;
import com.calmeto.wificonfig.Link.service.RecyclerViewClickListener;
import com.calmeto.wificonfig.Link.ui.LinkConfigMainActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 设置详情
 */
public class DeviceParamSettingFragment
    extends BaseFragment {
    /**
     * Pull-down refresh host; initData turns it off, so onRefreshListener only fires if refresh is
     * turned on again.
     */
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.no_data_tv)
    TextView noDataTv;

    public DeviceParamSettingFragment() {
    }

    private DeviceBean deviceBean;

    private DeviceParamSettingAdapter paramAdapter;

    /**
     * The adapter's backing list; it is cleared and refilled in place so that the adapter keeps
     * the same reference.
     */
    private List<DeviceCtrlFieldBean> paramList = new ArrayList<>();

    /**
     * Request code for the Wi-Fi setup screen; the host activity gets the result because it starts
     * that screen.
     */
    public static final int REQUEST_WIFI_SETTING_CODE = 1231;
    public static final String EXTRA_PARAM_TITLE = "ctrl_setting_param_title";
    public static final String EXTRA_PARAM_ID = "ctrl_setting_param_id";
    public static final String EXTRA_CTRL_PARAMS = "ctrl_setting_param";
    public static final String EXTRA_FIELD = "ctrl_setting_field";
    public static final String EXTRA_EDIT_TIME_ZONE = "param_setting_edit_time_zone";

    private Context context;
    /**
     * Row titles from R.array.device_param_setting_res, read by the same index i as the id array,
     * so it must be at least as long as that array.
     */
    private String[] paramArrays;

    private int queryIndex = 0;

    /**
     * Maps a group id from the desc array to every server field whose id contains it; the click
     * handler reads it.
     */
    private Map<String, List<DeviceCtrlFieldBean>> paramMap = new HashMap<>();

    @Override
    protected int initLayout() {
        return R.layout.fragment_device_setting_layout;
    }

    /**
     * Turns the server's control-field list into rows, and falls back to the fixed rows when the
     * server fails.
     */
    private class DeviceCtrlFieldCallback
        extends
        ServerJsonGenericsCallback<DeviceCtrlFieldListBean> {

        @Override
        public void onServerRspSuccess(DeviceCtrlFieldListBean response,
                                       int id) {
            if (response != null) {
                // Each entry is a group id; the last two entries are only positions for the fixed
                // rows.
                String[] id_titles = context.getResources().getStringArray(R.array.device_param_setting_desc);
                List<DeviceCtrlFieldBean> fieldList = response.field;
                // Records the last group that got a row, so a group with several matching fields
                // is added only once.
                String lastItem = null;
                for (int i = 0, length = id_titles.length; i < length; i++) {
                    DeviceCtrlFieldBean itemBean = new DeviceCtrlFieldBean();
                    List<DeviceCtrlFieldBean> itemList = new ArrayList<>();
                    String id_title = id_titles[i];
                    // The title and the id come from the same index i of two parallel arrays.
                    itemBean.name = paramArrays[i];
                    itemBean.id = id_title;

                    // Example with five ids: i=0..2 are matched against fields, i=3 becomes the
                    // time zone row and i=4 the Wi-Fi row, so those two always come last.
                    if (i == id_titles.length - 1) {
                        itemBean.id = ID_WIFI;
                        paramList.add(itemBean);
                    } else if (i == id_titles.length - 2) {
                        itemBean.id = ID_TIMEZONE;
                        paramList.add(itemBean);
                    } else {
                        // A group with no matching field gets no row and no map entry.
                        for (int j = 0, size = fieldList.size(); j < size; j++) {
                            DeviceCtrlFieldBean data = fieldList.get(j);
                            String dataId = data.id;
                            // Uses substring matching, so a field whose id contains two group ids
                            // ends up in both groups.
                            if (dataId.contains(id_title)) {
                                if (lastItem == null || !lastItem.equals(id_title)) {
                                    paramList.add(itemBean);
                                }
                                lastItem = id_title;
                                itemList.add(data);
                                // Puts the same ArrayList again on each match, which is why the
                                // click handler can cast the stored value to ArrayList.
                                paramMap.put(id_title, itemList);
                            }
                        }
                    }
                }
                paramAdapter.notifyDataSetChanged();
            } else {
                // A null response is treated like a failure.
                initSingleSettingData();
            }
        }

        @Override
        public void onServerRspException(Rsp rsp,
                                         int id) {
            initSingleSettingData();
        }

        @Override
        public void onError(Call call,
                            Exception e,
                            int id) {
            initSingleSettingData();
        }

        @Override
        public void onAfter(int id) {

            // Closes baseDialog and redraws the list after the request finishes.
            Utils.dismissDialog(baseDialog);
            paramAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Rebuilds the list from the server; finishRefresh(2000) ends the refresh indicator after a
     * 2000 ms delay.
     */
    private OnRefreshListener onRefreshListener = refreshLayout -> {
        if (paramList != null) {
            clearListData();
        }
        queryDeviceCtrlField();
        refreshLayout.finishRefresh(2000);

    };
    /**
     * Placeholder ids for the two fixed rows; the click handler checks them before any paramMap
     * lookup.
     */
    private String ID_TIMEZONE = "id_timezone";
    private String ID_WIFI = "id_wifi";

    @Override
    protected void initData() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Must be set before any resource is read below.
        context = getActivity();
        // Requires DeviceDetailActivity as the host and an attached fragment; otherwise the cast
        // or requireNonNull throws.
        deviceBean = ((DeviceDetailActivity) (Objects.requireNonNull(getActivity()))).getDeviceBean();
        paramAdapter = new DeviceParamSettingAdapter(mContext,
            paramList);
        // Loaded before initSingleSettingData, which indexes into it.
        paramArrays = context.getResources()
                             .getStringArray(R.array.device_param_setting_res);
        refreshLayout.setEnableLoadMore(false);
        // DO set true
        refreshLayout.setEnableRefresh(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getMContext()));
        recyclerView.addItemDecoration(new CommonRecDivider(getMContext(),
            LinearLayoutManager.VERTICAL));
        recyclerView.setAdapter(paramAdapter);
        recyclerView.addOnItemTouchListener(new RecyclerViewClickListener(mContext, recyclerView, new RecyclerViewClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Ignores a tap that comes too quickly after the last one.
                if (Utils.isFastClick()) {
                    return;
                }
                // position indexes paramList directly, because the adapter shows that same list.
                DeviceCtrlFieldBean fieldBean = paramList.get(position);
                String id = fieldBean.id;
                if (id.equals(ID_TIMEZONE)) {
                    // 进入时区编辑界面
                    Intent param = new Intent(mContext, EditTimeZoneActivity.class);
                    // The time zone screen gets the device pn and a flag marking it as an edit.
                    param.putExtra("device_pn", deviceBean.getPn());
                    param.putExtra(EXTRA_EDIT_TIME_ZONE, true);
                    startActivity(param);
                } else if (id.equals(ID_WIFI)) {
                    showSettingDialog();
                } else {
                    // Only rows added by the callback reach this branch, and each of them has a
                    // paramMap entry.
                    List<DeviceCtrlFieldBean> ctrlFieldBeans = paramMap.get(fieldBean.id);
                    Intent intent = new Intent(mContext, DeviceParamSettingActivity.class);
                    ArrayList<DeviceCtrlFieldBean> fields = (ArrayList<DeviceCtrlFieldBean>) ctrlFieldBeans;
                    // Passes the group's fields, the whole device and the row's title and id to
                    // the group setting screen.
                    intent.putParcelableArrayListExtra(EXTRA_FIELD, fields);
                    intent.putExtra(EXTRA_CTRL_PARAMS, deviceBean);
                    intent.putExtra(EXTRA_PARAM_TITLE, fieldBean.name);
                    intent.putExtra(EXTRA_PARAM_ID, fieldBean.id);
                    startActivity(intent);
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        }));
        // DO 设置了false,下拉刷新无用.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnRefreshListener(onRefreshListener);
        // Shows the two fixed rows until the EventBus message starts a server load.
        initSingleSettingData();
    }

    private void showSettingDialog() {
        CommonDialog dialog = new CommonDialog(context,
            R.style.CommonDialog,
            context.getResources()
                   .getString(R.string.device_setting_tips),
            new CommonDialog.OnCloseListener() {

                @Override
                public void onClick(Dialog dialog,
                                    boolean confirm) {
                    // On confirm, opens the network setup screen in device-setting mode for this
                    // device's pn.
                    if (confirm) {
                        // 跳转到配网界面
                        Intent addIntent = new Intent(context, LinkConfigMainActivity.class);
                        addIntent.putExtra(LinkConfigMainActivity.EXTRA_PARAM_ACTION_TYPE,
                            LinkConfigMainActivity.EXTRA_PARAM_TYPE_DEVICE_SETTING);
                        addIntent.putExtra(LinkConfigMainActivity.EXTRA_PARAM_ADD_COLLECTOR,
                            deviceBean.getPn());
                        Activity activity = getActivity();
                        if (activity != null) {
                            // Started from the activity, so the result goes to the activity and
                            // not to this fragment; if the fragment is detached, nothing is
                            // started.
                            activity.startActivityForResult(addIntent,
                                REQUEST_WIFI_SETTING_CODE);
                        }
                    }
                    // Dismissed whether the user confirms or cancels.
                    dialog.dismiss();
                }
            });
        dialog.show();
    }

    private void queryDeviceCtrlField() {
        // Without a device there are no query values, so no request is sent.
        if (deviceBean == null) {
            return;
        }
        // Puts the device's pn, devcode, devaddr and sn into the query; VertifyUtils.getHttpUrl
        // then builds the full URL from it.
        String url = Misc.printf2Str("&action=webQueryDeviceCtrlField&pn=%s&devcode=%s&devaddr=%s&sn=%s",
            deviceBean.getPn(),
            deviceBean.getDevcode(),
            deviceBean.getDevaddr(),
            deviceBean.getSn());
        url = VertifyUtils.getHttpUrl(getMContext(),
            url);
        L.e(url);

        // Tagged with this fragment, the same object that cancelHttpTag returns.
        OkHttpUtils.get()
                   .url(url)
                   .tag(this)
                   .build()
                   .execute(new DeviceCtrlFieldCallback());
    }

    private void initSingleSettingData() {
        // Clears the list so these rows replace whatever is shown.
        paramList.clear();
        // 添加静态两个选项
        String[] items = context.getResources()
                                .getStringArray(R.array.device_param_setting_desc);
        // Runs for i = length-1 and i = length-2 only; with length 5 it adds Wi-Fi (4) and then
        // time zone (3).
        for (int i = items.length - 1; i > items.length - 3; i--) {
            DeviceCtrlFieldBean bean = new DeviceCtrlFieldBean();
            bean.name = paramArrays[i];
            bean.id = (i == items.length - 1) ? ID_WIFI : ID_TIMEZONE;
            paramList.add(bean);
        }
        // Reversal puts time zone before Wi-Fi, the same order the server path uses.
        Collections.reverse(paramList);
        paramAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode,
                                 int resultCode,
                                 @Nullable Intent data) {
        super.onActivityResult(requestCode,
            resultCode,
            data);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isFirstLoad) {
            return;
        }
    }

    @Subscribe
    public void onEventListener(MessageEvent event) {
        // Other messages are ignored.
        if ("deviceSettingItemFlag".equals(event.getMessage())) {
            List<ProtocolItemBean> settingList = ((DeviceDetailActivity) (Objects.requireNonNull(getActivity()))).getSingleSettingList(0);
            // A non-empty setting list means the device has server-side fields, so the server is
            // queried; otherwise only the fixed rows are shown.
            if (settingList != null && settingList.size() > 0) {
                clearListData();
                queryDeviceCtrlField();
            } else {
                // 加载静态选项
                initSingleSettingData();
            }
        }
    }

    /**
     * The null checks let this run even before initData has created the adapter.
     */
    private void clearListData() {
        if (paramList != null) {
            paramList.clear();
        }
        if (paramAdapter != null) {
            paramAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected Object cancelHttpTag() {
        return this;
    }
}
