/*
 * Connects the plant device fragment to its layout by looking up five views into its fields and
 * sending back-icon clicks to its onClickListener. unbind clears the fields and the listener, and
 * calling it twice throws IllegalStateException.
 */
package com.calmeto.watchpower.fragment.plant;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calmeto.watchpower.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class PlantDeviceFragment_ViewBinding implements Unbinder {
  private PlantDeviceFragment target;

  /**
   * Kept only so unbind can remove the back icon's click listener.
   */
  private View titleLeftIvView;

  @UiThread
  public PlantDeviceFragment_ViewBinding(final PlantDeviceFragment target, View source) {
    this.target = target;

    View view;
    // A missing id makes the lookup fail, with the description naming the field and method
    // involved.
    view = Utils.findRequiredView(source, R.id.title_left_iv, "field 'backIv' and method 'onClickListener'");
    target.backIv = Utils.castView(view, R.id.title_left_iv, "field 'backIv'", ImageView.class);
    titleLeftIvView = view;
    // Drops a click that comes too soon after another one before forwarding to the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickListener(p0);
      }
    });
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_center_title_tv, "field 'titleTv'", TextView.class);
    target.searchEt = Utils.findRequiredViewAsType(source, R.id.plant_device_search_et, "field 'searchEt'", EditText.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Nulling the target after copying it makes any second unbind throw.
    PlantDeviceFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backIv = null;
    target.titleTv = null;
    target.searchEt = null;
    target.refreshLayout = null;
    target.recyclerView = null;

    // Detaching the listener stops the back icon from keeping a path to the fragment.
    titleLeftIvView.setOnClickListener(null);
    titleLeftIvView = null;
  }
}
