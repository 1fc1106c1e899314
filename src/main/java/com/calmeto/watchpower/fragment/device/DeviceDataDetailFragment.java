/*
 * Shows one stored data record of the device for a chosen day as a list of title/value rows, with
 * controls to change the day and to step through that day's records. queryDataDetail sends the
 * date shown in dateTv and the page dataDetailIndex with a page size of one. Each page is
 * therefore a single record, and the server's total is the number of records that day. Its reply
 * rebuilds simpleData, which backs dataAdapter, and updates dataDetailTotal, the seek bar and the
 * "n/total" text. Date arrows, record arrows, the seek bar and pull-to-refresh each change dateTv
 * or dataDetailIndex and then call queryDataDetail again.
 */
package com.calmeto.watchpower.fragment.device;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.calmeto.watchpower.R;
import com.calmeto.watchpower.activity.DeviceDetailActivity;
import com.calmeto.watchpower.base.BaseFragment;
import com.calmeto.watchpower.bean.DataDetailBeanRsp;
import com.calmeto.watchpower.bean.DataDetailHistoryBean;
import com.calmeto.watchpower.bean.Databean;
import com.calmeto.watchpower.bean.DeviceBean;
import com.calmeto.watchpower.custom.adapter.CommonRecDivider;
import com.calmeto.watchpower.custom.adapter.QuickAdapter;
import com.calmeto.commonlib.net.Misc;
import com.calmeto.watchpower.util.DateUtils;
import com.calmeto.watchpower.util.L;
import com.calmeto.watchpower.util.Utils;
import com.calmeto.watchpower.util.constant.VertifyUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Request;

