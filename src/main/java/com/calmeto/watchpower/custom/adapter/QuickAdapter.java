/*
 * Base RecyclerView adapter. A subclass names the row layout and fills one row, while this class
 * inflates rows, binds them by position and counts the items. The list is held by reference, so
 * callers change it in place and then call notifyDataSetChanged, as the list fragments do.
 */
package com.calmeto.watchpower.custom.adapter;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * 通用的RecyclerView适配器：子类给出条目布局并填充数据
 */
public abstract class QuickAdapter<T> extends RecyclerView.Adapter<QuickAdapter.VH> {

    private final List<T> mDatas;

    public QuickAdapter(List<T> datas) {
        this.mDatas = datas;
    }

    /** 条目布局id */
    public abstract int getLayoutId(int viewType);

    /** 填充条目 */
    public abstract void convert(VH holder, T data, int position);

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VH(LayoutInflater.from(parent.getContext()).inflate(getLayoutId(viewType), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        // The position indexes mDatas directly, so the list order is the row order.
        convert(holder, mDatas.get(position), position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so onBindViewHolder is never called for it.
        return mDatas == null ? 0 : mDatas.size();
    }

    public static class VH extends RecyclerView.ViewHolder {

        /**
         * Per-row cache of views by id, so rebinding a recycled row skips findViewById.
         */
        private final SparseArray<View> mViews = new SparseArray<>();

        public VH(@NonNull View itemView) {
            super(itemView);
        }

        @SuppressWarnings("unchecked")
        public <V extends View> V getView(int id) {
            View view = mViews.get(id);
            if (view == null) {
                view = itemView.findViewById(id);
                mViews.put(id, view);
            }
            // The cast is unchecked. Asking for the wrong view type fails with a
            // ClassCastException at the caller, e.g. setText on an id that belongs to an
            // ImageView.
            return (V) view;
        }

        public void setText(int id, String value) {
            TextView view = getView(id);
            view.setText(value);
        }

        public void setImage(int id, int resId) {
            ImageView view = getView(id);
            view.setImageResource(resId);
        }
    }
}
