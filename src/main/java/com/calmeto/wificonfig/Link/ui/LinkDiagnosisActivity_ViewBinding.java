/*
 * Binds LinkDiagnosisActivity's result text view and done button from a root view, defaulting to
 * the window's decor view, and routes debounced button clicks to onDoneClick. unbind reverses this
 * once: it nulls the field, detaches the listener and drops the button reference.
 */
package com.calmeto.wificonfig.Link.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calmeto.wificonfig.R;

public class LinkDiagnosisActivity_ViewBinding implements Unbinder {
  private LinkDiagnosisActivity target;

  private View diagnosisBtnDoneView;

  @UiThread
  public LinkDiagnosisActivity_ViewBinding(LinkDiagnosisActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LinkDiagnosisActivity_ViewBinding(final LinkDiagnosisActivity target, View source) {
    this.target = target;

    View view;
    target.resultTv = Utils.findRequiredViewAsType(source, R.id.diagnosis_result_tv, "field 'resultTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.diagnosis_btn_done, "method 'onDoneClick'");
    diagnosisBtnDoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDoneClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LinkDiagnosisActivity target = this.target;
    // A second unbind finds target already null and throws, so each binding is cleared at most
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.resultTv = null;

    // The anonymous listener captures target, so clearing it drops the button's hold on the
    // activity.
    diagnosisBtnDoneView.setOnClickListener(null);
    diagnosisBtnDoneView = null;
  }
}
