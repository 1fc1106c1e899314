/*
 * Builds a dialog in the customDialog style whose layout shows one image and one message. Both are
 * fixed at construction and applied to the views in onCreate.
 */
package com.calmeto.wificonfig.Link.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmeto.wificonfig.R;

/**
 * 等待对话框：一张图和一段文字
 */
public class CustomProgressDialog extends Dialog {

    private final String message;

    private final int imageResId;

    public CustomProgressDialog(Context context, String message, int imageResId) {
        super(context, R.style.customDialog);
        this.message = message;
        this.imageResId = imageResId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.link_custom_progress_dialog);
        // A touch outside the dialog does not cancel it.
        setCanceledOnTouchOutside(false);
        ImageView imageView = findViewById(R.id.progress_iv);
        imageView.setImageResource(imageResId);
        TextView textView = findViewById(R.id.progress_tv);
        textView.setText(message);
    }
}
