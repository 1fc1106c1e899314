/*
 * Binds the title bar, tab strip and view pager of a DeviceDetailActivity's layout into its
 * fields, then clears them again. The one-argument constructor searches the window's decor view,
 * the other any given root. Each lookup throws if its id is missing or the view has another type.
 * Unbind works once per binding.
 */
package com.calmeto.watchpower.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calmeto.commonlib.customview.TitleLayout;
import com.calmeto.watchpower.R;
import com.google.android.material.tabs.TabLayout;

public class DeviceDetailActivity_ViewBinding implements Unbinder {
  private DeviceDetailActivity target;

  @UiThread
  public DeviceDetailActivity_ViewBinding(DeviceDetailActivity target) {
    // The activity's content view must already be set here, or the required lookups below find
    // nothing and throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DeviceDetailActivity_ViewBinding(DeviceDetailActivity target, View source) {
    this.target = target;

    target.titleLayout = Utils.findRequiredViewAsType(source, R.id.device_title_layout, "field 'titleLayout'", TitleLayout.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.device_tab_layout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.device_view_pager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before the fields makes any later unbind call fail at the check above.
    this.target = null;

    target.titleLayout = null;
    target.tabLayout = null;
    target.viewPager = null;
  }
}
