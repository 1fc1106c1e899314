/*
 * Serves as a base for popups built from one layout. The constructor inflates the content, wraps
 * it in a focusable PopupWindow and then calls the subclass hooks in a fixed order.
 */
package com.calmeto.wificonfig.Link.custom;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

/**
 * 弹窗模板：加载布局，子类在 initView() 中找控件、initEvent() 中设监听，可在 initWindow() 中调整窗口
 */
public abstract class CommonPopupWindow {

    private final View contentView;

    private final PopupWindow popupWindow;

    public CommonPopupWindow(Context context, int layoutResId, int width, int height) {
        // Inflating with a null root means the layout's own root width and height are ignored; the
        // width and height arguments decide the size.
        contentView = LayoutInflater.from(context).inflate(layoutResId, null, false);
        // The last argument makes the popup focusable, so it takes key input and closes on a tap
        // outside or on back.
        popupWindow = new PopupWindow(contentView, width, height, true);
        // These hooks run from the base constructor, before any subclass field initializers.
        // Fields the subclass sets in its declarations are still null or zero inside them.
        initView();
        initEvent();
        initWindow();
    }

    protected abstract void initView();

    protected abstract void initEvent();

    protected void initWindow() {
        // A background must be set together with outside touch so a tap outside closes the window.
        // A subclass overriding initWindow should keep these calls or call super.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
    }

    public View getContentView() {
        return contentView;
    }

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        popupWindow.showAtLocation(parent, gravity, x, y);
    }
}
