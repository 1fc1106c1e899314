/*
 * Wires AdminInfoActivity's views for Butterknife. The constructor looks up each view by id in the
 * given root and stores four of them in the activity's fields. It gives six of them a debounced
 * click listener that forwards to the activity's onClickListener with the clicked view. The six
 * clickable views are also kept here so that unbind can detach their listeners. Construction must
 * come after the activity's layout is set, and unbind may run only once, because a second call
 * throws.
 */
package com.calmeto.watchpower.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calmeto.watchpower.R;

public class AdminInfoActivity_ViewBinding implements Unbinder {
  private AdminInfoActivity target;

  private View titleLeftIvView;

  private View photoIvView;

  private View photoLayoutView;

  private View cancelView;

  private View takePhotoView;

  private View galleryView;

  @UiThread
  public AdminInfoActivity_ViewBinding(AdminInfoActivity target) {
    // Uses the window's decor view as the lookup root; findRequiredView throws
    // IllegalStateException when an id is absent, so the content layout must already be inflated.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AdminInfoActivity_ViewBinding(final AdminInfoActivity target, View source) {
    this.target = target;

    View view;
    // The description string is used only in the error message when the view is missing or has the
    // wrong type.
    view = Utils.findRequiredView(source, R.id.title_left_iv, "field 'backIv' and method 'onClickListener'");
    target.backIv = Utils.castView(view, R.id.title_left_iv, "field 'backIv'", ImageView.class);
    titleLeftIvView = view;
    // All six listeners call the same activity method, which tells the buttons apart by the view
    // passed in; the debouncing base class drops a rapid repeat click.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickListener(p0);
      }
    });
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_center_title_tv, "field 'titleTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.admin_photo_iv, "field 'photoIv' and method 'onClickListener'");
    target.photoIv = Utils.castView(view, R.id.admin_photo_iv, "field 'photoIv'", ImageView.class);
    photoIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickListener(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.photo_layout, "field 'photoLayout' and method 'onClickListener'");
    target.photoLayout = Utils.castView(view, R.id.photo_layout, "field 'photoLayout'", ConstraintLayout.class);
    photoLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickListener(p0);
      }
    });
    // Cancel, take-photo and gallery get only a listener and no field on the activity, so the
    // activity reaches them only through the view passed to onClickListener.
    view = Utils.findRequiredView(source, R.id.admin_cancel, "method 'onClickListener'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickListener(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.admin_btn_take_photo, "method 'onClickListener'");
    takePhotoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickListener(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.admin_btn_gallery, "method 'onClickListener'");
    galleryView = view;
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
    AdminInfoActivity target = this.target;
    // target doubles as the bound flag: it is cleared first, so a repeated unbind fails fast
    // instead of touching views that are already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backIv = null;
    target.titleTv = null;
    target.photoIv = null;
    target.photoLayout = null;

    // Removing each listener drops the anonymous class that holds the activity, so the views no
    // longer keep it reachable.
    titleLeftIvView.setOnClickListener(null);
    titleLeftIvView = null;
    photoIvView.setOnClickListener(null);
    photoIvView = null;
    photoLayoutView.setOnClickListener(null);
    photoLayoutView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
    takePhotoView.setOnClickListener(null);
    takePhotoView = null;
    galleryView.setOnClickListener(null);
    galleryView = null;
  }
}
