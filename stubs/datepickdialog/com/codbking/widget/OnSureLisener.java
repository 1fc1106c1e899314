package com.codbking.widget;

import java.util.Date;

/**
 * Stand-in for DatePickDialog's confirm callback (com.codbking.widget): the date picked.
 */
public interface OnSureLisener {
    void onSure(Date date);
}
