/*
 * Binds SecurityActivity's view fields and click methods to views found under a source view. The
 * constructor looks up each id, assigns the matching field, and attaches debouncing listeners:
 * three forward to onClickListener and one to bindAccountListener. It keeps those clickable views
 * so unbind can later detach their listeners and null every field.
 */
package com.calmeto.watchpower.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calmeto.watchpower.R;

public class SecurityActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which clears it to detect a second call.
   */
  private SecurityActivity target;

  /**
   * Kept only so unbind can remove this view's click listener.
   */
  private View titleLeftIvView;

  private View bindLayoutView;

  private View updateSureView;

  private View changePwdTvView;

  @UiThread
  public SecurityActivity_ViewBinding(SecurityActivity target) {
    // Uses the window's decor view as the root, so the layout must be set before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SecurityActivity_ViewBinding(final SecurityActivity target, View source) {
    this.target = target;

    View view;
    // title_left_iv is both a field and a click target. findRequiredView throws if the id is
    // missing, naming the field and method in the message.
    view = Utils.findRequiredView(source, R.id.title_left_iv, "field 'titleLiftIv' and method 'onClickListener'");
    target.titleLiftIv = Utils.castView(view, R.id.title_left_iv, "field 'titleLiftIv'", ImageView.class);
    titleLeftIvView = view;
    // DebouncingOnClickListener ignores repeated taps that arrive in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickListener(p0);
      }
    });
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_center_title_tv, "field 'titleTv'", TextView.class);
    target.userTv = Utils.findRequiredViewAsType(source, R.id.update_user_txt, "field 'userTv'", EditText.class);
    target.pwdTv = Utils.findRequiredViewAsType(source, R.id.update_pwd_old_txt, "field 'pwdTv'", EditText.class);
    target.pwdNewTv = Utils.findRequiredViewAsType(source, R.id.update_pwd_new_txt, "field 'pwdNewTv'", EditText.class);
    target.pwdNewAgainTv = Utils.findRequiredViewAsType(source, R.id.update_pwd_new_repeat_txt, "field 'pwdNewAgainTv'", EditText.class);
    target.changePwdLayout = Utils.findRequiredViewAsType(source, R.id.sec_change_pwd_layout, "field 'changePwdLayout'", ConstraintLayout.class);
    target.secGroup = Utils.findRequiredViewAsType(source, R.id.sec_group, "field 'secGroup'", Group.class);
    target.bindStatusTv = Utils.findRequiredViewAsType(source, R.id.sec_bind_status_tv, "field 'bindStatusTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.sec_bind_layout, "method 'bindAccountListener'");
    bindLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.bindAccountListener(p0);
      }
    });
    // update_sure and sec_change_pwd_tv share onClickListener, which tells them apart by view id.
    view = Utils.findRequiredView(source, R.id.update_sure, "method 'onClickListener'");
    updateSureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickListener(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.sec_change_pwd_tv, "method 'onClickListener'");
    changePwdTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickListener(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SecurityActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleLiftIv = null;
    target.titleTv = null;
    target.userTv = null;
    target.pwdTv = null;
    target.pwdNewTv = null;
    target.pwdNewAgainTv = null;
    target.changePwdLayout = null;
    target.secGroup = null;
    target.bindStatusTv = null;

    // Removing the listeners stops the views from keeping references that reach the activity.
    titleLeftIvView.setOnClickListener(null);
    titleLeftIvView = null;
    bindLayoutView.setOnClickListener(null);
    bindLayoutView = null;
    updateSureView.setOnClickListener(null);
    updateSureView = null;
    changePwdTvView.setOnClickListener(null);
    changePwdTvView = null;
  }
}
