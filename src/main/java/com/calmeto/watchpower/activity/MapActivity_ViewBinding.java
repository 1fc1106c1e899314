/*
 * Connects MapActivity to its layout in one pass over the source view, throwing when an id is
 * absent or holds a view of another type. The three click targets are kept here so that unbind can
 * remove their listeners after the target's fields are cleared. A binder is used once: after
 * unbind target is null, and a second call throws.
 */
package com.calmeto.watchpower.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calmeto.watchpower.R;

/**
 * Butterknife binder for MapActivity: assigns the search, address and result views by id, routes
 * confirm, cancel and back to onClickListener, and unbind clears them.
 */
public class MapActivity_ViewBinding implements Unbinder {
  private MapActivity target;

  private View mapSureTvView;

  private View mapCancelTvView;

  private View titleLeftIvView;

  @UiThread
  public MapActivity_ViewBinding(MapActivity target) {
    // Searches the activity's decor view, the root of its whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MapActivity_ViewBinding(final MapActivity target, View source) {
    this.target = target;

    View view;
    // A view that is both a field and a click target is found once as a plain View and then cast
    // to the field type, so one lookup serves both uses.
    view = Utils.findRequiredView(source, R.id.title_left_iv, "field 'leftIv' and method 'onClickListener'");
    target.leftIv = Utils.castView(view, R.id.title_left_iv, "field 'leftIv'", ImageView.class);
    titleLeftIvView = view;
    // All three listeners call the same onClickListener, so MapActivity must tell them apart by
    // the clicked view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickListener(p0);
      }
    });
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_center_title_tv, "field 'titleTv'", TextView.class);
    // searchTv and addressTv are typed EditText, so these layout ids must hold editable text
    // views.
    target.searchTv = Utils.findRequiredViewAsType(source, R.id.map_search_et, "field 'searchTv'", EditText.class);
    target.addressTv = Utils.findRequiredViewAsType(source, R.id.map_address_tv, "field 'addressTv'", EditText.class);
    view = Utils.findRequiredView(source, R.id.map_cancel_tv, "field 'cancelTv' and method 'onClickListener'");
    target.cancelTv = Utils.castView(view, R.id.map_cancel_tv, "field 'cancelTv'", TextView.class);
    mapCancelTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickListener(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.map_sure_tv, "field 'sureTv' and method 'onClickListener'");
    target.sureTv = Utils.castView(view, R.id.map_sure_tv, "field 'sureTv'", TextView.class);
    mapSureTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickListener(p0);
      }
    });
    target.mapLayout = Utils.findRequiredViewAsType(source, R.id.map_layout, "field 'mapLayout'", RelativeLayout.class);
    target.mapSearchResultLv = Utils.findRequiredViewAsType(source, R.id.lv_search_result, "field 'mapSearchResultLv'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MapActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.leftIv = null;
    target.titleTv = null;
    target.searchTv = null;
    target.addressTv = null;
    target.cancelTv = null;
    target.sureTv = null;
    target.mapLayout = null;
    target.mapSearchResultLv = null;

    // Listeners are removed through the kept View references, because the target's fields were
    // already set to null above.
    mapSureTvView.setOnClickListener(null);
    mapSureTvView = null;
    mapCancelTvView.setOnClickListener(null);
    mapCancelTvView = null;
    titleLeftIvView.setOnClickListener(null);
    titleLeftIvView = null;
  }
}
