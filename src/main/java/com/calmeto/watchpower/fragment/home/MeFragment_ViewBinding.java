/*
 * Wires MeFragment to its layout. The constructor looks up each required view by id and casts it
 * into the fragment's fields. It also attaches a DebouncingOnClickListener that forwards taps on
 * the five clickable views to onClickListener. Those views are kept in fields so unbind can detach
 * their listeners.
 */
package com.calmeto.watchpower.fragment.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calmeto.watchpower.R;

public class MeFragment_ViewBinding implements Unbinder {
  private MeFragment target;

  private View userPhotoView;

  private View safetyView;

  private View aboutView;

  private View clearCacheView;

  private View loginOutView;

  @UiThread
  public MeFragment_ViewBinding(final MeFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with the given description when the id is missing from source, so a
    // layout without one of these views fails at bind time.
    view = Utils.findRequiredView(source, R.id.me_cache_size_tv, "field 'cacheSizeTv'");
    target.cacheSizeTv = Utils.castView(view, R.id.me_cache_size_tv, "field 'cacheSizeTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.me_username_tv, "field 'userNameTv'");
    target.userNameTv = Utils.castView(view, R.id.me_username_tv, "field 'userNameTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.me_plant_account_tv, "field 'plantCountTv'");
    target.plantCountTv = Utils.castView(view, R.id.me_plant_account_tv, "field 'plantCountTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.me_device_account_tv, "field 'deviceCountTv'");
    target.deviceCountTv = Utils.castView(view, R.id.me_device_account_tv, "field 'deviceCountTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.me_alarm_account_tv, "field 'alarmCountTv'");
    target.alarmCountTv = Utils.castView(view, R.id.me_alarm_account_tv, "field 'alarmCountTv'", TextView.class);
    // This view is both a bound field and a click source, hence the combined description.
    view = Utils.findRequiredView(source, R.id.me_img_iv, "field 'userPhotoIv' and method 'onClickListener'");
    target.userPhotoIv = Utils.castView(view, R.id.me_img_iv, "field 'userPhotoIv'", ImageView.class);
    userPhotoView = view;
    // The debouncing listener filters repeated taps before the fragment's own isFastClick check
    // runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickListener(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.me_safety_tv, "method 'onClickListener'");
    safetyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickListener(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.me_about_tv, "method 'onClickListener'");
    aboutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickListener(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.clear_cache_layout, "method 'onClickListener'");
    clearCacheView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickListener(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.me_login_out_btn, "method 'onClickListener'");
    loginOutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickListener(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MeFragment target = this.target;
    // A second unbind throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the fragment sees null views, which its null checks expect for replies that
    // arrive late.
    target.cacheSizeTv = null;
    target.userNameTv = null;
    target.plantCountTv = null;
    target.deviceCountTv = null;
    target.alarmCountTv = null;
    target.userPhotoIv = null;

    // Removing the listeners means the views no longer hold the fragment through them.
    userPhotoView.setOnClickListener(null);
    userPhotoView = null;
    safetyView.setOnClickListener(null);
    safetyView = null;
    aboutView.setOnClickListener(null);
    aboutView = null;
    clearCacheView.setOnClickListener(null);
    clearCacheView = null;
    loginOutView.setOnClickListener(null);
    loginOutView = null;
  }
}
