package com.mic.etoast2;

import android.content.Context;
import android.widget.Toast;

/**
 * Stand-in for the EToast2 library (com.mic.etoast2, not served by Maven Central): shows a toast
 * through Android's Toast with the application context given to init.
 */
public class EToastUtils {
    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void show(String text, int duration) {
        if (appContext != null) {
            Toast.makeText(appContext, text, duration).show();
        }
    }
}
