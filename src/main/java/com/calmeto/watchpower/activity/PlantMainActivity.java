/*
 * Shows one plant as two swipeable tabs, devices first and collectors second. initData reads the
 * PlantBean sent in the intent and builds a TabBean for each fragment with its translated title.
 * It hands the list to a TabAdapter on the ViewPager and links the TabLayout to that pager.
 */
package com.calmeto.watchpower.activity;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.calmeto.watchpower.R;
import com.calmeto.watchpower.base.BaseActivity;
import com.calmeto.watchpower.bean.PlantBean;
import com.calmeto.watchpower.bean.TabBean;
import com.calmeto.watchpower.custom.adapter.TabAdapter;
import com.calmeto.watchpower.fragment.plant.PlantCollectorFragment;
import com.calmeto.watchpower.fragment.plant.PlantDeviceFragment;
import com.calmeto.watchpower.util.constant.ConstantAction;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 电站页面：电站的设备与数采器两个标签页，由首页的电站列表带着PlantBean打开
 */
public class PlantMainActivity extends BaseActivity {

    @BindView(R.id.plant_main_tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.plant_main_view_pager)
    ViewPager viewPager;

    private PlantBean plantBean;

    @Override
    protected int initLayout() {
        return R.layout.activity_plant_main;
    }

    @Override
    protected void initData() {
        // Null when the intent carries no EXTRA_PLANT_BEAN, in which case getPlantBean also
        // returns null.
        plantBean = (PlantBean) getIntent().getSerializableExtra(ConstantAction.EXTRA_PLANT_BEAN);
        List<TabBean> tabBeanList = new ArrayList<>();
        tabBeanList.add(tab(new PlantDeviceFragment(), R.string.plant_device_title));
        tabBeanList.add(tab(new PlantCollectorFragment(), R.string.plant_collector_title));
        viewPager.setAdapter(new TabAdapter(mContext, getSupportFragmentManager(), tabBeanList));
        // Called after the adapter is set, so the TabLayout builds its tabs from the pager's
        // adapter.
        tabLayout.setupWithViewPager(viewPager);
    }

    private TabBean tab(Fragment fragment, int titleRes) {
        TabBean bean = new TabBean();
        bean.setFragment(fragment);
        bean.setTitle(getString(titleRes));
        return bean;
    }

    /**
     * Lets code holding this activity read the plant taken from the intent.
     */
    public PlantBean getPlantBean() {
        return plantBean;
    }
}
