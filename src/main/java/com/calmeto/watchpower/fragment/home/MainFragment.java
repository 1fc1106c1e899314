package com.calmeto.watchpower.fragment.home;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.calmeto.bindandretrieve.net.ServerJsonGenericsCallback;
import com.calmeto.commonlib.bean.Rsp;
import com.calmeto.commonlib.customview.CustomToast;
import com.calmeto.commonlib.net.Misc;
import com.calmeto.watchpower.R;
import com.calmeto.watchpower.activity.AddPlantActivity;
import com.calmeto.watchpower.activity.PlantMainActivity;
import com.calmeto.watchpower.base.BaseFragment;
import com.calmeto.watchpower.bean.PlantBean;
import com.calmeto.watchpower.bean.PlantListBean;
import com.calmeto.watchpower.custom.adapter.CommonRecDivider;
import com.calmeto.watchpower.custom.adapter.QuickAdapter;
import com.calmeto.watchpower.util.L;
import com.calmeto.watchpower.util.Utils;
import com.calmeto.watchpower.util.constant.ConstantAction;
import com.calmeto.watchpower.util.constant.VertifyUtils;
import com.calmeto.wificonfig.Link.service.RecyclerViewClickListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * 首页第一个标签：用户的电站列表（分页、下拉刷新），点击进入电站，右上角添加电站
 */
public class MainFragment extends BaseFragment {

    public static final int REQUEST_CODE_ADD_PLANT = 301;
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
    private List<PlantBean> plantList = new ArrayList<>();
    private QuickAdapter<PlantBean> plantAdapter;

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
        titleTv.setText(R.string.home_plant_title);
        addIv.setVisibility(View.VISIBLE);
        plantAdapter = new QuickAdapter<PlantBean>(plantList) {
            @Override
            public int getLayoutId(int viewType) {
                return R.layout.item_home_plant_layout;
            }

            @Override
            public void convert(VH holder, PlantBean data, int position) {
                holder.setText(R.id.item_plant_name_tv, data.name);
                holder.setText(R.id.item_plant_power_tv, getString(R.string.home_plant_power, data.nominalPower));
                holder.setText(R.id.item_plant_install_tv, getString(R.string.home_plant_install, data.install == null ? "" : data.install));
            }
        };
        // 有下一页时才打开上拉加载
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(layout -> {
            refreshPlantList();
            layout.finishRefresh(2000);
        });
        refreshLayout.setOnLoadMoreListener(layout -> {
            page++;
            getPlantList();
            layout.finishLoadMore(2000);
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getMContext()));
        recyclerView.addItemDecoration(new CommonRecDivider(getMContext(), LinearLayoutManager.VERTICAL));
        recyclerView.setAdapter(plantAdapter);
        recyclerView.addOnItemTouchListener(new RecyclerViewClickListener(getMContext(), recyclerView, new RecyclerViewClickListener.OnItem2ClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (Utils.isFastClick()) return;
                Intent intent = new Intent(getMContext(), PlantMainActivity.class);
                intent.putExtra(ConstantAction.EXTRA_PLANT_BEAN, plantList.get(position));
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        }));
    }

    @OnClick(R.id.title_right_iv)
    public void onClickListener(View view) {
        //添加电站，返回RESULT_OK时刷新列表
        startActivityForResult(new Intent(getMContext(), AddPlantActivity.class), REQUEST_CODE_ADD_PLANT);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_ADD_PLANT && resultCode == Activity.RESULT_OK) {
            refreshPlantList();
        }
    }

    private void refreshPlantList() {
        page = 0;
        plantList.clear();
        plantAdapter.notifyDataSetChanged();
        getPlantList();
    }

    /**
     * 获取电站列表的一页
     */
    private void getPlantList() {
        String params = Misc.printf2Str("&action=queryPlants&page=%s&pagesize=%s", page, PAGE_SIZE);
        String url = VertifyUtils.getOwnerUrl(getMContext(), params);
        L.e(url);
        OkHttpUtils.get().url(url).tag(this).build().execute(new ServerJsonGenericsCallback<PlantListBean>() {
            @Override
            public void onServerRspSuccess(PlantListBean response, int id) {
                if (response == null) {
                    return;
                }
                if (response.plant != null) {
                    plantList.addAll(response.plant);
                }
                refreshLayout.setEnableLoadMore((page + 1) * PAGE_SIZE < response.total);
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
                plantAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // 第一次显示时加载
        if (isVisibleToUser && isFirstLoad && plantList.isEmpty()) {
            isFirstLoad = false;
            getPlantList();
        }
    }
}
