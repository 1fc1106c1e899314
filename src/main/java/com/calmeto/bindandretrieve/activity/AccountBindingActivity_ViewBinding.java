/*
 * Connects AccountBindingActivity's fields and click handlers to its layout in Butter Knife style.
 * The constructor finds each required view under source, casts it and stores it in the activity's
 * field. For clickable views, it also attaches a DebouncingOnClickListener that forwards the click
 * to onClickListener or sendCodeClickListener. The clickable views are also kept in this object's
 * own fields. This lets unbind, which may run only once, null the activity's fields and detach
 * every listener it set.
 */
package com.calmeto.bindandretrieve.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calmeto.bindandretrieve.R;
import com.calmeto.commonlib.customview.TitleLayout;

public class AccountBindingActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind; null here is what marks the bindings as
     * already cleared.
     */
    private AccountBindingActivity target;

    /**
     * Each of these six fields holds one view that received a click listener, kept only so unbind
     * can remove it.
     */
    private View view7f0b00a3;
    private View view7f0b003c;
    private View view7f0b0043;
    private View view7f0b0041;
    private View view7f0b00a2;
    private View view7f0b004a;

    @UiThread
    public AccountBindingActivity_ViewBinding(AccountBindingActivity target) {
        // Binds against the window's decor view, so the layout must already be set on the activity
        // when this runs, or the required lookups throw.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AccountBindingActivity_ViewBinding(final AccountBindingActivity target, View source) {
        this.target = target;

        // Reused for every view that gets a click listener, holding it between lookup, cast and
        // listener setup.
        View view;
        target.titleLayout = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'titleLayout'", TitleLayout.class);
        target.bindSendLayout = Utils.findRequiredViewAsType(source, R.id.account_bind_send_layout, "field 'bindSendLayout'", ConstraintLayout.class);
        target.bindCheckLayout = Utils.findRequiredViewAsType(source, R.id.account_bind_check_layout, "field 'bindCheckLayout'", ConstraintLayout.class);
        target.bindStatusLayout = Utils.findRequiredViewAsType(source, R.id.account_bind_status_layout, "field 'bindStatusLayout'", LinearLayout.class);
        target.bindTypeTipsTv = Utils.findRequiredViewAsType(source, R.id.bind_send_top_tips_tv, "field 'bindTypeTipsTv'", TextView.class);
        target.bindTypeTitleTv = Utils.findRequiredViewAsType(source, R.id.bind_send_title_tv, "field 'bindTypeTitleTv'", TextView.class);
        target.sendTypeAddressEt = Utils.findRequiredViewAsType(source, R.id.bind_send_address_et, "field 'sendTypeAddressEt'", EditText.class);
        target.checkAddressTv = Utils.findRequiredViewAsType(source, R.id.check_address_tv, "field 'checkAddressTv'", TextView.class);
        // The description text names the field and method that need this view and appears in the
        // exception thrown when the id is missing from source.
        view = Utils.findRequiredView(source, R.id.send_have_code_tv, "field 'haveCodeTv' and method 'onClickListener'");
        target.haveCodeTv = Utils.castView(view, R.id.send_have_code_tv, "field 'haveCodeTv'", TextView.class);
        view7f0b00a3 = view;
        // Debouncing ignores a click that comes before the previous one has been fully handled, so
        // a quick double tap calls onClickListener once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickListener(p0);
            }
        });
        target.smsCodeEt = Utils.findRequiredViewAsType(source, R.id.bind_check_code_et, "field 'smsCodeEt'", EditText.class);
        target.checkCodeTitleTv = Utils.findRequiredViewAsType(source, R.id.bind_check_top_tips_tv, "field 'checkCodeTitleTv'", TextView.class);
        // The resend button and send_code_btn both go to sendCodeClickListener; the other four
        // clickable views go to onClickListener.
        view = Utils.findRequiredView(source, R.id.bind_check_resend_btn, "field 'resendBtn' and method 'sendCodeClickListener'");
        target.resendBtn = Utils.castView(view, R.id.bind_check_resend_btn, "field 'resendBtn'", Button.class);
        view7f0b003c = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.sendCodeClickListener(p0);
            }
        });
        target.bindStatusTitleTv = Utils.findRequiredViewAsType(source, R.id.bind_status_title_tv, "field 'bindStatusTitleTv'", TextView.class);
        target.bindStatusValueTv = Utils.findRequiredViewAsType(source, R.id.bind_status_value_tv, "field 'bindStatusValueTv'", TextView.class);
        target.bindStatusBottomTipsTv = Utils.findRequiredViewAsType(source, R.id.tv_bind_status_tips, "field 'bindStatusBottomTipsTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.bind_status_unbind_btn, "field 'statusUnbindBtn' and method 'onClickListener'");
        target.statusUnbindBtn = Utils.castView(view, R.id.bind_status_unbind_btn, "field 'statusUnbindBtn'", Button.class);
        view7f0b0043 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickListener(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.bind_status_rebind_btn, "field 'statusRebindBtn' and method 'onClickListener'");
        target.statusRebindBtn = Utils.castView(view, R.id.bind_status_rebind_btn, "field 'statusRebindBtn'", Button.class);
        view7f0b0041 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickListener(p0);
            }
        });
        // send_code_btn and check_sure_btn get only a listener; the activity has no field for
        // them.
        view = Utils.findRequiredView(source, R.id.send_code_btn, "method 'sendCodeClickListener'");
        view7f0b00a2 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.sendCodeClickListener(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.check_sure_btn, "method 'onClickListener'");
        view7f0b004a = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickListener(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        AccountBindingActivity target = this.target;
        // A second call throws, since the first one already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Releases the activity's view references; code that reads these fields after unbind gets
        // null.
        target.titleLayout = null;
        target.bindSendLayout = null;
        target.bindCheckLayout = null;
        target.bindStatusLayout = null;
        target.bindTypeTipsTv = null;
        target.bindTypeTitleTv = null;
        target.sendTypeAddressEt = null;
        target.checkAddressTv = null;
        target.haveCodeTv = null;
        target.smsCodeEt = null;
        target.checkCodeTitleTv = null;
        target.resendBtn = null;
        target.bindStatusTitleTv = null;
        target.bindStatusValueTv = null;
        target.bindStatusBottomTipsTv = null;
        target.statusUnbindBtn = null;
        target.statusRebindBtn = null;

        // Detaching the listeners also drops the anonymous callbacks, each of which holds the
        // activity through the captured target.
        view7f0b00a3.setOnClickListener(null);
        view7f0b00a3 = null;
        view7f0b003c.setOnClickListener(null);
        view7f0b003c = null;
        view7f0b0043.setOnClickListener(null);
        view7f0b0043 = null;
        view7f0b0041.setOnClickListener(null);
        view7f0b0041 = null;
        view7f0b00a2.setOnClickListener(null);
        view7f0b00a2 = null;
        view7f0b004a.setOnClickListener(null);
        view7f0b004a = null;
    }
}
