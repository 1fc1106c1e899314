/*
 * Connects ResetPasswordActivity's annotated fields and click handler to its views. The
 * constructor looks up each required view by id under the source view, which defaults to the
 * window's decor view. It sends confirm-button clicks through a DebouncingOnClickListener to
 * onClickListener. unbind clears the three fields and the listener, and may run only once per
 * binding.
 */
package com.calmeto.bindandretrieve.activity;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calmeto.bindandretrieve.R;
import com.calmeto.commonlib.customview.TitleLayout;

public class ResetPasswordActivity_ViewBinding implements Unbinder {
    private ResetPasswordActivity target;

    /**
     * The button is kept here so that unbind can detach its listener later.
     */
    private View sureBtnView;

    @UiThread
    public ResetPasswordActivity_ViewBinding(ResetPasswordActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ResetPasswordActivity_ViewBinding(final ResetPasswordActivity target, View source) {
        this.target = target;
        target.titleLayout = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'titleLayout'", TitleLayout.class);
        target.resetPwdEt = Utils.findRequiredViewAsType(source, R.id.reset_password_et, "field 'resetPwdEt'", EditText.class);
        target.resetPwdAgainEt = Utils.findRequiredViewAsType(source, R.id.reset_password_again_et, "field 'resetPwdAgainEt'", EditText.class);
        sureBtnView = Utils.findRequiredView(source, R.id.reset_password_sure_btn, "method 'onClickListener'");
        sureBtnView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClickListener(clickedView);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        ResetPasswordActivity target = this.target;
        // target is nulled right after this check, so a second unbind call throws instead of
        // clearing anything twice.
        if (null == target) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleLayout = null;
        target.resetPwdEt = null;
        target.resetPwdAgainEt = null;

        // Removing the listener stops a late click from calling into the activity after its fields
        // were nulled.
        sureBtnView.setOnClickListener(null);
        sureBtnView = null;
    }
}
