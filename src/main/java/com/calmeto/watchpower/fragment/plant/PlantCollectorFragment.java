/*
 * Collector list for one plant. It loads the plant's collectors ten per page, filtered by the
 * search box text when there is any, into collectorList, which an inline QuickAdapter shows.
 * Search, pull-to-refresh and the EventBus message after an address change all go through reload,
 * which starts again at page 0. Pull-up loads the next page only while the last reported total is
 * larger than the rows requested so far. Tapping a row opens MapActivity to edit that collector's
 * address, and the title's right icon starts collector setup. The plant comes from the host
 * activity, so the fragment must sit inside a PlantMainActivity.
 */
package com.calmeto.watchpower.fragment.plant;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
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
import com.calmeto.watchpower.activity.MapActivity;
import com.calmeto.watchpower.activity.PlantMainActivity;
import com.calmeto.watchpower.base.BaseFragment;
import com.calmeto.watchpower.bean.CollectorBean;
import com.calmeto.watchpower.bean.ESCollectorListBean;
import com.calmeto.watchpower.bean.PlantBean;
import com.calmeto.watchpower.custom.adapter.CommonRecDivider;
import com.calmeto.watchpower.custom.adapter.QuickAdapter;
import com.calmeto.watchpower.util.L;
import com.calmeto.watchpower.util.Utils;
import com.calmeto.watchpower.util.constant.VertifyUtils;
import com.calmeto.wificonfig.Link.bean.MessageEvent;
import com.calmeto.wificonfig.Link.service.RecyclerViewClickListener;
import com.calmeto.wificonfig.Link.ui.LinkConfigMainActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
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
 * 电站数采器fragment：电站的数采器列表（搜索、分页、下拉刷新），添加数采器，点选数采器修改其地址
 */
public class PlantCollectorFragment extends BaseFragment {

