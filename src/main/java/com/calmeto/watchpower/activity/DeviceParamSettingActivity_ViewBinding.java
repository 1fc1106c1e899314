/*
 * Butterknife binder for DeviceParamSettingActivity. The constructor looks up the title bar and
 * the recycler view in the root and assigns them, throwing if either id is absent or has the wrong
 * type. unbind clears both fields and refuses to run a second time.
 */
package com.calmeto.watchpower.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calmeto.commonlib.customview.TitleLayout;
import com.calmeto.watchpower.R;

public class DeviceParamSettingActivity_ViewBinding implements Unbinder {
  private DeviceParamSettingActivity target;

  @UiThread
  public DeviceParamSettingActivity_ViewBinding(DeviceParamSettingActivity target) {
    // Searches from the decor view, so the binder must be created after the content layout is set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DeviceParamSettingActivity_ViewBinding(DeviceParamSettingActivity target, View source) {
    this.target = target;

    target.titleLayout = Utils.findRequiredViewAsType(source, R.id.param_title_layout, "field 'titleLayout'", TitleLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.param_recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceParamSettingActivity target = this.target;
    // A null target means unbind already ran, so a repeated call throws instead of succeeding
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleLayout = null;
    target.recyclerView = null;
  }
}
