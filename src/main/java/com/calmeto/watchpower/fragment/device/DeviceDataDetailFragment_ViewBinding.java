/*
 * Binds the views of the DeviceDataDetailFragment layout to the fragment's fields and routes
 * clicks on four image views to the fragment's onClickListener. The constructor finds each view in
 * source by id and casts it to the field's type. Utils.findRequiredView fails at once if a view is
 * absent, and the description string names the field for that error. The four clickable views are
 * also kept in this object so that unbind can detach their listeners after it clears the
 * fragment's fields. unbind works once; a second call throws IllegalStateException.
 */
package com.calmeto.watchpower.fragment.device;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calmeto.watchpower.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class DeviceDataDetailFragment_ViewBinding implements Unbinder {
    /**
     * Held until unbind; null afterwards marks the bindings as cleared.
     */
    private DeviceDataDetailFragment target;

    /**
     * Kept only so unbind can remove this view's click listener; the next three fields serve the
     * same purpose for the other clickable views.
     */
    private View view7f090145;
    private View view7f090146;
    private View view7f090142;
    private View view7f090143;

    @UiThread
    public DeviceDataDetailFragment_ViewBinding(final DeviceDataDetailFragment target, View source) {
        this.target = target;

        View view;
        // Lookup and cast are separate steps because the same view is assigned to a field and also
        // given a listener.
        view = Utils.findRequiredView(source, R.id.es_date_left_tv, "field 'dateLeftTv' and method 'onClickListener'");
        target.dateLeftTv = Utils.castView(view, R.id.es_date_left_tv, "field 'dateLeftTv'", ImageView.class);
        view7f090145 = view;
        // DebouncingOnClickListener drops a repeat click that comes in too quickly after the one
        // before.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // All four clickable views share one handler, and the clicked view passed here is
                // the only thing that tells them apart.
                target.onClickListener(v);
            }
        });
        // Views with no click method are only assigned, so this object keeps no reference to them.
        target.dateTv = Utils.findRequiredViewAsType(source, R.id.es_date_text_tv, "field 'dateTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.es_date_right_tv, "field 'dateRightTv' and method 'onClickListener'");
        target.dateRightTv = Utils.castView(view, R.id.es_date_right_tv, "field 'dateRightTv'", ImageView.class);
        view7f090146 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickListener(v);
            }
        });
        target.progressTv = Utils.findRequiredViewAsType(source, R.id.seek_text_tv, "field 'progressTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.es_data_left_iv, "field 'dataLeftIv' and method 'onClickListener'");
        target.dataLeftIv = Utils.castView(view, R.id.es_data_left_iv, "field 'dataLeftIv'", ImageView.class);
        view7f090142 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickListener(v);
            }
        });
        target.dataSeekBar = Utils.findRequiredViewAsType(source, R.id.es_data_seekbar, "field 'dataSeekBar'", SeekBar.class);
        view = Utils.findRequiredView(source, R.id.es_data_right_iv, "field 'dataRightIv' and method 'onClickListener'");
        target.dataRightIv = Utils.castView(view, R.id.es_data_right_iv, "field 'dataRightIv'", ImageView.class);
        view7f090143 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickListener(v);
            }
        });
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
        target.noDataTv = Utils.findRequiredViewAsType(source, R.id.no_data_tv, "field 'noDataTv'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // A local copy lets the fields be cleared after this.target is already null.
        DeviceDataDetailFragment target = this.target;
        // A null target means unbind has already run.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Drops each fragment reference to a bound view.
        target.dateLeftTv = null;
        target.dateTv = null;
        target.dateRightTv = null;
        target.progressTv = null;
        target.dataLeftIv = null;
        target.dataSeekBar = null;
        target.dataRightIv = null;
        target.recyclerView = null;
        target.refreshLayout = null;
        target.noDataTv = null;

        // Removes the listener before dropping the view, because each anonymous listener holds the
        // fragment.
        view7f090145.setOnClickListener(null);
        view7f090145 = null;
        view7f090146.setOnClickListener(null);
        view7f090146 = null;
        view7f090142.setOnClickListener(null);
        view7f090142 = null;
        view7f090143.setOnClickListener(null);
        view7f090143 = null;
    }
}