    @BindView(R.id.title_left_iv)
    ImageView backIv;
    @BindView(R.id.title_center_title_tv)
    TextView title_center_title_tv;
    @BindView(R.id.title_right_iv)
    ImageView title_right_iv;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.et_search_collector)
    EditText et_search_collector;

    /** 从0开始的页码，每页10条 */
    private int page = 0;
    /**
     * Last total reported by the server; both the load-more listener and the success callback test
     * it.
     */
    private int total = 0;
    private List<CollectorBean> collectorList = new ArrayList<>();
    private QuickAdapter<CollectorBean> collectorAdapter;
    /**
     * Read once in initData; while null, getCollectorList sends nothing.
     */
    private PlantBean plantBean;

    @Override
    protected int initLayout() {
        return R.layout.fragment_plant_collector;
    }

    @Override
    protected void initData() {
        // The check keeps a second initData from registering again, which EventBus would reject.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        backIv.setVisibility(View.VISIBLE);
        title_right_iv.setVisibility(View.VISIBLE);
        title_center_title_tv.setText(R.string.plant_collector_title);
        // The cast requires the host to be PlantMainActivity, and requireNonNull throws if the
        // fragment is not attached.
        plantBean = ((PlantMainActivity) Objects.requireNonNull(getActivity())).getPlantBean();
        et_search_collector.setOnEditorActionListener((v, actionId, event) -> {
            // Other editor actions return false so their default handling still runs.
            if (actionId != EditorInfo.IME_ACTION_SEARCH) return false;
            // Blank search text only shows a toast. To drop a filter, empty the box and pull to
            // refresh; getCollectorList then sends no search.
            if (TextUtils.isEmpty(et_search_collector.getText().toString().trim())) {
                CustomToast.shortToast(mContext, R.string.search_empty);
                return false;
            }
            reload();
            return true;
        });
        collectorAdapter = new QuickAdapter<CollectorBean>(collectorList) {
            @Override
            public int getLayoutId(int viewType) {
                return R.layout.item_plant_collector_list_layout;
            }

            @Override
            public void convert(VH holder, CollectorBean data, int position) {
                // Status 0 shows a green dot and any other value a gray one.
                holder.setImage(R.id.item_status_iv, data.status == 0 ? R.drawable.status_point_green : R.drawable.status_point_gray);
                // A null or empty alias falls back to the pn.
                holder.setText(R.id.collector_name, TextUtils.isEmpty(data.alias) ? data.pn : data.alias);
                holder.setText(R.id.collector_pn_txt_tv, data.pn);
                // A collector with no address object shows empty text.
                holder.setText(R.id.collector_address_txt_tv, data.address == null ? "" : data.address.getAddress());
            }
        };
        // Load-more stays off until a reply reports more rows than the first page holds.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(onRefreshListener);
        refreshLayout.setOnLoadMoreListener(onLoadMoreListener);
        recyclerView.setLayoutManager(new LinearLayoutManager(getMContext()));
        recyclerView.addItemDecoration(new CommonRecDivider(getMContext(), LinearLayoutManager.VERTICAL));
        recyclerView.setAdapter(collectorAdapter);
        recyclerView.addOnItemTouchListener(new RecyclerViewClickListener(mContext, recyclerView, new RecyclerViewClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (Utils.isFastClick()) return;
                // 修改数采器的地址，修改成功后地图页面发出editCollectorAddress消息
                Intent intent = new Intent(mContext, MapActivity.class);
                // The collector's pn and the edit flag are passed under these string keys; the map
                // page must use the same keys.
                intent.putExtra("device_pn", collectorList.get(position).pn);
                intent.putExtra("editCollectorAddress", true);
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        }));
        // The first page is requested at once, using whatever text the search box already holds.
        getCollectorList();
    }

    @OnClick({R.id.title_left_iv, R.id.title_right_iv})
    public void onClickListener(View v) {
        if (v.getId() == R.id.title_left_iv) {
            // The back icon closes the whole host activity, not just this fragment.
            Objects.requireNonNull(getActivity()).finish();
        } else if (v.getId() == R.id.title_right_iv) {
            // 添加数采器
            Intent intent = new Intent(mContext, LinkConfigMainActivity.class);
            intent.putExtra(LinkConfigMainActivity.EXTRA_PARAM_ACTION_TYPE, LinkConfigMainActivity.EXTRA_PARAM_TYPE_ADD_COLLECTOR);
            startActivity(intent);
        }
    }

    private OnRefreshListener onRefreshListener = layout -> {
        reload();
        // The indicator closes after 2 seconds regardless of the reply.
        layout.finishRefresh(2000);
    };

    private OnLoadMoreListener onLoadMoreListener = layout -> {
        // Same rule as the success callback: with total 25 at page 2, 30 < 25 fails, so no request
        // is sent and only the indicator closes.
        if ((page + 1) * 10 < total) {
            page++;
            getCollectorList();
        }
        layout.finishLoadMore(2000);
    };

    /** 从第一页重新加载 */
    private void reload() {
        // Resetting before the request means the first reply starts a fresh list, and the notify
        // draws it empty at once.
        page = 0;
        collectorList.clear();
        collectorAdapter.notifyDataSetChanged();
        getCollectorList();
    }

    /**
     * 获取电站数采器列表
     */
    private void getCollectorList() {
        if (plantBean == null) return;
        // The page size is fixed at 10 here and must match the 10 in both paging checks.
        String params = Misc.printf2Str("&action=webQueryCollectorsEs&plantid=%s&page=%s&pagesize=10", plantBean.pid, page);
        // The search text is URL-encoded before it is appended, so spaces or & in it don't break
        // the query.
        String search = et_search_collector == null ? null : et_search_collector.getText().toString().trim();
        if (!TextUtils.isEmpty(search)) {
            params = Misc.printf2Str("%s&search=%s", params, Utils.getValueUrlEncode(search));
        }
        String url = VertifyUtils.getOwnerUrl(mContext, params);
        L.e(url);
        OkHttpUtils.get().url(url).tag(this).build().execute(new ServerJsonGenericsCallback<ESCollectorListBean>() {
            @Override
            public void onServerRspSuccess(ESCollectorListBean response, int id) {
                if (response == null) return;
                // The total is overwritten on every reply, so the paging checks always use the
                // latest count.
                total = response.total;
                refreshLayout.setEnableLoadMore((page + 1) * 10 < total);
                // 同一页的请求可能重复返回，第一页总是替换整个列表
                if (page == 0) collectorList.clear();
                // The rows are appended without a check for duplicates.
                if (response.collector != null) collectorList.addAll(response.collector);
            }

            @Override
            public void onServerRspException(Rsp rsp, int id) {
                CustomToast.longToast(mContext, Utils.getErrMsg(mContext, rsp));
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // Network failures are only logged, with no toast shown.
                L.e("collector list failed: " + e);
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
                // Runs after success and after failure, so the list is redrawn either way.
                collectorAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected Object cancelHttpTag() {
        // Matches the tag given to each request, so requests still running for this fragment can
        // be cancelled by that object.
        return this;
    }

    /**
     * With no thread mode given, EventBus calls this on the posting thread. reload touches views,
     * so the message must be posted from the main thread.
     */
    @Subscribe
    public void onEvent(MessageEvent event) {
        // 地图页面修改了数采器地址后重新加载
        if ("editCollectorAddress".equals(event.getMessage())) {
            reload();
        }
    }
}
