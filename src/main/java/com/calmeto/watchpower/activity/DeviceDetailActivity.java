/*
 * Shows one device across four tabs in a ViewPager, taking the device from the launching intent.
 * After the pager's first layout it asks the server for the device's item lists. On success it
 * stores them and broadcasts a deviceSettingItemFlag event; the tab fragments can then read their
 * list through getSingleSettingList and the device through getDeviceBean. Until that reply
 * arrives, or if it fails or lacks items, getSingleSettingList returns null.
 */
package com.calmeto.watchpower.activity;

import android.view.View;
import android.view.ViewTreeObserver;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.calmeto.bindandretrieve.net.ServerJsonGenericsCallback;
import com.calmeto.commonlib.bean.Rsp;
import com.calmeto.commonlib.customview.CustomToast;
import com.calmeto.commonlib.customview.TitleLayout;
import com.calmeto.commonlib.net.Misc;
import com.calmeto.watchpower.R;
import com.calmeto.watchpower.base.BaseActivity;
import com.calmeto.watchpower.bean.DeviceBean;
import com.calmeto.watchpower.bean.ProtocolItemBean;
import com.calmeto.watchpower.bean.TabBean;
import com.calmeto.watchpower.custom.adapter.TabAdapter;
import com.calmeto.watchpower.fragment.device.DeviceBaseMsgFragment;
import com.calmeto.watchpower.fragment.device.DeviceDataDetailFragment;
import com.calmeto.watchpower.fragment.device.DeviceParamSettingFragment;
import com.calmeto.watchpower.fragment.device.DeviceProductMsgFragment;
import com.calmeto.watchpower.fragment.plant.PlantDeviceFragment;
import com.calmeto.watchpower.util.L;
import com.calmeto.watchpower.util.Utils;
import com.calmeto.watchpower.util.constant.VertifyUtils;
import com.calmeto.wificonfig.Link.bean.MessageEvent;
import com.google.android.material.tabs.TabLayout;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 设备详情：数据详情、基本信息、产品信息、设置四个标签页。
 * 打开时查询设备的信息项列表，查到后发出deviceSettingItemFlag消息，各标签页据此加载
 */
public class DeviceDetailActivity extends BaseActivity {

    /** 信息项列表加载完成的消息 */
    public static final String DEVICE_SETTING_ITEM_FLAG = "deviceSettingItemFlag";

    @BindView(R.id.device_title_layout)
    TitleLayout titleLayout;
    @BindView(R.id.device_tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.device_view_pager)
    ViewPager viewPager;

    /**
     * Null when the intent carries no device; then the title stays unset and querySettingList
     * returns without sending a request.
     */
    private DeviceBean deviceBean;

    /** 设备的信息项列表：0 基本信息，1 运行信息，2 产品信息 */
    private List<List<ProtocolItemBean>> settingList;

    /** queryDeviceItemList返回的信息项列表 */
    static class ItemListBean {
        /**
         * The outer list follows the positions documented on settingList; a reply with this field
         * null is ignored as a whole.
         */
        List<List<ProtocolItemBean>> item;
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_device_detail;
    }

    @Override
    protected void initData() {
        deviceBean = getIntent().getParcelableExtra(PlantDeviceFragment.EXTRA_SINGLE_DEVICE_BEAN_PARAM);
        if (deviceBean != null) {
            titleLayout.setTitle(deviceBean.getAlias());
        }
        // The titles array is indexed in step with the fragments, so it must hold at least four
        // entries or the loop throws ArrayIndexOutOfBoundsException; extra titles are ignored.
        String[] titles = getResources().getStringArray(R.array.device_detail_tab_res);
        Fragment[] fragments = {new DeviceDataDetailFragment(), new DeviceBaseMsgFragment(),
                new DeviceProductMsgFragment(), new DeviceParamSettingFragment()};
        List<TabBean> tabBeanList = new ArrayList<>();
        for (int i = 0; i < fragments.length; i++) {
            TabBean bean = new TabBean();
            bean.setFragment(fragments[i]);
            bean.setTitle(titles[i]);
            tabBeanList.add(bean);
        }
        TabAdapter tabAdapter = new TabAdapter(mContext, getSupportFragmentManager(), tabBeanList);
        viewPager.setAdapter(tabAdapter);
        // 四个页面都保留，都能收到deviceSettingItemFlag消息
        viewPager.setOffscreenPageLimit(fragments.length - 1);
        tabLayout.setupWithViewPager(viewPager);
        // Each tab gets the adapter's custom view for its position, replacing the default tab that
        // setupWithViewPager created; a null tab is skipped.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                View tabView = tabAdapter.getTabView(i);
                tab.setCustomView(tabView);
            }
        }
        // 各页面在ViewPager首次布局时建好并注册接收消息，之后再查询信息项列表
        viewPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first makes the query run only once, even though global
                // layout fires again on later layout passes.
                viewPager.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                querySettingList();
            }
        });
    }

    public DeviceBean getDeviceBean() {
        return deviceBean;
    }

    /**
     * 第index个信息项列表，未加载时为null
     */
    public List<ProtocolItemBean> getSingleSettingList(int index) {
        // Example: with three lists loaded, index 2 returns the third list and index 3 returns
        // null, just as any index does before the reply arrives.
        if (settingList == null || index < 0 || index >= settingList.size()) {
            return null;
        }
        return settingList.get(index);
    }

    /**
     * 查询设备的信息项列表
     */
    private void querySettingList() {
        if (deviceBean == null) {
            return;
        }
        String url = Misc.printf2Str("&action=queryDeviceItemList&pn=%s&devcode=%s&devaddr=%s&sn=%s", deviceBean.getPn(),
                deviceBean.getDevcode(), deviceBean.getDevaddr(), deviceBean.getSn());
        url = VertifyUtils.getOwnerUrl(mContext, url);
        L.e(url);
        OkHttpUtils.get().url(url).tag(this).build().execute(new ServerJsonGenericsCallback<ItemListBean>() {
            @Override
            public void onServerRspSuccess(ItemListBean response, int id) {
                // A reply without items leaves settingList as it was and posts no event, so tabs
                // waiting for the event stay empty.
                if (response == null || response.item == null) {
                    return;
                }
                settingList = response.item;
                // The list is assigned before the post, so any subscriber that calls
                // getSingleSettingList in response finds it.
                EventBus.getDefault().post(new MessageEvent(DEVICE_SETTING_ITEM_FLAG));
            }

            @Override
            public void onServerRspException(Rsp serverRsp, int id) {
                // A failure only shows the server's error text; nothing retries, and
                // querySettingList is called from nowhere else here, so the lists stay unloaded.
                CustomToast.shortToast(mContext, Utils.getErrMsg(mContext, serverRsp));
            }
        });
    }
}
