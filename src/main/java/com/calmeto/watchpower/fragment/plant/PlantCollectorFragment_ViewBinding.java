/*
 * Connects the collector fragment to its inflated layout: the constructor looks up six views by
 * id, stores them in the fragment's fields and sends clicks on both title icons to the fragment's
 * onClickListener. unbind undoes all of it and must be called at most once, because a second call
 * throws IllegalStateException.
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

public class PlantCollectorFragment_ViewBinding implements Unbinder {
  /**
   * Stays non-null until unbind, which relies on it to tell whether the bindings have already been
   * cleared.
   */
  private PlantCollectorFragment target;

  /**
   * Kept only so unbind can detach the click listener from this view.
   */
  private View titleLeftIvView;

  private View titleRightIvView;

  @UiThread
  public PlantCollectorFragment_ViewBinding(final PlantCollectorFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is absent from the layout, and the description string
    // names the field and method in that error.
    view = Utils.findRequiredView(source, R.id.title_left_iv, "field 'backIv' and method 'onClickListener'");
    target.backIv = Utils.castView(view, R.id.title_left_iv, "field 'backIv'", ImageView.class);
    titleLeftIvView = view;
    // Butter Knife's debouncing listener drops a click that follows another one too quickly, then
    // forwards the view to the fragment's shared click handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickListener(p0);
      }
    });
    target.title_center_title_tv = Utils.findRequiredViewAsType(source, R.id.title_center_title_tv, "field 'title_center_title_tv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.title_right_iv, "field 'title_right_iv' and method 'onClickListener'");
    target.title_right_iv = Utils.castView(view, R.id.title_right_iv, "field 'title_right_iv'", ImageView.class);
    titleRightIvView = view;
    // Both title icons call the same handler, which must tell them apart with v.getId().
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickListener(p0);
      }
    });
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.et_search_collector = Utils.findRequiredViewAsType(source, R.id.et_search_collector, "field 'et_search_collector'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copying and then nulling the field makes a repeated unbind hit the check and throw.
    PlantCollectorFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backIv = null;
    target.title_center_title_tv = null;
    target.title_right_iv = null;
    target.recyclerView = null;
    target.refreshLayout = null;
    target.et_search_collector = null;

    // Removing the listeners means the views no longer hold the anonymous listeners, and through
    // them the fragment.
    titleLeftIvView.setOnClickListener(null);
    titleLeftIvView = null;
    titleRightIvView.setOnClickListener(null);
    titleRightIvView = null;
  }
}
