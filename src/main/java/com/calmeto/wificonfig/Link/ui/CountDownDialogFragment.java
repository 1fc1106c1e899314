/*
 * Shows a dialog that cannot be cancelled and counts down 30 seconds, updating its text every
 * second and then dismissing itself and calling the listener. The timer is created in onCreateView
 * and cancelled in onDestroyView, so it lives only as long as the view.
 */
package com.calmeto.wificonfig.Link.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.calmeto.wificonfig.Link.extra.CountDownTimer;
import com.calmeto.wificonfig.R;

/**
 * 数采器重启时的倒计时对话框，倒计时结束后关闭并回调 onFinishListener()
 */
public class CountDownDialogFragment extends DialogFragment {

    /** 数采器重启所需时间 */
    private static final long REBOOT_TIME = 30 * 1000;

    /**
     * Optional and read only when the countdown ends, so it can be set before or after the dialog
     * is shown.
     */
    private CountDownFinishListener listener;

    private CountDownTimer timer;

    public static CountDownDialogFragment newInstance() {
        return new CountDownDialogFragment();
    }

    public void setOnFinishListener(CountDownFinishListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.CommonDialog);
        // Back presses and outside taps do not close the dialog; the timer ends it.
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.link_dialog_count_down, container, false);
        TextView countTv = view.findViewById(R.id.count_down_tv);
        // Shows 30 before the first tick arrives.
        countTv.setText(getString(R.string.link_count_down_text, (int) (REBOOT_TIME / 1000)));
        timer = new CountDownTimer(REBOOT_TIME, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds the remaining time up: for example 29500 ms shows 30 and 1 ms shows 1.
                countTv.setText(getString(R.string.link_count_down_text, (int) ((millisUntilFinished + 999) / 1000)));
            }

            @Override
            public void onFinish() {
                // Allowing state loss lets the dialog dismiss even after the host has saved its
                // state.
                dismissAllowingStateLoss();
                if (listener != null) {
                    listener.onFinishListener();
                }
            }
        };
        timer.start();
        return view;
    }

    @Override
    public void onDestroyView() {
        // Stops the ticks from writing to a removed view, and stops onFinish from running after
        // the view is gone.
        timer.cancel();
        super.onDestroyView();
    }

    public interface CountDownFinishListener {
        void onFinishListener();
    }
}
