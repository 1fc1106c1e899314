/*
 * Shows the collector's WiFi scan as a list popup that is 80% of the screen wide. Picking a row
 * stores its ssid, calls onDialogPositiveClick and closes. Cancel calls onDialogNegativeClick and
 * closes. Refresh only notifies the listener, which should deliver the new scan through
 * setWiFiScanResult while the popup stays open.
 */
package com.calmeto.wificonfig.Link.custom;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.wifi.WifiManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calmeto.wificonfig.Link.bean.WifiListBean;
import com.calmeto.wificonfig.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 数采器扫描到的 WiFi 列表弹窗：点一项即选中该热点名，可刷新、取消
 */
public class WifiListPopupWindow extends PopupWindow {

    /**
     * There are five icons, weakest to strongest, and calculateSignalLevel with five levels
     * returns an index from 0 to 4.
     */
    private static final int[] LEVEL_RES = new int[]{R.drawable.link_wifi_rssi_middle_green_0, R.drawable.link_wifi_rssi_middle_green_1,
            R.drawable.link_wifi_rssi_middle_green_2, R.drawable.link_wifi_rssi_middle_green_3, R.drawable.link_wifi_rssi_middle_green_4};

    /**
     * An internal copy, so later changes to the caller's list do not reach the adapter until
     * setWiFiScanResult is called again.
     */
    private final List<WifiListBean> wifiList = new ArrayList<>();

    private final BaseAdapter adapter;

    private String ssid;

    public WifiListPopupWindow(Context context, List<WifiListBean> list, WiFiListDialogListener listener) {
        // Width is 80% of the screen width in pixels, with the height wrapping the list.
        super(LayoutInflater.from(context).inflate(R.layout.link_popup_wifi_list, null, false),
                (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
        // The white background also lets the popup respond to outside touches and the back key.
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        View view = getContentView();
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return wifiList.size();
            }

            @Override
            public Object getItem(int position) {
                return wifiList.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses convertView when the ListView offers one, so only the visible rows are
                // inflated.
                View item = convertView != null ? convertView
                        : LayoutInflater.from(parent.getContext()).inflate(R.layout.link_item_wifi_list, parent, false);
                WifiListBean bean = wifiList.get(position);
                ((TextView) item.findViewById(R.id.item_wifi_ssid_tv)).setText(bean.getSsid());
                ((ImageView) item.findViewById(R.id.item_wifi_rssi_iv)).setImageResource(LEVEL_RES[WifiManager.calculateSignalLevel(bean.getRssi(), LEVEL_RES.length)]);
                return item;
            }
        };
        ListView listView = view.findViewById(R.id.wifi_list_lv);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, itemView, position, id) -> {
            // ssid is set before the listener runs, so onDialogPositiveClick can read it through
            // getSsid.
            ssid = wifiList.get(position).getSsid();
            listener.onDialogPositiveClick(this);
            dismiss();
        });
        // Refresh leaves the popup open; the new result arrives later through setWiFiScanResult.
        view.findViewById(R.id.wifi_list_refresh_tv).setOnClickListener(v -> listener.onDialogDataRefreshClick());
        view.findViewById(R.id.wifi_list_cancel_tv).setOnClickListener(v -> {
            listener.onDialogNegativeClick(this);
            dismiss();
        });
        // Must come after the adapter is assigned, because setWiFiScanResult calls
        // notifyDataSetChanged on it.
        setWiFiScanResult(list);
    }

    /** 选中的热点名 */
    public String getSsid() {
        return ssid;
    }

    /** 换上新的列表 */
    public void setWiFiScanResult(List<WifiListBean> list) {
        wifiList.clear();
        // A null list empties the popup.
        if (list != null) {
            wifiList.addAll(list);
        }
        adapter.notifyDataSetChanged();
    }

    public interface WiFiListDialogListener {
        void onDialogPositiveClick(WifiListPopupWindow dialog);

        void onDialogNegativeClick(WifiListPopupWindow dialog);

        void onDialogDataRefreshClick();
    }
}
