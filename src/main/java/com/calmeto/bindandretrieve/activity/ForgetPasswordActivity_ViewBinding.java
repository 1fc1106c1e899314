/*
 * Connects ForgetPasswordActivity's fields to views found by id under a root view and routes
 * clicks on four of them to the activity's handlers. The constructor fills each field through
 * butterknife's Utils lookups, which throw when a required view is absent or of the wrong type. It
 * keeps the clickable views in four view fields so unbind can detach their listeners. unbind nulls
 * every bound field on the activity and removes those listeners; calling it a second time throws,
 * because target is already null.
 */
package com.calmeto.bindandretrieve.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calmeto.bindandretrieve.R;
import com.calmeto.commonlib.customview.TitleLayout;

public class ForgetPasswordActivity_ViewBinding implements Unbinder {
  private ForgetPasswordActivity target;

  private View view7f080181;

  private View view7f08017a;

  private View view7f08017b;

  private View view7f080183;

  /**
   * Uses the window's decor view as the search root, so every id must exist somewhere in the
   * activity's view hierarchy.
   */
  @UiThread
  public ForgetPasswordActivity_ViewBinding(ForgetPasswordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ForgetPasswordActivity_ViewBinding(final ForgetPasswordActivity target, View source) {
    this.target = target;

    View view;
    target.titleLayout = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'titleLayout'", TitleLayout.class);
    target.findTipsTv = Utils.findRequiredViewAsType(source, R.id.find_by_phone_tips_tv, "field 'findTipsTv'", TextView.class);
    target.etPhoneOrEmail = Utils.findRequiredViewAsType(source, R.id.find_password_enter_value_et, "field 'etPhoneOrEmail'", EditText.class);
    // The verification code button is both a field and a click source; its listener forwards to
    // onClickListener, which also handles the confirm button.
    view = Utils.findRequiredView(source, R.id.tv_verification_code, "field 'tvVerificationCode' and method 'onClickListener'");
    target.tvVerificationCode = Utils.castView(view, R.id.tv_verification_code, "field 'tvVerificationCode'", Button.class);
    view7f080183 = view;
    // DebouncingOnClickListener ignores rapid repeat clicks, which limits duplicate requests from
    // fast taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickListener(p0);
      }
    });
    target.findTypeTitleTv = Utils.findRequiredViewAsType(source, R.id.find_password_enter_title_tv, "field 'findTypeTitleTv'", TextView.class);
    target.etSmsCode = Utils.findRequiredViewAsType(source, R.id.find_password_code_et, "field 'etSmsCode'", EditText.class);
    target.etUsername = Utils.findRequiredViewAsType(source, R.id.find_password_user_name_et, "field 'etUsername'", EditText.class);
    // Both tab views forward to switchTypeClickListener, which tells them apart by id.
    view = Utils.findRequiredView(source, R.id.find_by_phone_tv, "field 'findByPhoneTv' and method 'switchTypeClickListener'");
    target.findByPhoneTv = Utils.castView(view, R.id.find_by_phone_tv, "field 'findByPhoneTv'", TextView.class);
    view7f08017b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.switchTypeClickListener(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.find_by_email_tv, "field 'findByEmailTv' and method 'switchTypeClickListener'");
    target.findByEmailTv = Utils.castView(view, R.id.find_by_email_tv, "field 'findByEmailTv'", TextView.class);
    view7f08017a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.switchTypeClickListener(p0);
      }
    });
    target.viewLeft = Utils.findRequiredView(source, R.id.view_left, "field 'viewLeft'");
    target.viewRight = Utils.findRequiredView(source, R.id.view_right, "field 'viewRight'");
    target.switchLayout = Utils.findRequiredViewAsType(source, R.id.find_switch_layout, "field 'switchLayout'", ConstraintLayout.class);
    // The confirm button has no field on the activity; it is looked up only to attach the
    // listener, and its reference is kept only so unbind can detach it.
    view = Utils.findRequiredView(source, R.id.find_password_sure_btn, "method 'onClickListener'");
    view7f080181 = view;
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
    ForgetPasswordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleLayout = null;
    target.findTipsTv = null;
    target.etPhoneOrEmail = null;
    target.tvVerificationCode = null;
    target.findTypeTitleTv = null;
    target.etSmsCode = null;
    target.etUsername = null;
    target.findByPhoneTv = null;
    target.findByEmailTv = null;
    target.viewLeft = null;
    target.viewRight = null;
    target.switchLayout = null;

    // Removing the listeners stops these views from holding the anonymous listeners that reference
    // the activity.
    view7f080183.setOnClickListener(null);
    view7f080183 = null;
    view7f08017b.setOnClickListener(null);
    view7f08017b = null;
    view7f08017a.setOnClickListener(null);
    view7f08017a = null;
    view7f080181.setOnClickListener(null);
    view7f080181 = null;
  }
}
