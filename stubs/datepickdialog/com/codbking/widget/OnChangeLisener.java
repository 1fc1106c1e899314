package com.codbking.widget;

import java.util.Date;

/**
 * Stand-in for DatePickDialog's change callback (com.codbking.widget): the date while it is picked.
 */
public interface OnChangeLisener {
    void onChanged(Date date);
}
