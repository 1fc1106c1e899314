/*
 * A dialog whose title, message or custom view and two buttons are set through the nested Builder
 * and applied when it is shown. The Builder writes straight into one private dialog instance, and
 * create returns that same instance, so Builder calls after create still change it. show first
 * lets Dialog run onCreate, which inflates the layout, finds the child views and sizes the window,
 * and only then fills those views from the stored fields. Both buttons cancel the dialog unless a
 * listener replaces that default.
 */
package com.calmeto.commonlib.customview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.calmeto.commonlib.R;

/**
 * 通用对话框
 */

public class EAlertDialog extends Dialog {
    private String mTitle;
    private String mMessage;
    //积极按钮背景
    private int positiveBgResId = -1;
    //是否显示消极按钮
    private boolean isNegativeBtnShow = true;

    /**
     * Cast to Activity in setAttribute to read the screen size, so the Builder must receive an
     * Activity.
     */
    private Context context;

    private String positiveText;
    private String negativeText;
    //对话框中的content View。如果不为空则隐藏提示信息
    private View mView;
    private TextView msgTv;//提示信息
    private TextView titleTv;//标题
    private TextView positiveTv;//积极按钮
    private TextView negativeTv;//消极按钮
    /**
     * Shared default for both buttons; a listener passed to the Builder replaces it, and then the
     * dialog closes only if that listener closes it.
     */
    private View.OnClickListener onDefaultClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //默认取消对话框
            cancel();
        }
    };
    //积极按钮点击事件监听
    private View.OnClickListener onPositiveListener = onDefaultClickListener;
    //消极按钮点击事件监听
    private View.OnClickListener onNegativeListener = onDefaultClickListener;

    /**
     * Standard Constructor.
     */
    private EAlertDialog(@NonNull Context context) {
        super(context, R.style.CommonCustomDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.commom_alert_dialog_layout);
        msgTv = (TextView) findViewById(R.id.content);
        titleTv = (TextView) findViewById(R.id.title);
        positiveTv = (TextView) findViewById(R.id.submit);
        negativeTv = (TextView) findViewById(R.id.cancel);
        setAttribute();
    }

    /**
     * 设置属性
     */
    private void setAttribute() {
        Window dialogWindow = getWindow();
        if (dialogWindow == null) {
            return;
        }
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        DisplayMetrics d = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(d); // 获取屏幕
        // For example a 1080 px wide screen gives a 756 px wide dialog; the height is left
        // unchanged.
        lp.width = (int) (d.widthPixels * 0.7); // 宽度为屏幕宽度的70%
        dialogWindow.setAttributes(lp);
        dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    @Override
    public void show() {
        // super.show triggers onCreate on the first show, so the views used below are found before
        // they are filled.
        super.show();
        show(this);
    }

    /**
     * 根据设置的属性填充各子控件
     */
    private void show(EAlertDialog dialog) {

        //根据提供的属性决定哪一子项目要显/隐
        if (!TextUtils.isEmpty(dialog.mTitle)) {
            // With an empty title the layout's own title text stays.
            titleTv.setText(dialog.mTitle);
        }
        // Any view set through setView hides the message, even if setMessage was called, and
        // takes its place once.
        if (dialog.mView != null) {
            msgTv.setVisibility(View.GONE);
            // The parent check keeps a second show from adding the same view again; it is inserted
            // right after the hidden message view.
            if (dialog.mView.getParent() == null) {
                LinearLayout parent = (LinearLayout) msgTv.getParent();
                parent.addView(dialog.mView, parent.indexOfChild(msgTv) + 1);
            }
        } else {
            if (!TextUtils.isEmpty(dialog.mMessage)) {
                msgTv.setText(mMessage);
                msgTv.setVisibility(View.VISIBLE);
            }
        }
        //自定义积极按钮背景
        if (positiveBgResId != -1) {
            // -1 means no custom background was set, so the layout's default stays.
            positiveTv.setBackgroundResource(positiveBgResId);
        }

        // Hiding the negative button also skips applying its listener and text.
        if (!isNegativeBtnShow) {
            //隐藏消极按钮
            negativeTv.setVisibility(View.GONE);
            LinearLayout.LayoutParams marginParams = (LinearLayout.LayoutParams) positiveTv.getLayoutParams();
            // setMargins takes pixels, so this side inset varies with screen density; the top and
            // bottom margins are kept.
            marginParams.setMargins(150, marginParams.topMargin, 150, marginParams.bottomMargin);
            positiveTv.setLayoutParams(marginParams);
        } else {
            //设置消极按钮的点击事件
            negativeTv.setOnClickListener(dialog.onNegativeListener);

            //自定义消极按钮文字
            if (!TextUtils.isEmpty(negativeText)) {
                negativeTv.setText(negativeText);
            }
        }
        //设置积极按钮的点击事件
        positiveTv.setOnClickListener(dialog.onPositiveListener);
        if (!TextUtils.isEmpty(positiveText)) {
            positiveTv.setText(positiveText);
        }
    }

    public static class Builder {


        private EAlertDialog mDialog;

        public Builder(Context context) {
            // Only the Builder can construct the dialog because the constructor is private.
            mDialog = new EAlertDialog(context);
        }


        public Builder setTitle(String title) {
            mDialog.mTitle = title;
            return this;
        }


        public Builder setMessage(String content) {
            mDialog.mMessage = content;
            return this;
        }

        /**
         * 设置积极按钮背景
         */
        public Builder setPositiveBackground(int resId) {
            mDialog.positiveBgResId = resId;
            return this;
        }

        public Builder setPositiveButton(View.OnClickListener onClickListener) {
            // A null listener here leaves the button with no click action, not the default cancel.
            mDialog.onPositiveListener = onClickListener;
            return this;
        }

        public Builder setPositiveButton(String buttonText, View.OnClickListener onClickListener) {
            mDialog.positiveText = buttonText;
            mDialog.onPositiveListener = onClickListener;
            return this;
        }

        public Builder setNegativeButton(View.OnClickListener onClickListener) {
            mDialog.onNegativeListener = onClickListener;
            return this;
        }

        public Builder setNegativeButton(String buttonText, View.OnClickListener onClickListener) {
            mDialog.negativeText = buttonText;
            mDialog.onNegativeListener = onClickListener;
            return this;
        }

        public Builder setView(View view) {
            mDialog.mView = view;
            return this;
        }

        /**
         * 是否显示消极按钮
         */
        public Builder setNegativeButton(boolean isNegativeBtnShow) {
            mDialog.isNegativeBtnShow = isNegativeBtnShow;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            // These three pass straight to Dialog, so they take effect at once rather than when
            // the dialog is shown.
            mDialog.setCancelable(cancelable);
            return this;
        }

        public Builder setOnCancelListener(OnCancelListener onCancelListener) {
            mDialog.setOnCancelListener(onCancelListener);
            return this;
        }

        public Builder setOnDismissListener(OnDismissListener onDismissListener) {
            mDialog.setOnDismissListener(onDismissListener);
            return this;
        }

        public EAlertDialog create() {
            // Returns the same instance on every call, so one Builder yields one dialog.
            return mDialog;
        }
    }
}
