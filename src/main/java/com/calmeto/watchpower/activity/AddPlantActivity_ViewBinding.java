/*
 * Works only on AddPlantActivity's package-visible fields and its single onClickListener: the
 * two-argument constructor resolves eighteen view fields and eleven click targets, and unbind
 * undoes them in two passes, first the fields, then the listeners.
 */
package com.calmeto.watchpower.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calmeto.watchpower.R;

/**
 * Butterknife binder for AddPlantActivity: assigns the form's views by id, routes the clicks of the
 * photo layer, the pickers and the title buttons to onClickListener, and unbind clears them.
 */
public class AddPlantActivity_ViewBinding implements Unbinder {
  /**
   * Becomes null in unbind; that null is how a second unbind is detected.
   */
  private AddPlantActivity target;

  /**
   * Each of the eleven View fields keeps a clicked view, so unbind can remove its listener even
   * after the target's own fields are nulled.
   */
  private View photoLayoutView;

  /**
   * Gallery, take-photo and cancel have no field in the activity; this reference is the only one
   * kept.
   */
  private View adminBtnGalleryView;

  private View adminBtnTakePhotoView;

  private View adminCancelView;

  private View addPlantMoneyTxtTvView;

  private View addPlantImageIvView;

  private View addPlantTimeZoneTxtTvView;

  private View addPlantInstallDateTxtTvView;

  private View addPlantUnitTxtTvView;

  private View titleLeftIvView;

  private View titleRightTvView;

