/*
 * Turns touches on a RecyclerView into item click and long-press callbacks carrying the adapter
 * position. A touch goes to the GestureDetector only while a child is under it; a single tap up
 * makes onInterceptTouchEvent report a click for that child, while a long press is reported from
 * inside the detector. Events are never intercepted, so the RecyclerView and its children still
 * receive them.
 */
package com.calmeto.wificonfig.Link.service;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView条目的点击与长按监听：按手势找到被点的条目，回调其位置
 */
public class RecyclerViewClickListener implements RecyclerView.OnItemTouchListener {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    private final GestureDetector gestureDetector;
    private final OnItemClickListener listener;

    public RecyclerViewClickListener(Context context, RecyclerView recyclerView, OnItemClickListener listener) {
        this.listener = listener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true marks the tap, so onInterceptTouchEvent reports the click on the
                // same ACTION_UP.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // Looks up the child at the press point again; unlike the click path, this passes
                // the position on even when it is NO_POSITION.
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null && listener != null) {
                    listener.onItemLongClick(child, recyclerView.getChildAdapterPosition(child));
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        View child = rv.findChildViewUnder(e.getX(), e.getY());
        // Short-circuit order: the detector is fed only when a child is under the touch and a
        // listener exists.
        if (child != null && listener != null && gestureDetector.onTouchEvent(e)) {
            int position = rv.getChildAdapterPosition(child);
            // Skips a child whose adapter position is not known.
            if (position != RecyclerView.NO_POSITION) {
                listener.onItemClick(child, position);
            }
        }
        // False leaves every event with the RecyclerView, so scrolling and child clicks still
        // work.
        return false;
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
