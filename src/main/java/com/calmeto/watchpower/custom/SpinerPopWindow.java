/*
 * A drop-down popup that lists the given items in a plain ListView. Each row shows the item's
 * toString, and a tap goes straight to the caller's OnItemClickListener with the row position. The
 * popup sizes itself to its content and takes focus while open.
 */
package com.calmeto.watchpower.custom;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.core.content.ContextCompat;

import com.calmeto.watchpower.R;

import java.util.List;

/**
 * 下拉选择框：在控件下方弹出的列表，点选一项交给OnItemClickListener
 */
public class SpinerPopWindow<T> extends PopupWindow {

    public SpinerPopWindow(Context context, List<T> list, AdapterView.OnItemClickListener clickListener) {
        super(context);
        ListView listView = new ListView(context);
        // simple_list_item_1 with an ArrayAdapter shows each item's toString, so T needs a
        // readable toString.
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, list));
        listView.setOnItemClickListener(clickListener);
        setContentView(listView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable and outside-touchable together with the background set below let a touch
        // outside the list close the popup.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color.plant_popup_bg)));
    }
}