  /**
   * Searches the activity's whole decor view, so every id below must exist somewhere in its
   * content.
   */
  @UiThread
  public AddPlantActivity_ViewBinding(AddPlantActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddPlantActivity_ViewBinding(final AddPlantActivity target, View source) {
    // Stored first, so unbind can clear exactly this activity's fields.
    this.target = target;

    View view;
    // Looks up and casts in one step; a missing view or a view of another class throws, naming the
    // field in the message.
    target.plantInstallerEt = Utils.findRequiredViewAsType(source, R.id.add_plant_installer_txt_et, "field 'plantInstallerEt'", EditText.class);
    target.plantInstallCapacityEt = Utils.findRequiredViewAsType(source, R.id.add_plant_installed_capacity_txt_et, "field 'plantInstallCapacityEt'", EditText.class);
    // Clickable views use findRequiredView then castView, so the same view serves both the field
    // and the listener.
    view = Utils.findRequiredView(source, R.id.add_plant_money_txt_tv, "field 'plantMoneyUnitTv' and method 'onClickListener'");
    target.plantMoneyUnitTv = Utils.castView(view, R.id.add_plant_money_txt_tv, "field 'plantMoneyUnitTv'", TextView.class);
    addPlantMoneyTxtTvView = view;
    // The debouncing listener filters rapid repeat taps before onClickListener runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickListener(p0);
      }
    });
    // The power unit picker follows the same field-plus-listener pattern.
    view = Utils.findRequiredView(source, R.id.add_plant_unit_txt_tv, "field 'plantPowerUnitTv' and method 'onClickListener'");
    target.plantPowerUnitTv = Utils.castView(view, R.id.add_plant_unit_txt_tv, "field 'plantPowerUnitTv'", TextView.class);
    addPlantUnitTxtTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickListener(p0);
      }
    });
    // Address and country are plain EditTexts with no listener, so unbind only nulls them.
    target.plantAddressEt = Utils.findRequiredViewAsType(source, R.id.add_plant_address_txt_et, "field 'plantAddressEt'", EditText.class);
    target.plantCountryEt = Utils.findRequiredViewAsType(source, R.id.add_plant_country_txt_et, "field 'plantCountryEt'", EditText.class);
    // The install date picker and the plant image also send their taps to onClickListener.
    view = Utils.findRequiredView(source, R.id.add_plant_install_date_txt_tv, "field 'plantInstallDateTv' and method 'onClickListener'");
    target.plantInstallDateTv = Utils.castView(view, R.id.add_plant_install_date_txt_tv, "field 'plantInstallDateTv'", TextView.class);
    addPlantInstallDateTxtTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickListener(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.add_plant_image_iv, "field 'plantImageIv' and method 'onClickListener'");
    target.plantImageIv = Utils.castView(view, R.id.add_plant_image_iv, "field 'plantImageIv'", ImageView.class);
    addPlantImageIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickListener(p0);
      }
    });
    // Four income fields with no click handling.
    target.plantIncomeEt = Utils.findRequiredViewAsType(source, R.id.add_plant_income1_txt_et, "field 'plantIncomeEt'", EditText.class);
    target.plantIncomeCoEt = Utils.findRequiredViewAsType(source, R.id.add_plant_co_txt_et, "field 'plantIncomeCoEt'", EditText.class);
    target.plantIncomeCoalEt = Utils.findRequiredViewAsType(source, R.id.add_plant_coal_txt_et, "field 'plantIncomeCoalEt'", EditText.class);
    target.plantIncomeSoEt = Utils.findRequiredViewAsType(source, R.id.add_plant_so_txt_et, "field 'plantIncomeSoEt'", EditText.class);
    // The back arrow uses the title bar id that AboutActivity binds as well.
    view = Utils.findRequiredView(source, R.id.title_left_iv, "field 'backIv' and method 'onClickListener'");
    target.backIv = Utils.castView(view, R.id.title_left_iv, "field 'backIv'", ImageView.class);
    titleLeftIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickListener(p0);
      }
    });
    // The time zone selector is bound like the money unit selector.
    view = Utils.findRequiredView(source, R.id.add_plant_time_zone_txt_tv, "field 'plantTimeZoneTv' and method 'onClickListener'");
    target.plantTimeZoneTv = Utils.castView(view, R.id.add_plant_time_zone_txt_tv, "field 'plantTimeZoneTv'", TextView.class);
    addPlantTimeZoneTxtTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickListener(p0);
      }
    });
    // The right title text is stored as confirmTv and also forwards its taps.
    view = Utils.findRequiredView(source, R.id.title_right_tv, "field 'confirmTv' and method 'onClickListener'");
    target.confirmTv = Utils.castView(view, R.id.title_right_tv, "field 'confirmTv'", TextView.class);
    titleRightTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickListener(p0);
      }
    });
    // The photo layer's own container is clickable, so a tap on it reaches onClickListener just
    // like its buttons.
    view = Utils.findRequiredView(source, R.id.photo_layout, "field 'photoLayout' and method 'onClickListener'");
    target.photoLayout = Utils.castView(view, R.id.photo_layout, "field 'photoLayout'", ConstraintLayout.class);
    photoLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickListener(p0);
      }
    });
    // The field name keeps its underscores because it must match the activity's field exactly.
    target.add_plant_name_et = Utils.findRequiredViewAsType(source, R.id.add_plant_name_et, "field 'add_plant_name_et'", EditText.class);
    // The root_layout view is stored under the name localLayout.
    target.localLayout = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'localLayout'", ConstraintLayout.class);
    // Method-only binding: the view is found but never cast or stored in the activity.
    view = Utils.findRequiredView(source, R.id.admin_btn_gallery, "method 'onClickListener'");
    adminBtnGalleryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickListener(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.admin_btn_take_photo, "method 'onClickListener'");
    adminBtnTakePhotoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickListener(p0);
      }
    });
    // A tap on cancel also goes to onClickListener; what it does is left to the activity.
    view = Utils.findRequiredView(source, R.id.admin_cancel, "method 'onClickListener'");
    adminCancelView = view;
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
    // Reads and clears target first, so a repeat call hits the guard and throws.
    AddPlantActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls all eighteen assigned fields, in binding order.
    target.plantInstallerEt = null;
    target.plantInstallCapacityEt = null;
    target.plantMoneyUnitTv = null;
    target.plantPowerUnitTv = null;
    target.plantAddressEt = null;
    target.plantCountryEt = null;
    target.plantInstallDateTv = null;
    target.plantImageIv = null;
    target.plantIncomeEt = null;
    target.plantIncomeCoEt = null;
    target.plantIncomeCoalEt = null;
    target.plantIncomeSoEt = null;
    target.backIv = null;
    target.plantTimeZoneTv = null;
    target.confirmTv = null;
    target.photoLayout = null;
    target.add_plant_name_et = null;
    target.localLayout = null;

    // Listeners are removed through the binder's own references, since the activity's fields are
    // already null and three of these views never had a field.
    photoLayoutView.setOnClickListener(null);
    photoLayoutView = null;
    adminBtnGalleryView.setOnClickListener(null);
    adminBtnGalleryView = null;
    adminBtnTakePhotoView.setOnClickListener(null);
    adminBtnTakePhotoView = null;
    adminCancelView.setOnClickListener(null);
    adminCancelView = null;
    addPlantMoneyTxtTvView.setOnClickListener(null);
    addPlantMoneyTxtTvView = null;
    addPlantImageIvView.setOnClickListener(null);
    addPlantImageIvView = null;
    addPlantTimeZoneTxtTvView.setOnClickListener(null);
    addPlantTimeZoneTxtTvView = null;
    addPlantInstallDateTxtTvView.setOnClickListener(null);
    addPlantInstallDateTxtTvView = null;
    addPlantUnitTxtTvView.setOnClickListener(null);
    addPlantUnitTxtTvView = null;
    titleLeftIvView.setOnClickListener(null);
    titleLeftIvView = null;
    titleRightTvView.setOnClickListener(null);
    titleRightTvView = null;
  }
}
