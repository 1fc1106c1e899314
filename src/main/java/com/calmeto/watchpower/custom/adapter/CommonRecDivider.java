/*
 * Draws a 1 px line after each RecyclerView row. getItemOffsets leaves a gap below each item, or
 * to its right in a horizontal list, and onDraw paints into that gap in the divider color. Both
 * methods must use the same orientation test and size, or the line would be drawn over the items.
 */
package com.calmeto.watchpower.custom.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calmeto.watchpower.R;

/**
 * 列表条目之间的分割线（1px）
 */
public class CommonRecDivider extends RecyclerView.ItemDecoration {

    private static final int DIVIDER_SIZE = 1;

    private final Paint paint = new Paint();
    /**
     * Compared only with LinearLayoutManager.VERTICAL; any other value takes the horizontal
     * branches.
     */
    private final int orientation;

    public CommonRecDivider(Context context, int orientation) {
        this.orientation = orientation;
        paint.setColor(ContextCompat.getColor(context, R.color.divider_color));
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        if (orientation == LinearLayoutManager.VERTICAL) {
            // Every item gets the 1 px bottom gap, the last one included.
            outRect.set(0, 0, 0, DIVIDER_SIZE);
        } else {
            outRect.set(0, 0, DIVIDER_SIZE, 0);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Only children currently attached to the RecyclerView are visited, so only rows on screen
        // get a line.
        for (int i = 0, count = parent.getChildCount(); i < count; i++) {
            View child = parent.getChildAt(i);
            if (orientation == LinearLayoutManager.VERTICAL) {
                int top = child.getBottom();
                // The line spans the list's width inside its left and right padding and starts at
                // the item's bottom edge, which fills the gap reserved above.
                c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + DIVIDER_SIZE, paint);
            } else {
                int left = child.getRight();
                // In a horizontal list the line runs at the item's right edge, between the top and
                // bottom padding.
                c.drawRect(left, parent.getPaddingTop(), left + DIVIDER_SIZE, parent.getHeight() - parent.getPaddingBottom(), paint);
            }
        }
    }
}
