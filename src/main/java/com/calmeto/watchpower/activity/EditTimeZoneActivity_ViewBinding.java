/*
 * Must be constructed on the UI thread after EditTimeZoneActivity has set its content view, since
 * every id is looked up from the window's decor view and a missing one throws. The back icon is
 * both assigned to backIv and kept in titleLeftIvView so that unbind can remove its click
 * listener. A second unbind call throws.
 */
package com.calmeto.watchpower.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calmeto.watchpower.R;

/**
 * Butterknife binder for EditTimeZoneActivity: assigns the title views and the time-zone list, routes
 * the back icon's click, and unbind clears them.
 */
public class EditTimeZoneActivity_ViewBinding implements Unbinder {
  private EditTimeZoneActivity target;

  private View titleLeftIvView;

  @UiThread
  public EditTimeZoneActivity_ViewBinding(EditTimeZoneActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditTimeZoneActivity_ViewBinding(final EditTimeZoneActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.title_left_iv, "field 'backIv' and method 'onClickListener'");
    target.backIv = Utils.castView(view, R.id.title_left_iv, "field 'backIv'", ImageView.class);
    titleLeftIvView = view;
    // The debounced listener passes the click to onClickListener, which finishes the activity;
    // rapid repeat taps are dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickListener(p0);
      }
    });
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_center_title_tv, "field 'titleTv'", TextView.class);
    target.timeZoneLv = Utils.findRequiredViewAsType(source, R.id.time_zone_lv, "field 'timeZoneLv'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditTimeZoneActivity target = this.target;
    // A null target marks bindings already cleared, so a repeated call fails here before touching
    // any view.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backIv = null;
    target.titleTv = null;
    target.timeZoneLv = null;

    // Detaching the listener releases the anonymous class that holds the activity.
    titleLeftIvView.setOnClickListener(null);
    titleLeftIvView = null;
  }
}
