/*
 * Lets the user read and change a list of device parameters. The launching intent supplies the
 * device, the parameter fields and a title. Each field is queried once at start, and its reply is
 * stored in valueMap by field id before its row is redrawn. Tapping a row opens a numeric input
 * dialog; a non-empty value is sent to the server, and on success that one field is queried again
 * so the row shows what the device now reports. The adapter, the dialog's prefill and the query
 * callbacks all share valueMap.
 */
package com.calmeto.watchpower.activity;

import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.calmeto.bindandretrieve.net.ServerJsonGenericsCallback;
import com.calmeto.commonlib.bean.Rsp;
import com.calmeto.commonlib.customview.CustomToast;
import com.calmeto.commonlib.customview.TitleLayout;
import com.calmeto.commonlib.net.Misc;
import com.calmeto.watchpower.R;
import com.calmeto.watchpower.base.BaseActivity;
import com.calmeto.watchpower.bean.DeviceBean;
import com.calmeto.watchpower.bean.DeviceCtrlFieldBean;
import com.calmeto.watchpower.bean.DeviceCtrlValueBean;
import com.calmeto.watchpower.custom.adapter.CommonRecDivider;
import com.calmeto.watchpower.custom.adapter.QuickAdapter;
import com.calmeto.watchpower.util.L;
import com.calmeto.watchpower.util.Utils;
import com.calmeto.watchpower.util.constant.VertifyUtils;
import com.calmeto.wificonfig.Link.service.RecyclerViewClickListener;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

import static com.calmeto.watchpower.fragment.device.DeviceParamSettingFragment.EXTRA_CTRL_PARAMS;
import static com.calmeto.watchpower.fragment.device.DeviceParamSettingFragment.EXTRA_FIELD;
import static com.calmeto.watchpower.fragment.device.DeviceParamSettingFragment.EXTRA_PARAM_TITLE;

/**
 * 设备参数设置：列出一组参数及其当前值，点击一项输入新值，经Server下发给设备后重新读取该值
 */
public class DeviceParamSettingActivity extends BaseActivity {

    @BindView(R.id.param_title_layout)
    TitleLayout titleLayout;
    @BindView(R.id.param_recycler_view)
    RecyclerView recyclerView;

    private DeviceBean deviceBean;
    /**
     * Holds the rows in intent order; the adapter wraps this same list, and row positions index
     * into it for clicks and redraws.
     */
    private List<DeviceCtrlFieldBean> fieldList = new ArrayList<>();
    /** 参数id对应的当前值 */
    private Map<String, String> valueMap = new HashMap<>();
    private QuickAdapter<DeviceCtrlFieldBean> fieldAdapter;

    @Override
    protected int initLayout() {
        return R.layout.activity_device_param_setting;
    }

