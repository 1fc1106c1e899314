/*
 * Shows a list of text choices as equal-height rows inside a vertical scroll view, highlights one
 * row and scrolls it to the middle. setData rebuilds every row and selects the first. A tap on a
 * row goes through setSelected and then hands the listener the item at that row. The chosen row
 * gets a larger font and the selected color, and every other row gets the normal ones.
 */
package com.calmeto.watchpower.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.calmeto.watchpower.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚动选择器：竖直排列的选项，点选一项即选中（选中项高亮并通知监听）
 */
public class PickerScrollView extends ScrollView {

    /**
     * Row height in dp; setData converts it to pixels for the current screen, e.g. 88 px at
     * density 2.
     */
    private static final int ITEM_HEIGHT_DP = 44;

    private final LinearLayout container;
    private List<Pickers> data = new ArrayList<>();
    private onSelectListener listener;

    public PickerScrollView(Context context) {
        this(context, null);
    }

    public PickerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The scroll view's only child; rows are added here, and its wrap-content height is what
        // lets the list scroll past the view's own height.
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setData(List<Pickers> list) {
        // A null list becomes an empty one, so the loop below and later clicks see zero rows
        // instead of failing.
        data = list == null ? new ArrayList<>() : list;
        container.removeAllViews();
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ITEM_HEIGHT_DP, getResources().getDisplayMetrics());
        for (int i = 0; i < data.size(); i++) {
            // Each click lambda keeps its own row index; data.get(index) is read at click time
            // from the current data field.
            final int index = i;
            TextView item = new TextView(getContext());
            item.setGravity(Gravity.CENTER);
            item.setText(data.get(i).getShowConetnt());
            item.setOnClickListener(v -> {
                setSelected(index);
                if (listener != null) {
                    listener.onSelect(data.get(index));
                }
            });
            container.addView(item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
        }
        // On an empty list, index 0 is out of range and setSelected returns without doing
        // anything.
        setSelected(0);
    }

    /**
     * 选中第index项并滚动到它
     */
    public void setSelected(int index) {
        // Indexes outside the current rows are ignored, so callers may pass any int without a
        // check.
        if (index < 0 || index >= container.getChildCount()) return;
        for (int i = 0; i < container.getChildCount(); i++) {
            TextView item = (TextView) container.getChildAt(i);
            item.setTextColor(ContextCompat.getColor(getContext(), i == index ? R.color.plant_picker_selected : R.color.plant_picker_normal));
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, i == index ? 20 : 16);
        }
        TextView target = (TextView) container.getChildAt(index);
        // Posted so the scroll runs after layout, when getTop and getHeight hold real sizes. It
        // centers the row: in a 300 px view, a 44 px row at top 440 scrolls to 440 - (300 - 44) /
        // 2 = 312. Rows near the top give a negative value, which is clamped to 0.
        post(() -> smoothScrollTo(0, Math.max(0, target.getTop() - (getHeight() - target.getHeight()) / 2)));
    }

    public void setOnSelectListener(onSelectListener listener) {
        this.listener = listener;
    }

    public interface onSelectListener {
        void onSelect(Pickers pickers);
    }
}
