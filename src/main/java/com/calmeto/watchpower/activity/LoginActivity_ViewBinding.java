/*
 * Connects LoginActivity to its layout. It assigns the user and password fields and points both
 * the login button and the forgot-password text at the same onClickListener. It keeps those two
 * views so that unbind can detach their listeners and clear every reference.
 */
package com.calmeto.watchpower.activity;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calmeto.watchpower.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  private View loginBtnView;

  private View forgetPwdView;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // Without an explicit root, the activity's whole decor view is searched for the ids.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    target.userEt = Utils.findRequiredViewAsType(source, R.id.login_user_et, "field 'userEt'", EditText.class);
    target.pwdEt = Utils.findRequiredViewAsType(source, R.id.login_pwd_et, "field 'pwdEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.login_btn, "method 'onClickListener'");
    loginBtnView = view;
    // DebouncingOnClickListener ignores further clicks until the first one has been handled, so a
    // quick double tap does not start two logins.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickListener(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_forget_pwd_tv, "method 'onClickListener'");
    forgetPwdView = view;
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
    LoginActivity target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userEt = null;
    target.pwdEt = null;

    loginBtnView.setOnClickListener(null);
    loginBtnView = null;
    forgetPwdView.setOnClickListener(null);
    forgetPwdView = null;
  }
}