    @Override
    protected void initData() {
        deviceBean = getIntent().getParcelableExtra(EXTRA_CTRL_PARAMS);
        List<DeviceCtrlFieldBean> fields = getIntent().getParcelableArrayListExtra(EXTRA_FIELD);
        // A missing field list leaves the screen empty and sends no queries.
        if (fields != null) {
            fieldList.addAll(fields);
        }
        titleLayout.setTitle(getIntent().getStringExtra(EXTRA_PARAM_TITLE));
        fieldAdapter = new QuickAdapter<DeviceCtrlFieldBean>(fieldList) {
            @Override
            public int getLayoutId(int viewType) {
                return R.layout.device_param_item_layout;
            }

            @Override
            public void convert(VH holder, DeviceCtrlFieldBean data, int position) {
                String val = valueMap.get(data.id);
                holder.setText(R.id.param_name_tv, data.name);
                // A row with no reply yet shows blank; otherwise value and unit are joined without
                // a space, so val "230" with unit "V" shows "230V".
                holder.setText(R.id.param_value_tv, val == null ? "" : val + data.unit);
            }
        };
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.addItemDecoration(new CommonRecDivider(mContext, LinearLayout.VERTICAL));
        recyclerView.setAdapter(fieldAdapter);
        recyclerView.addOnItemTouchListener(new RecyclerViewClickListener(mContext, recyclerView, new RecyclerViewClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A tap that Utils.isFastClick reports as too quick is ignored, so repeated taps
                // don't stack dialogs.
                if (Utils.isFastClick()) {
                    return;
                }
                showInputDialog(fieldList.get(position));
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        }));
        // One query per field, all started together; replies may arrive in any order, and each one
        // updates only its own row.
        for (DeviceCtrlFieldBean field : fieldList) {
            queryDeviceCtrlValue(field);
        }
    }

    /**
     * 输入参数的新值
     */
    private void showInputDialog(DeviceCtrlFieldBean field) {
        EditText valueEt = new EditText(mContext);
        // The keyboard allows signed decimals such as -12.5; the text is still sent as typed, only
        // trimmed.
        valueEt.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
        valueEt.setHint(field.unit);
        // Prefilled with the last value read, or empty if that field's query has not answered.
        valueEt.setText(valueMap.get(field.id));
        new AlertDialog.Builder(mContext)
                .setTitle(field.name)
                .setView(valueEt)
                .setNegativeButton(R.string.common_cancel, null)
                .setPositiveButton(R.string.common_sure, (dialog, which) -> {
                    String val = valueEt.getText().toString().trim();
                    // Whitespace-only input counts as empty: a toast is shown and nothing is sent,
                    // though the dialog still closes.
                    if (TextUtils.isEmpty(val)) {
                        CustomToast.shortToast(mContext, R.string.device_param_value_empty);
                        return;
                    }
                    setDeviceCtrlValue(field, val);
                })
                .show();
    }

    /**
     * 查询一个参数的当前值
     */
    private void queryDeviceCtrlValue(DeviceCtrlFieldBean field) {
        String url = Misc.printf2Str("&action=queryDeviceCtrlValue&pn=%s&sn=%s&devcode=%s&devaddr=%s&id=%s", deviceBean.getPn(),
                deviceBean.getSn(), deviceBean.getDevcode(), deviceBean.getDevaddr(), field.id);
        url = VertifyUtils.getOwnerUrl(mContext, url);
        L.e(url);
        OkHttpUtils.get().url(url).tag(this).build().execute(new ServerJsonGenericsCallback<DeviceCtrlValueBean>() {
            @Override
            public void onServerRspSuccess(DeviceCtrlValueBean response, int id) {
                if (response == null) {
                    return;
                }
                valueMap.put(field.id, response.val);
                // indexOf finds the row by equality; the field passed here is always the instance
                // taken from fieldList, so its row is found.
                fieldAdapter.notifyItemChanged(fieldList.indexOf(field));
            }

            // Query failures are silent: the row keeps its previous value or stays blank.
            @Override
            public void onServerRspException(Rsp serverRsp, int id) {
            }
        });
    }

    /**
     * 下发参数的新值，成功后重新读取该参数
     */
    private void setDeviceCtrlValue(DeviceCtrlFieldBean field, String val) {
        String url = Misc.printf2Str("&action=setDeviceCtrlValue&pn=%s&sn=%s&devcode=%s&devaddr=%s&id=%s&val=%s", deviceBean.getPn(),
                deviceBean.getSn(), deviceBean.getDevcode(), deviceBean.getDevaddr(), field.id, Utils.getValueUrlEncode(val));
        url = VertifyUtils.getOwnerUrl(mContext, url);
        L.e(url);
        OkHttpUtils.get().url(url).tag(this).build().execute(new ServerJsonGenericsCallback<Object>() {
            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                // The shared baseDialog stays up while the request runs; onAfter dismisses it
                // whether the request succeeds or fails.
                Utils.showDialog(baseDialog);
            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                Utils.dismissDialog(baseDialog);
            }

            @Override
            public void onServerRspSuccess(Object response, int id) {
                CustomToast.shortToast(mContext, R.string.device_param_setting_success);
                // The stored value is not replaced with what the user typed; re-reading it shows
                // the value the device actually holds.
                queryDeviceCtrlValue(field);
            }

            @Override
            public void onServerRspException(Rsp serverRsp, int id) {
                CustomToast.shortToast(mContext, Utils.getErrMsg(mContext, serverRsp));
            }
        });
    }
}
