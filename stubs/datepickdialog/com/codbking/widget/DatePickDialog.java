package com.codbking.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.codbking.widget.bean.DateType;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Stand-in for DatePickDialog (com.codbking.widget, not served by Maven Central): a dialog with
 * Android's DatePicker, a line showing the picked date in the message format, and OK / Cancel; OK
 * hands the date to the OnSureLisener.
 */
public class DatePickDialog extends AlertDialog implements DatePicker.OnDateChangedListener {

    private final DatePicker picker;
    private final TextView messageTv;
    private String messageFormat = "yyyy-MM-dd";
    private OnChangeLisener onChangeLisener;
    private OnSureLisener onSureLisener;

    public DatePickDialog(Context context) {
        super(context);
        picker = new DatePicker(context);
        messageTv = new TextView(context);
        messageTv.setGravity(Gravity.CENTER);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(messageTv);
        layout.addView(picker);
        setView(layout);
        Calendar today = Calendar.getInstance();
        picker.init(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH), this);
        // an AlertDialog button dismisses the dialog itself
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (DialogInterface.OnClickListener) null);
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), (dialog, which) -> {
            if (onSureLisener != null) {
                onSureLisener.onSure(getDate());
            }
        });
        showMessage();
    }

    /** The years offered: yearLimit years centred on this year. */
    public void setYearLimt(int yearLimit) {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        calendar.clear();
        calendar.set(year + yearLimit / 2, Calendar.DECEMBER, 31);
        picker.setMaxDate(calendar.getTimeInMillis());
        calendar.set(year - yearLimit / 2, Calendar.JANUARY, 1);
        picker.setMinDate(calendar.getTimeInMillis());
    }

    /** What is picked; TYPE_YMD (year, month, day), the only kind here, is what the picker shows. */
    public void setType(DateType type) {
    }

    public void setMessageFormat(String messageFormat) {
        this.messageFormat = messageFormat;
        showMessage();
    }

    public void setOnChangeLisener(OnChangeLisener onChangeLisener) {
        this.onChangeLisener = onChangeLisener;
    }

    public void setOnSureLisener(OnSureLisener onSureLisener) {
        this.onSureLisener = onSureLisener;
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        showMessage();
        if (onChangeLisener != null) {
            onChangeLisener.onChanged(getDate());
        }
    }

    private Date getDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
        return calendar.getTime();
    }

    private void showMessage() {
        messageTv.setText(new SimpleDateFormat(messageFormat, Locale.getDefault()).format(getDate()));
    }
}
