/*
 * Backs a ViewPager with one fragment per TabBean and builds each tab's header view. getItem,
 * getPageTitle and getTabView all read the same list position, so page order and tab order match.
 * The list is read on every call, so it must not be null once a position is asked for.
 */
package com.calmeto.watchpower.custom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.calmeto.watchpower.R;
import com.calmeto.watchpower.bean.TabBean;

import java.util.List;

/**
 * 标签页适配器：每页一个Fragment，getTabView给出标签的图标和标题
 */
public class TabAdapter extends FragmentPagerAdapter {

    private final Context context;
    private final List<TabBean> tabBeanList;

    public TabAdapter(Context context, FragmentManager fm, List<TabBean> tabBeanList) {
        super(fm);
        this.context = context;
        this.tabBeanList = tabBeanList;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Returns the fragment instance stored in the bean. FragmentPagerAdapter calls this only
        // when the fragment for that page is not already in the manager.
        return tabBeanList.get(position).getFragment();
    }

    @Override
    public int getCount() {
        // A null list reports zero pages.
        return tabBeanList == null ? 0 : tabBeanList.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return tabBeanList.get(position).getTitle();
    }

    /**
     * 标签的自定义视图：图标（没有时隐藏）和标题
     */
    public View getTabView(int position) {
        TabBean bean = tabBeanList.get(position);
        // Inflated without a parent; the caller attaches the view to its tab.
        View view = LayoutInflater.from(context).inflate(R.layout.tab_item_layout, null);
        TextView textView = view.findViewById(R.id.tab_text);
        ImageView imageView = view.findViewById(R.id.tab_image);
        textView.setText(bean.getTitle());
        // A resource id of 0 means no icon; the image view is removed from layout so the title
        // stands alone.
        if (bean.getImageResource() != 0) {
            imageView.setImageResource(bean.getImageResource());
        } else {
            imageView.setVisibility(View.GONE);
        }
        return view;
    }
}
