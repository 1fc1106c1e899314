/*
 * Binds the refresh layout, list view and empty-state text of the DeviceParamSettingFragment
 * layout to the fragment's fields, and unbind clears them again. Utils.findRequiredViewAsType
 * fails at once if a view is missing or has the wrong type. No listeners are attached, so unbind
 * only needs to null the three fields, and it throws IllegalStateException if it has already run.
 */
package com.calmeto.watchpower.fragment.device;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calmeto.watchpower.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class DeviceParamSettingFragment_ViewBinding implements Unbinder {
    private DeviceParamSettingFragment target;

    @UiThread
    public DeviceParamSettingFragment_ViewBinding(DeviceParamSettingFragment target, View source) {
        this.target = target;

        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.noDataTv = Utils.findRequiredViewAsType(source, R.id.no_data_tv, "field 'noDataTv'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DeviceParamSettingFragment target = this.target;
        // A null target means the bindings were already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.refreshLayout = null;
        target.recyclerView = null;
        target.noDataTv = null;
    }
}
