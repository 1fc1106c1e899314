/*
 * Connects DeviceProductMsgFragment's refreshLayout and recyclerView fields to the views with
 * those ids under the given root, and unbind sets them back to null. The constructor throws if
 * either view is missing or has another type. unbind works once, and a second call throws.
 */
package com.calmeto.watchpower.fragment.device;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calmeto.watchpower.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class DeviceProductMsgFragment_ViewBinding implements Unbinder {
    private DeviceProductMsgFragment target;

    @UiThread
    public DeviceProductMsgFragment_ViewBinding(DeviceProductMsgFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType fails with the quoted field name in its message when the id is
        // absent or of another class.
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DeviceProductMsgFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is cleared before the fields, so any later unbind hits the check above.
        this.target = null;

        target.refreshLayout = null;
        target.recyclerView = null;
    }
}