public class DeviceDataDetailFragment extends BaseFragment implements SeekBar.OnSeekBarChangeListener {

    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.es_date_left_tv)
    ImageView dateLeftTv;
    @BindView(R.id.es_date_text_tv)
    TextView dateTv;
    @BindView(R.id.es_date_right_tv)
    ImageView dateRightTv;
    @BindView(R.id.es_data_left_iv)
    ImageView dataLeftIv;
    @BindView(R.id.es_data_right_iv)
    ImageView dataRightIv;
    @BindView(R.id.seek_text_tv)
    TextView progressTv;
    @BindView(R.id.es_data_seekbar)
    SeekBar dataSeekBar;
    @BindView(R.id.no_data_tv)
    TextView noDataTv;
    /**
     * Working copy of the shown date in yyyy-MM-dd form. onClickListener re-reads it from dateTv
     * before handling each click, so dateTv holds the date that counts.
     */
    private String localDate;

    private DeviceBean deviceBean;

    private QuickAdapter dataAdapter;
    /**
     * Zero-based record index sent as the page parameter; the record arrows keep it between 0 and
     * dataDetailTotal - 1.
     */
    private int dataDetailIndex = 0;
    /**
     * Record count for the current day as last reported by the server; it stays 0 until a reply
     * with rows arrives.
     */
    private int dataDetailTotal = 0;
    List<DataDetailHistoryBean.DataDetail> detailList = new ArrayList<>();
    DataDetailHistoryBean pageList;
    /**
     * Rows shown by dataAdapter, each holding one column title and its value text.
     */
    private List<Databean> simpleData = new ArrayList<>();

    @Override
    protected int initLayout() {
        return R.layout.fragment_device_data_detail_layout;
    }

    @Override
    protected Object cancelHttpTag() {
        return this;
    }

    @Override
    protected void initData() {
        deviceBean = ((DeviceDetailActivity) Objects.requireNonNull(getActivity())).getDeviceBean();
        // Starts on today's date, and the list shows the no-data view until the first query
        // returns rows.
        localDate = DateUtils.DateFormat("yyyy-MM-dd", new Date());
        dateTv.setText(localDate);
        // Every row uses the same item layout and binds only the title and message of a Databean.
        dataAdapter = new QuickAdapter<Databean>(simpleData) {

            @Override
            public void convert(VH holder, Databean data, int pos) {
                holder.setText(R.id.item_title, data.getTitle());
                holder.setText(R.id.item_message, data.getMessage());


            }


            @Override
            public int getLayoutId(int position) {
                return R.layout.device_data_detail_item_layout;
            }
        };
        // Only the end of a drag is handled, in onStopTrackingTouch, so moving the thumb sends one
        // request rather than one per step.
        dataSeekBar.setOnSeekBarChangeListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getMContext()));
        recyclerView.addItemDecoration(new CommonRecDivider(getMContext(), LinearLayout.VERTICAL));
        recyclerView.setAdapter(dataAdapter);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(false);
        // Pull-to-refresh re-queries the current date and record. Load-more is off because records
        // are paged by the arrows and the seek bar.
        refreshLayout.setOnRefreshListener(onRefreshListener);
        showNoData(true);
    }

    @OnClick({R.id.es_date_left_tv, R.id.es_date_right_tv, R.id.es_data_left_iv, R.id.es_data_right_iv})
    public void onClickListener(View view) {
        localDate = dateTv.getText().toString().trim();
        switch (view.getId()) {
            case R.id.es_data_left_iv:
                // Previous record: nothing happens on the first record; otherwise the index steps
                // back and the same date is queried.
                if (dataDetailIndex == 0) {
                    return;
                }
                dataDetailIndex--;
                queryDataDetail(8);
                break;
            case R.id.es_data_right_iv:
                // Next record: with a total of 5 the last index is 4, so a click while at 4 is
                // ignored.
                if (dataDetailIndex >= dataDetailTotal - 1) {
                    return;
                }
                dataDetailIndex++;
                queryDataDetail(8);
                break;
            case R.id.es_date_left_tv:
                localDate = DateUtils.getFormatDate(localDate, 0);
                L.e("切换up" + localDate);
                dateTv.setText(localDate);
                // A new date starts again from its first record, since the index counts records
                // within a single day.
                dataDetailIndex = 0;
                queryDataDetail(-1);
                break;
            case R.id.es_date_right_tv:
                // Moving forward stops at today, as decided by DateUtils.isToday, so no date after
                // today is ever queried.
                if (!DateUtils.isToday(localDate)) {
                    localDate = DateUtils.getFormatDate(localDate, 1);
                    L.e("切换down" + localDate);
                    dateTv.setText(localDate);
                    dataDetailIndex = 0;
                    queryDataDetail(1);
                }
                break;
        }
    }


    private void queryDataList() {
        if (deviceBean == null) {
            return;
        }
        String date = Utils.getValueUrlEncode(dateTv.getText().toString().trim());
        String url = Misc.printf2Str("&action=queryDeviceDataOneDay&pn=%s&devcode=%s&sn=%s&devaddr=%s&date=%s", deviceBean.getPn(),
                deviceBean.getDevcode(), deviceBean.getSn(), deviceBean.getDevaddr(), date);
        String ownerUrl = VertifyUtils.getOwnerUrl(mContext, url);
        L.e(ownerUrl);
        OkHttpUtils.get().url(ownerUrl).tag(this).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                showNoData(true);
            }

            @Override
            public void onResponse(String response, int id) {
                if (TextUtils.isEmpty(response)) {
                    return;
                }
                DataDetailBeanRsp rsp = null;
                try {
                    rsp = new Gson().fromJson(response, DataDetailBeanRsp.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                if (rsp != null) {
                    showNoData(false);
                    detailList.clear();
                    if (rsp.getErr() == 0) {
                        pageList = new DataDetailHistoryBean(rsp);
                        detailList.addAll(pageList.getDailyPageData(dataDetailIndex));
                        dataDetailTotal = pageList.getPageTotal();
                        dataSeekBar.setMax(dataDetailTotal - 1);
                        dataSeekBar.setProgress(dataDetailIndex);
                        progressTv.setText(dataDetailIndex + 1 + "/" + dataDetailTotal);
                    } else {
                        showNoData(true);
                        detailList.clear();
                    }
                }
            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                Utils.dismissDialog(baseDialog);
                dataAdapter.notifyDataSetChanged();
            }

            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                Utils.showDialog(baseDialog);
            }
        });
    }

    private void showNoData(boolean isShow) {
        // The views may already be unbound when a late network callback arrives; in that case
        // visibility is left alone.
        if (noDataTv == null || recyclerView == null) {
            return;
        }
        if (isShow) {
            noDataTv.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {

            noDataTv.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isFirstLoad) {
            // Queries only on a first visible pass while detailList is empty, which keeps a return
            // to this page from fetching again.
            if (detailList != null && detailList.size() <= 0) {
                queryDataDetail(0);
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The thumb position maps straight to the record index, because the bar's max is set to
        // dataDetailTotal - 1 on each reply.
        dataDetailIndex = seekBar.getProgress();
        queryDataDetail(8);
    }


    OnRefreshListener onRefreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            queryDataDetail(0);
            // Ends the refresh animation after a fixed 2000 ms delay, whether or not the request
            // has completed by then.
            refreshLayout.finishRefresh(2000);
        }
    };


    /**
     * 按日期框中的日期查询当前页的设备数据（参数未使用）
     */
    private void queryDataDetail(int day) {
        if (deviceBean == null) {
            return;
        }
        // The date is URL-encoded from dateTv, so the request always follows the date currently
        // displayed.
        String date = Utils.getValueUrlEncode(dateTv.getText().toString().trim());
        String url = Misc.printf2Str("&action=queryDeviceDataOneDayPaging&pn=%s&devcode=%s&sn=%s&devaddr=%s&date=%s&page=%s&pagesize=%s", deviceBean.getPn(),
                deviceBean.getDevcode(), deviceBean.getSn(), deviceBean.getDevaddr(), date, dataDetailIndex, 1);
        String ownerUrl = VertifyUtils.getOwnerUrl(mContext, url);
        L.e(ownerUrl);
        OkHttpUtils
                .get()
                .url(ownerUrl)
                .tag(this)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showNoData(true);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (TextUtils.isEmpty(response)) {
                            return;
                        }
                        Log.e("dev", "返回的响应体为>>>" + response);
                        // The old record is cleared and redrawn before parsing, so an unparsable
                        // reply leaves an empty list rather than stale values.
                        simpleData.clear();
                        dataAdapter.notifyDataSetChanged();
                        DataDetailBeanRsp rsp = null;
                        try {
                            rsp = new Gson().fromJson(response, DataDetailBeanRsp.class);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                        // If parsing failed, rsp is null and neither branch runs, so the no-data
                        // view is not switched and the list stays empty.
                        if (rsp != null && (rsp.getErr() != 0 || rsp.getDat().getRow().isEmpty())) {
                            // 当天没有记录（err 12）等错误码，或没有行：显示无数据
                            showNoData(true);
                        } else if (rsp != null) {
                            showNoData(false);
                            List<DataDetailBeanRsp.DatBean.TitleBean> title = rsp.getDat().getTitle();
                            List<DataDetailBeanRsp.DatBean.RowBean> rows = rsp.getDat().getRow();
                            dataDetailTotal = rsp.getDat().getTotal();
                            // For example, a total of 5 and index 2 give a bar range of 0 to 4 at
                            // position 2 and the text "3/5".
                            dataSeekBar.setMax(dataDetailTotal - 1);
                            dataSeekBar.setProgress(dataDetailIndex);
                            progressTv.setText(dataDetailIndex + 1 + "/" + dataDetailTotal);
                            // Column 0 is skipped. Title i is paired with field i of the first
                            // row, e.g. title "Voltage", unit "V", field "230" gives "230V". A
                            // response without rows shows the no-data view above; the row needs at
                            // least as many fields as titles, or get throws.
                            for (int i = 1; i < title.size(); i++) {
                                DataDetailBeanRsp.DatBean.TitleBean titleBean = title.get(i);
                                Databean bean = new Databean();
                                bean.setTitle(titleBean.getTitle());
                                if (!TextUtils.isEmpty(titleBean.getUnit())) {
                                    bean.setMessage(rows.get(0).getField().get(i) + title.get(i).getUnit());
                                } else {
                                    bean.setMessage(rows.get(0).getField().get(i));
                                }
                                simpleData.add(bean);
                            }
                            // Redraws once, after every title of the record has been added.
                            dataAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    private Calendar calendar2 = null;

    private String getTime2(int type) {
        if (type == 0) {
            calendar2 = Calendar.getInstance();
        } else if (type == -1) {
            calendar2.add(Calendar.DAY_OF_MONTH, -1);
        } else if (type == 1) {
            calendar2.add(Calendar.DAY_OF_MONTH, +1);
        } else if (type == 8) {
            return dateTv.getText().toString().trim();
        }
        String text = Utils.DateFormat("yyyy-MM-dd", calendar2.getTime());
        dateTv.setText(text);
        return text;
    }


}
