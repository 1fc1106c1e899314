/*
 * Shared page for the home list tabs. It loads a server list page by page into one list shown by a
 * QuickAdapter. getList builds the URL from the subclass's action, the current page and the page
 * size. The subclass's PageCallback parses the reply, appends its rows and turns load-more on only
 * while rows remain, and onAfter redraws the adapter. Pull-to-refresh starts again at page 0,
 * pull-up asks for the next page, and the first page loads when the tab first becomes visible.
 */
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
import com.calmeto.watchpower.base.BaseFragment;
import com.calmeto.watchpower.custom.adapter.CommonRecDivider;
import com.calmeto.watchpower.custom.adapter.QuickAdapter;
import com.calmeto.watchpower.util.L;
import com.calmeto.watchpower.util.Utils;
import com.calmeto.watchpower.util.constant.VertifyUtils;
import com.calmeto.wificonfig.Link.service.RecyclerViewClickListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * 首页的列表标签（电站、设备）：分页、下拉刷新，点击条目进入详情，右上角添加。
 * 子类给出标题、条目布局与填充、列表的action与解析、条目打开的页面和添加按钮的去处。
 */
public abstract class HomeListFragment<T> extends BaseFragment {

    /**
     * Rows asked for per request; also used to decide whether another page exists.
     */
    private static final int PAGE_SIZE = 10;

    @BindView(R.id.title_center_title_tv)
    TextView titleTv;
    @BindView(R.id.title_right_iv)
    ImageView addIv;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    /** 从0开始的页码 */
    private int page = 0;
    /**
     * One list shared by the adapter, the callback and the click handler. Rows are only appended,
     * and only refresh clears the list.
     */
    private List<T> list = new ArrayList<>();
    private QuickAdapter<T> adapter;

    /** 标题 */
    protected abstract int titleRes();

    /** 条目布局id */
    protected abstract int itemLayout();

    /** 填充条目 */
    protected abstract void fillRow(QuickAdapter.VH holder, T data);

    /** 列表请求的action */
    protected abstract String action();

    /** 一页列表的回调：new PageCallback<列表Bean>() {...} */
    protected abstract PageCallback<?> pageCallback();

    /** 点击条目打开的页面 */
    protected abstract Intent rowIntent(T data);

    /** 右上角的添加按钮 */
    protected abstract void onAdd();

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
        titleTv.setText(titleRes());
        addIv.setVisibility(View.VISIBLE);
        // Anonymous adapter that forwards layout and binding to the subclass hooks, so subclasses
        // never build an adapter themselves.
        adapter = new QuickAdapter<T>(list) {
            @Override
            public int getLayoutId(int viewType) {
                return itemLayout();
            }

            @Override
            public void convert(VH holder, T data, int position) {
                fillRow(holder, data);
            }
        };
        // 有下一页时才打开上拉加载
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(layout -> {
            refresh();
            // The refresh indicator closes after 2 seconds whether or not the reply has arrived.
            layout.finishRefresh(2000);
        });
        refreshLayout.setOnLoadMoreListener(layout -> {
            // The page is advanced before the request, so getList asks for the next page;
            // load-more is enabled only when one exists.
            page++;
            getList();
            layout.finishLoadMore(2000);
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getMContext()));
        recyclerView.addItemDecoration(new CommonRecDivider(getMContext(), LinearLayoutManager.VERTICAL));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new RecyclerViewClickListener(getMContext(), recyclerView, new RecyclerViewClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (Utils.isFastClick()) return;
                // The touch position maps straight to a list index, because the adapter shows the
                // list in order.
                startActivity(rowIntent(list.get(position)));
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        }));
    }

    @OnClick(R.id.title_right_iv)
    public void onClickListener(View view) {
        onAdd();
    }

    /** 从第一页重新加载 */
    protected void refresh() {
        // Resets the page and empties the list before the request, so the first reply is not
        // appended to old rows. The notify draws the emptied list at once.
        page = 0;
        list.clear();
        adapter.notifyDataSetChanged();
        getList();
    }

    /**
     * 获取列表的一页
     */
    private void getList() {
        // For example, page 2 of the plant tab gives "&action=queryPlants&page=2&pagesize=10".
        String params = Misc.printf2Str("&action=%s&page=%s&pagesize=%s", action(), page, PAGE_SIZE);
        String url = VertifyUtils.getOwnerUrl(getMContext(), params);
        L.e(url);
        // Tagged with the same object cancelHttpTag returns, so requests still running for this
        // fragment can be cancelled by that tag.
        OkHttpUtils.get().url(url).tag(this).build().execute(pageCallback());
    }

    /**
     * 一页列表的回调。ServerJsonGenericsCallback按类型参数B解析dat，所以子类以具体的列表Bean创建它。
     */
    protected abstract class PageCallback<B> extends ServerJsonGenericsCallback<B> {

        /** 本页的条目 */
        protected abstract List<T> rows(B response);

        /** 条目总数 */
        protected abstract int total(B response);

        /**
         * PageCallback is an inner class so it can reach this fragment's list, page, refreshLayout
         * and adapter. A null reply leaves both the list and the load-more state as they were.
         */
        @Override
        public void onServerRspSuccess(B response, int id) {
            if (response == null) {
                return;
            }
            if (rows(response) != null) {
                // rows is called twice, so a subclass must return the same list each time for one
                // reply.
                list.addAll(rows(response));
            }
            // Load-more stays on while rows remain past this page: with total 25, page 1 gives 20
            // < 25, so it stays on; page 2 gives 30 < 25, so it turns off.
            refreshLayout.setEnableLoadMore((page + 1) * PAGE_SIZE < total(response));
        }

        @Override
        public void onServerRspException(Rsp rsp, int id) {
            // The server's error reply becomes a long toast; list and paging stay unchanged.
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
            // Runs after success and after failure, so the list is redrawn either way.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // 第一次显示时加载
        if (isVisibleToUser && isFirstLoad && list.isEmpty()) {
            isFirstLoad = false;
            getList();
        }
    }
}
