/*
 * Connects LinkConfigMainActivity's layout views to the activity's fields by id and attaches click
 * handlers that call the activity's onClickListener or onNeedCheckStepClickListener; unbind undoes
 * both. The constructor must run after the activity's content view is set, because every lookup is
 * required and throws when an id is missing or the view has the wrong type. Each view that gets a
 * click handler is also kept in this object's own fields, so unbind can still detach the handler
 * after the activity fields are cleared. A binding can be unbound only once.
 */
package com.calmeto.wificonfig.Link.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calmeto.wificonfig.R;

public class LinkConfigMainActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound; unbind sets it to null, which is how a second unbind is detected.
   */
  private LinkConfigMainActivity target;

  /**
   * This field and the View fields after it hold one view per click handler, kept apart from the
   * activity's fields so unbind can remove the listener after those fields are nulled.
   */
  private View configIvCloseView;

  private View configDiagnoseView;

  private View ivPwdVisibleSwitcherView;

  private View routerPwdVisibleSwitcherView;

  private View step4TextDiagnoseView;

  private View step3BtnSureView;

  private View btnSettingView;

  private View ivSsidSelectorView;

  private View configBtnSettingView;

  private View configIvBackView;

  private View step1BtnSureView;

  private View step1Text4SettingView;

  private View step3Text3SettingView;

  private View btnSettingSuccessView;

  @UiThread
  public LinkConfigMainActivity_ViewBinding(LinkConfigMainActivity target) {
    // Searches from the window's decor view, so any view in the activity's layout can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LinkConfigMainActivity_ViewBinding(final LinkConfigMainActivity target, View source) {
    this.target = target;

    View view;
    // The description goes into the exception message if the id is missing; it names both the
    // field and the handler method that depend on this view.
    view = Utils.findRequiredView(source, R.id.config_iv_close, "field 'closeIv' and method 'onClickListener'");
    // castView throws with the same description unless the found view is an ImageView.
    target.closeIv = Utils.castView(view, R.id.config_iv_close, "field 'closeIv'", ImageView.class);
    configIvCloseView = view;
    // The debouncing listener ignores further debounced clicks until its re-enable runs on the
    // main thread, so a quick double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed through, so a single activity method receives clicks from the
        // close, back, password-toggle and other buttons.
        target.onClickListener(p0);
      }
    });
    // The diagnose text is bound twice: as a field and as a source of onNeedCheckStepClickListener
    // clicks.
    view = Utils.findRequiredView(source, R.id.config_diagnose, "field 'diagnoseTv' and method 'onNeedCheckStepClickListener'");
    target.diagnoseTv = Utils.castView(view, R.id.config_diagnose, "field 'diagnoseTv'", TextView.class);
    configDiagnoseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNeedCheckStepClickListener(p0);
      }
    });
    // These views only fill fields: findRequiredViewAsType finds and casts in one step, and no
    // handler is attached, so this object keeps no copy.
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.config_root_layout, "field 'rootLayout'", ConstraintLayout.class);
    target.stepLayout1 = Utils.findRequiredViewAsType(source, R.id.status_layout_1, "field 'stepLayout1'", ConstraintLayout.class);
    target.stepLayout2 = Utils.findRequiredViewAsType(source, R.id.status_layout_2, "field 'stepLayout2'", ConstraintLayout.class);
    target.stepLayout3 = Utils.findRequiredViewAsType(source, R.id.status_layout_3, "field 'stepLayout3'", ConstraintLayout.class);
    target.stepLayout4 = Utils.findRequiredViewAsType(source, R.id.status_layout_4, "field 'stepLayout4'", ConstraintLayout.class);
    target.stepStatusTv1 = Utils.findRequiredViewAsType(source, R.id.config_status_tv1, "field 'stepStatusTv1'", TextView.class);
    target.stepStatusTv2 = Utils.findRequiredViewAsType(source, R.id.config_status_tv2, "field 'stepStatusTv2'", TextView.class);
    target.stepStatusTv3 = Utils.findRequiredViewAsType(source, R.id.config_status_tv3, "field 'stepStatusTv3'", TextView.class);
    target.stepStatusTv4 = Utils.findRequiredViewAsType(source, R.id.config_status_tv4, "field 'stepStatusTv4'", TextView.class);
    target.stepTextTv1 = Utils.findRequiredViewAsType(source, R.id.step1_text_tv1, "field 'stepTextTv1'", TextView.class);
    target.stepTextTv2 = Utils.findRequiredViewAsType(source, R.id.step1_text_tv2, "field 'stepTextTv2'", TextView.class);
    target.stepTextTv3 = Utils.findRequiredViewAsType(source, R.id.step1_text_tv3, "field 'stepTextTv3'", TextView.class);
    target.stepTextTv4 = Utils.findRequiredViewAsType(source, R.id.step4_text_tv3, "field 'stepTextTv4'", TextView.class);
    // The step views are bound as plain View, with no type check.
    target.stepView1 = Utils.findRequiredView(source, R.id.step1_text_view1, "field 'stepView1'");
    target.stepView2 = Utils.findRequiredView(source, R.id.step2_text_view1, "field 'stepView2'");
    target.stepView3 = Utils.findRequiredView(source, R.id.step3_text_view1, "field 'stepView3'");
    target.mWifiLinkStatusIv = Utils.findRequiredViewAsType(source, R.id.config_wifi_link_status_iv, "field 'mWifiLinkStatusIv'", ImageView.class);
    target.mWiFiLinkStatusTv = Utils.findRequiredViewAsType(source, R.id.config_wifi_link_status, "field 'mWiFiLinkStatusTv'", TextView.class);
    target.mSSIDNameTv = Utils.findRequiredViewAsType(source, R.id.ssid_name, "field 'mSSIDNameTv'", TextView.class);
    target.routerNameEt = Utils.findRequiredViewAsType(source, R.id.router_name_et, "field 'routerNameEt'", EditText.class);
    target.routerPwdEt = Utils.findRequiredViewAsType(source, R.id.router_pwd_et, "field 'routerPwdEt'", EditText.class);
    // A password visibility toggle that shares the close button's handler.
    view = Utils.findRequiredView(source, R.id.iv_pwd_visible_switcher, "field 'pwdSwitcherIv' and method 'onClickListener'");
    target.pwdSwitcherIv = Utils.castView(view, R.id.iv_pwd_visible_switcher, "field 'pwdSwitcherIv'", ImageView.class);
    ivPwdVisibleSwitcherView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickListener(p0);
      }
    });
    // The progress area must be a LinearLayout; any other type throws here.
    target.progressLayout = Utils.findRequiredViewAsType(source, R.id.config_process_layout, "field 'progressLayout'", LinearLayout.class);
    target.smartConfigLayout = Utils.findRequiredViewAsType(source, R.id.smart_config, "field 'smartConfigLayout'", ConstraintLayout.class);
    target.configPasswordEt = Utils.findRequiredViewAsType(source, R.id.router_pwd_et_config, "field 'configPasswordEt'", EditText.class);
    // A second visibility toggle, for the password field of the smart-config section.
    view = Utils.findRequiredView(source, R.id.router_pwd_visible_switcher, "field 'routerSwitchIv' and method 'onClickListener'");
    target.routerSwitchIv = Utils.castView(view, R.id.router_pwd_visible_switcher, "field 'routerSwitchIv'", ImageView.class);
    routerPwdVisibleSwitcherView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickListener(p0);
      }
    });
    // Views from here on are click sources only: no activity field refers to them, and the field
    // in this object is their only reference for unbind.
    view = Utils.findRequiredView(source, R.id.step4_text_diagnose, "method 'onNeedCheckStepClickListener'");
    step4TextDiagnoseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNeedCheckStepClickListener(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.step3_btn_sure, "method 'onNeedCheckStepClickListener'");
    step3BtnSureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNeedCheckStepClickListener(p0);
      }
    });
    // The setting button sends its clicks to the same step-check handler as the diagnose views.
    view = Utils.findRequiredView(source, R.id.btn_setting, "method 'onNeedCheckStepClickListener'");
    btnSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNeedCheckStepClickListener(p0);
      }
    });
    // The Wi-Fi name selector also goes to onNeedCheckStepClickListener.
    view = Utils.findRequiredView(source, R.id.iv_ssid_selector, "method 'onNeedCheckStepClickListener'");
    ivSsidSelectorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNeedCheckStepClickListener(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.config_btn_setting, "method 'onNeedCheckStepClickListener'");
    configBtnSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNeedCheckStepClickListener(p0);
      }
    });
    // From here to the end, the click-only views call onClickListener instead.
    view = Utils.findRequiredView(source, R.id.config_iv_back, "method 'onClickListener'");
    configIvBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickListener(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.step1_btn_sure, "method 'onClickListener'");
    step1BtnSureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickListener(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.step1_text4_setting, "method 'onClickListener'");
    step1Text4SettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickListener(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.step3_text3_setting, "method 'onClickListener'");
    step3Text3SettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickListener(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_setting_success, "method 'onClickListener'");
    btnSettingSuccessView = view;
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
    // A local copy lets the fields be cleared through it after this.target is nulled.
    LinkConfigMainActivity target = this.target;
    // A second unbind throws instead of clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so this binding no longer refers to the activity.
    this.target = null;

    // Nulls every field the constructor set, so the activity holds no views after unbinding.
    target.closeIv = null;
    target.diagnoseTv = null;
    target.rootLayout = null;
    target.stepLayout1 = null;
    target.stepLayout2 = null;
    target.stepLayout3 = null;
    target.stepLayout4 = null;
    target.stepStatusTv1 = null;
    target.stepStatusTv2 = null;
    target.stepStatusTv3 = null;
    target.stepStatusTv4 = null;
    target.stepTextTv1 = null;
    target.stepTextTv2 = null;
    target.stepTextTv3 = null;
    target.stepTextTv4 = null;
    target.stepView1 = null;
    target.stepView2 = null;
    target.stepView3 = null;
    target.mWifiLinkStatusIv = null;
    target.mWiFiLinkStatusTv = null;
    target.mSSIDNameTv = null;
    target.routerNameEt = null;
    target.routerPwdEt = null;
    target.pwdSwitcherIv = null;
    target.progressLayout = null;
    target.smartConfigLayout = null;
    target.configPasswordEt = null;
    target.routerSwitchIv = null;

    // For each view the listener is detached before the reference is dropped, because each
    // listener refers to the activity.
    configIvCloseView.setOnClickListener(null);
    configIvCloseView = null;
    configDiagnoseView.setOnClickListener(null);
    configDiagnoseView = null;
    ivPwdVisibleSwitcherView.setOnClickListener(null);
    ivPwdVisibleSwitcherView = null;
    routerPwdVisibleSwitcherView.setOnClickListener(null);
    routerPwdVisibleSwitcherView = null;
    step4TextDiagnoseView.setOnClickListener(null);
    step4TextDiagnoseView = null;
    step3BtnSureView.setOnClickListener(null);
    step3BtnSureView = null;
    btnSettingView.setOnClickListener(null);
    btnSettingView = null;
    ivSsidSelectorView.setOnClickListener(null);
    ivSsidSelectorView = null;
    configBtnSettingView.setOnClickListener(null);
    configBtnSettingView = null;
    configIvBackView.setOnClickListener(null);
    configIvBackView = null;
    step1BtnSureView.setOnClickListener(null);
    step1BtnSureView = null;
    step1Text4SettingView.setOnClickListener(null);
    step1Text4SettingView = null;
    step3Text3SettingView.setOnClickListener(null);
    step3Text3SettingView = null;
    btnSettingSuccessView.setOnClickListener(null);
    btnSettingSuccessView = null;
  }
}
