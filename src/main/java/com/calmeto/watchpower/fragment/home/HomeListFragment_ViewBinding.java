/*
 * Wires HomeListFragment's four view fields to views by id and routes taps on the title's right
 * icon to onClickListener. unbind clears the fields and removes that click listener. The
 * constructor throws if a view is missing or has another type, and a second unbind throws.
 */
package com.calmeto.watchpower.fragment.home;

import android.view.View;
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

public class HomeListFragment_ViewBinding implements Unbinder {
  private HomeListFragment target;

  /**
   * Kept so unbind can remove the click listener it set.
   */
  private View titleRightIvView;

  @UiThread
  public HomeListFragment_ViewBinding(final HomeListFragment target, View source) {
    this.target = target;

    View view;
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_center_title_tv, "field 'titleTv'", TextView.class);
    // Looked up once as a plain View, then used both for the addIv field and as the click source.
    view = Utils.findRequiredView(source, R.id.title_right_iv, "field 'addIv' and method 'onClickListener'");
    target.addIv = Utils.castView(view, R.id.title_right_iv, "field 'addIv'", ImageView.class);
    titleRightIvView = view;
    // DebouncingOnClickListener drops a tap that arrives right after another, so one press reaches
    // onClickListener once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickListener(p0);
      }
    });
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeListFragment target = this.target;
    // target is cleared just below, so any later unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTv = null;
    target.addIv = null;
    target.refreshLayout = null;
    target.recyclerView = null;

    // Removing the listener drops its reference to the fragment held by the icon view.
    titleRightIvView.setOnClickListener(null);
    titleRightIvView = null;
  }
}
