/*
 * Hosts the app's three-tab home screen: a ViewPager of home, device and me fragments tied to a
 * bottom TabLayout, opening on the device tab. initData registers for EventBus, reads the guide
 * flag from the launching intent and starts a network check. It then builds the tab list and
 * attaches the adapter and custom tab views before selecting the default tab, so the selection
 * listener colours that tab and may show the one-time add-collector guide. Results from started
 * activities go to the fragment of the selected tab, and a network-timeout event opens the network
 * error dialog. Back must be pressed twice within two seconds to close every activity.
 */
package com.calmeto.watchpower.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.calmeto.watchpower.R;
import com.calmeto.commonlib.base.AppManager;
import com.calmeto.watchpower.base.BaseActivity;
import com.calmeto.watchpower.bean.TabBean;
import com.calmeto.commonlib.customview.CustomToast;
import com.calmeto.watchpower.custom.adapter.TabAdapter;
import com.calmeto.watchpower.fragment.home.DeviceFragment;
import com.calmeto.watchpower.fragment.home.MainFragment;
import com.calmeto.watchpower.fragment.home.MeFragment;
import com.calmeto.watchpower.util.L;
import com.calmeto.watchpower.util.SharedPreferencesUtils;
import com.calmeto.watchpower.util.Utils;
import com.calmeto.wificonfig.Link.bean.MessageEvent;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MainActivity extends BaseActivity {

    /**
     * Boolean intent extra key; when true, the add-collector guide may appear when the tab at
     * position 1 is selected.
     */
    public static final String ACTION_SHOW_GUIDE = "showAddCollectorGuide";
    /**
     * 初始化设备，引导页
     */
    @BindView(R.id.guide_view_stub)
    ViewStub guideStub;
    @BindView(R.id.main_tab_layout)
    TabLayout mainTabLayout;
    @BindView(R.id.main_view_pager)
    ViewPager mainViewPager;

    /**
     * Copied from the ACTION_SHOW_GUIDE extra in initData and read by the tab listener; it stays
     * false when the activity has no intent.
     */
    private boolean isShowAddCollectorGuide = false;


    private List<TabBean> tabBeanList;
    private TabAdapter tabAdapter;

    //设置底部菜单默认选中的项
    //0：首页（home）1：计划（plant）2：我的（mine）
    protected int selectIndex = 1;


    @Override
    protected int initLayout() {
        return R.layout.tab_main;
    }

    @Override
    protected void initData() {
        // EventBus throws when the same subscriber registers twice, so registration is skipped if
        // this instance is already registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        Intent intent = getIntent();
        if (intent != null) {
            isShowAddCollectorGuide = intent.getBooleanExtra(ACTION_SHOW_GUIDE, false);
            //检测网络存活
            Utils.sendNetCheckRequest(baseDialog);
        }

        // The tab list must exist before the adapter is built, since TabAdapter receives it here.
        initTabData();
        tabAdapter = new TabAdapter(mContext, getSupportFragmentManager(), tabBeanList);
        mainViewPager.setAdapter(tabAdapter);
        // With three pages, a limit of 2 keeps both neighbours of any page alive, so all three
        // fragments stay created while switching.
        mainViewPager.setOffscreenPageLimit(2);// 显示多个跟着变换
        // setupWithViewPager rebuilds the tabs from the adapter, so the custom views and the
        // default selection below must come after it.
        mainTabLayout.setupWithViewPager(mainViewPager);

        // Added before the default tab is selected so that this selection reaches onTabSelected,
        // which colours the text and can show the guide.
        mainTabLayout.addOnTabSelectedListener(tabSelectedListener);

        // 检查是否存在自定义View
        for (int i = 0; i < mainTabLayout.getTabCount(); i++) {
            // Each tab gets the adapter's custom view for its index; setTextColor later looks up
            // R.id.tab_text inside that view.
            TabLayout.Tab tabAt = mainTabLayout.getTabAt(i);
            if (null != tabAt) {
                View tabView = tabAdapter.getTabView(i);
                tabAt.setCustomView(tabView);
            }
        }

        // Throws NullPointerException if selectIndex is past the last tab. After setup the pager's
        // current page, 0, is already selected, so selecting 1 fires onTabUnselected for tab 0 and
        // onTabSelected for tab 1; with selectIndex 0 only onTabReselected would run.
        Objects.requireNonNull(mainTabLayout.getTabAt(selectIndex)).select();

    }

    private void initTabData() {
        //初始数据
        tabBeanList = new ArrayList<>();
        // The number of titles sets the tab count; fragmentList and imageId hold three entries
        // each, so more than three titles would throw an index exception, and fewer than two leave
        // no tab for selectIndex 1.
        String[] titles = mContext.getResources().getStringArray(R.array.main_tab_res);
        int[] imageId = {R.drawable.tab_home_main_selector, R.drawable.tab_plant_device_selector,
                R.drawable.tab_home_me_selector};
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(new MainFragment());
        fragmentList.add(new DeviceFragment());
        fragmentList.add(new MeFragment());

        for (int i = 0, length = titles.length; i < length; i++) {
            TabBean bean = new TabBean();
            bean.setFragment(fragmentList.get(i));
            bean.setTitle(titles[i]);
            bean.setImageResource(imageId[i]);
            tabBeanList.add(bean);
            L.e(String.format("i:%s    title:%s", i, bean.getTitle()));
        }
    }

    /**
     * Selected tab text turns app_bg_color and unselected text turns text_color; only the tab at
     * position 1 can trigger the guide, and only when the intent asked for it.
     */
    private TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            setTextColor(tab, true);
            if (tab.getPosition() == 1) {
                if (isShowAddCollectorGuide) {
                    showGuideView();
                }
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
            setTextColor(tab, false);
        }

        // Reselection is ignored, so tapping the current tab changes nothing.
        @Override
        public void onTabReselected(TabLayout.Tab tab) {


        }
    };

    /**
     * 引导页显示
     * 第一次进入的时候显示
     */
    private void showGuideView() {
        // The stored flag is set before the stub is inflated, so the guide appears only once while
        // that flag is kept; the check also keeps inflate from running twice on the same ViewStub,
        // which is not allowed.
        if (SharedPreferencesUtils.getSplash(mContext, "ADD_COLLECTOR_GUIDE_FLAG"))
            return;
        SharedPreferencesUtils.setSplash(mContext, "ADD_COLLECTOR_GUIDE_FLAG", true);
        guideStub.inflate();
        // These views exist only after the stub has been inflated, so the lookups must follow
        // inflate.
        ConstraintLayout guideLayout = (ConstraintLayout) findViewById(R.id.guide_layout);
        TextView guideSureTv = (TextView) findViewById(R.id.guide_layout_sure_tv);
        //禁止触摸控制
        guideLayout.setOnClickListener(view -> {
        });
        //确定按钮，隐藏引导页
        guideSureTv.setOnClickListener(view -> guideLayout.setVisibility(View.GONE));

    }

    /**
     * 修改选中和未选中时候的颜色
     *
     * @param tab
     * @param isSelect
     */
    private void setTextColor(TabLayout.Tab tab, boolean isSelect) {
        // Tabs without a custom view are skipped; a custom view must contain R.id.tab_text for the
        // colour change to work.
        View customView = tab.getCustomView();
        if (null == customView) {
            return;
        }
        TextView textView = customView.findViewById(R.id.tab_text);
        textView.setTextColor(getResources().getColor(isSelect ? R.color.app_bg_color : R.color.text_color));

    }


    /**
     * Time of the last press that showed the exit toast; it starts at 0, so the first press always
     * shows the toast.
     */
    private long firstTimeClick = 0;

    @Override
    public void onBackPressed() {
        long secondClickTime = System.currentTimeMillis();
        // Example: a press at 10000 ms shows the toast and stores 10000; a press at 11500 is 1500
        // ms later, within 2000, so every activity is closed; a press at 12500 instead would be
        // 2500 ms later and only show the toast again.
        if (secondClickTime - firstTimeClick > 2000) {
            firstTimeClick = secondClickTime;
            CustomToast.longToast(mContext, R.string.app_login_out_tips);
        } else {
            AppManager.getInstance().removeAllActivity();
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the fragment of the currently selected tab receives the result; with no tab
        // selected the position is -1, which matches no case, so nothing is forwarded.
        switch (mainTabLayout.getSelectedTabPosition()) {
            case 0: {
                Fragment home = tabAdapter.getItem(0);
                home.onActivityResult(requestCode, resultCode, data);
            }
            break;
            case 1: {
                Fragment device = tabAdapter.getItem(1);
                device.onActivityResult(requestCode, resultCode, data);
            }
            break;
            case 2: {
                Fragment mine = tabAdapter.getItem(2);
                mine.onActivityResult(requestCode, resultCode, data);
            }
            break;
        }
    }

    /**
     * 获取EventBus发送过来的消息
     *
     * @param event
     */
    @Subscribe
    public void onEventListener(MessageEvent event) {
        // A switch on a String calls hashCode, so a null message throws; any message other than
        // the network-timeout one is ignored.
        switch (event.getMessage()) {
            case "WP_NET_ERR_BROADCAST_RECEIVER_MAIN"://判断当前项目中的网络是否超时
                showNetErrorDialog(this);
                break;
        }
    }


}
