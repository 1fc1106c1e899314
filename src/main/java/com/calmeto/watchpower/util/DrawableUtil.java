/*
 * Makes taps on an EditText's left and right compound icons clickable by installing a touch
 * listener from the constructor. Only the finger-up event is checked against each icon's
 * horizontal extent; other touches fall through to normal text editing.
 */
package com.calmeto.watchpower.util;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * EditText左右两端图标的点击：抬起手指的位置落在图标上时回调onLeft/onRight
 */
public class DrawableUtil {

    /**
     * Indices into getCompoundDrawables, which returns the icons in the order left, top, right,
     * bottom.
     */
    private static final int LEFT = 0;
    private static final int RIGHT = 2;

    @SuppressLint("ClickableViewAccessibility")
    public DrawableUtil(EditText editText, OnDrawableListener listener) {
        editText.setOnTouchListener((v, event) -> {
            // Returning false leaves every other event to the EditText, so cursor placement and
            // focus keep working.
            if (listener == null || event.getAction() != MotionEvent.ACTION_UP) {
                return false;
            }
            Drawable[] drawables = editText.getCompoundDrawables();
            Drawable left = drawables[LEFT];
            Drawable right = drawables[RIGHT];
            // The right zone spans from width minus right padding minus icon width. For example,
            // with width 300, padding 10 and an icon 40 wide, it starts at x = 250. It is checked
            // first, so the right icon wins where the zones overlap.
            if (right != null && event.getX() >= editText.getWidth() - editText.getPaddingRight() - right.getBounds().width()) {
                listener.onRight(v, right);
                // Consuming the up event keeps the tap from also moving the cursor.
                return true;
            }
            if (left != null && event.getX() <= editText.getPaddingLeft() + left.getBounds().width()) {
                listener.onLeft(v, left);
                return true;
            }
            return false;
        });
    }

    public interface OnDrawableListener {
        void onLeft(View v, Drawable left);

        void onRight(View v, Drawable right);
    }
}
