/*
 * Keeps a single reference to its target, and that reference also records whether the binding is
 * live. The constructor sets it, and unbind clears it first, so each binder can be unbound once.
 */
package com.calmeto.watchpower.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calmeto.watchpower.R;
import com.google.android.material.tabs.TabLayout;

/**
 * Butterknife binder for PlantMainActivity: assigns the tab layout and the pager by id, and unbind
 * clears them.
 */
public class PlantMainActivity_ViewBinding implements Unbinder {
  private PlantMainActivity target;

  @UiThread
  public PlantMainActivity_ViewBinding(PlantMainActivity target) {
    // Uses the activity's decor view as the root for the id lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PlantMainActivity_ViewBinding(PlantMainActivity target, View source) {
    this.target = target;

    // An id not found in the layout, or a view of another type, makes findRequiredViewAsType throw
    // rather than leave the field null.
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.plant_main_tab_layout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.plant_main_view_pager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PlantMainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
    target.viewPager = null;
  }
}
