/*
 * Assigns TestActivity's four FlowView fields from views found under a source view, with no click
 * listeners. unbind nulls all four fields and clears the target.
 */
package com.calmeto.watchpower.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calmeto.watchpower.R;
import com.calmeto.watchpower.custom.FlowView;

public class TestActivity_ViewBinding implements Unbinder {
  private TestActivity target;

  @UiThread
  public TestActivity_ViewBinding(TestActivity target) {
    // Uses the window's decor view as the root, so the activity's layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TestActivity_ViewBinding(TestActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view is not a FlowView.
    target.leftTopFlowView = Utils.findRequiredViewAsType(source, R.id.left_top_flow_view, "field 'leftTopFlowView'", FlowView.class);
    target.leftBottomFlowView = Utils.findRequiredViewAsType(source, R.id.left_bottom_flow_view, "field 'leftBottomFlowView'", FlowView.class);
    target.rightTopFlowView = Utils.findRequiredViewAsType(source, R.id.right_top_flow_view, "field 'rightTopFlowView'", FlowView.class);
    target.rightBottomFlowView = Utils.findRequiredViewAsType(source, R.id.right_bottom_flow_view, "field 'rightBottomFlowView'", FlowView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TestActivity target = this.target;
    // Throws on a second call, since the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.leftTopFlowView = null;
    target.leftBottomFlowView = null;
    target.rightTopFlowView = null;
    target.rightBottomFlowView = null;
  }
}
