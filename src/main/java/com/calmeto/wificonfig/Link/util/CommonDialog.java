/*
 * A confirm-or-cancel dialog that is set up through chained setters and filled in when it is
 * shown. onCreate inflates the layout and looks up the four text views. show() calls super.show()
 * first, which creates the dialog on first display, so those views exist before it fills them with
 * text, colour and gravity. Both buttons report to one OnCloseListener, and a boolean tells
 * confirm from cancel.
 */
package com.calmeto.wificonfig.Link.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.calmeto.wificonfig.R;

public class CommonDialog extends Dialog {

    private String title, content,
            positiveName, negativeName;

    private TextView contentTv,titleTv,submitTv,cancelTv;

    private boolean isHiddenCancel = false;

    private Context mContext ;

    /**
     * A value of -1 means no colour was chosen. Any other value is a colour resource id that
     * show() applies to both buttons, not only the negative one.
     */
    private int buttonTextColor = -1;
    private int txtGravity = Gravity.CENTER;

    /**
     * Holds this instance so the click lambdas can pass it to the listener and dismiss it.
     */
    private Dialog dialog;

    private CommonDialog.OnCloseListener listener;

    public CommonDialog(Context context) {
        super(context);
        this.dialog = this;
        this.mContext = context;
    }

    public CommonDialog(Context context, int themeId, String content) {
        super(context, themeId);
        this.mContext = context;
        this.content = content;
        this.dialog = this;
    }

    public CommonDialog(Context context, int themeId, String content, CommonDialog.OnCloseListener listener) {
        super(context, themeId);
        this.mContext = context;
        this.content = content;
        this.listener = listener;
        this.dialog = this;
    }

    public CommonDialog(Context context, int themeId, String content,boolean isHiddenCancel, CommonDialog.OnCloseListener listener) {
        super(context, themeId);
        this.mContext = context;
        this.content = content;
        this.listener = listener;
        this.isHiddenCancel = isHiddenCancel;
        this.dialog = this;
    }

    protected CommonDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.mContext = context;
        this.dialog = this;
    }

    public CommonDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public CommonDialog setContentGravity(int txtGravity) {
        this.txtGravity = txtGravity;
        return this;
    }

    public CommonDialog setPositiveButton(String positiveName) {
        this.positiveName = positiveName;
        return this;
    }

    public CommonDialog setNegativeButton(String negativeName) {
        this.negativeName = negativeName;
        return this;
    }

    public CommonDialog setNegativeButtonTextColor(int colorResId) {
        this.buttonTextColor = colorResId;
        return this;
    }

    public CommonDialog seteButtonClickListener(CommonDialog.OnCloseListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.link_dialog_commom);
        // A tap outside the dialog does not close it, so the user must answer with a button.
        setCanceledOnTouchOutside(false);
        initView();
    }

    private void initView() {
        contentTv = findViewById(R.id.content);
        titleTv = findViewById(R.id.title);
        submitTv = findViewById(R.id.submit);
        cancelTv = findViewById(R.id.cancel);
    }

    @Override
    public void show() {
        super.show();
        // The cancel view's visibility is set again on every show() from the isHiddenCancel value
        // given at construction.
        cancelTv.setVisibility(isHiddenCancel ? View.GONE : View.VISIBLE);
        // Confirm never dismisses the dialog, so the listener must call dismiss() on the dialog it
        // receives if it should close.
        submitTv.setOnClickListener(view -> {
            if (listener != null) {
                listener.onClick(dialog, true);
            }
        });
        cancelTv.setOnClickListener(view -> {
            if (listener != null) {
                listener.onClick(dialog, false);
            }
            // The listener runs before the dismiss, so it sees the dialog still showing.
            dialog.dismiss();
        });
        if(buttonTextColor != -1){
            submitTv.setTextColor(getContext().getResources().getColor(buttonTextColor));
            cancelTv.setTextColor(getContext().getResources().getColor(buttonTextColor));
        }
        // The content is set with no empty check, so a dialog built without content shows an empty
        // body.
        contentTv.setText(content);
        contentTv.setGravity(txtGravity);
        // A null or empty label leaves the layout's default button text in place; the title and
        // negative label below work the same way.
        if (!TextUtils.isEmpty(positiveName)) {
            submitTv.setText(positiveName);
        }
        if (!TextUtils.isEmpty(negativeName)) {
            cancelTv.setText(negativeName);
        }
        if (!TextUtils.isEmpty(title)) {
            titleTv.setText(title);
        }
    }

    /**
     * 点击事件回调
     */
    public interface OnCloseListener {
        /**
         * @param confirm 确定还是取消
         */
        void onClick(Dialog dialog, boolean confirm);
    }
}
