/*
 * Checks MainActivity's frame: three tabs titled from main_tab_res, and a guide overlay shown only
 * when ACTION_SHOW_GUIDE is true and only until it is dismissed once. It also checks that back
 * must be pressed twice to leave. A second test stops the server before start, and the network
 * error dialog appears and closes from its submit button.
 */
package com.calmeto.watchpower;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.calmeto.watchpower.activity.MainActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MainTest extends AppCase {

    private MainActivity start(boolean guide) {
        // start passes the guide flag as an extra and idles, so tests see the screen after startup
        // work has run.
        Intent intent = new Intent(launcher, MainActivity.class).putExtra(MainActivity.ACTION_SHOW_GUIDE, guide);
        MainActivity main = build(MainActivity.class, intent);
        idle();
        return main;
    }

    /** Three tabs, the guide once, back twice to exit. */
    @Test
    public void tabsGuideAndBack() {
        signIn("demo");
        // With false the guide layout is not in the hierarchy at all.
        assertNull(start(false).findViewById(R.id.guide_layout));
        MainActivity main = start(true);
        TabLayout tabs = main.findViewById(R.id.main_tab_layout);
        assertEquals(3, tabs.getTabCount());
        String[] titles = main.getResources().getStringArray(R.array.main_tab_res);
        for (int i = 0; i < 3; i++) {
            assertEquals(titles[i], ((TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.tab_text)).getText());
        }
        View guide = main.findViewById(R.id.guide_layout);
        assertEquals(View.VISIBLE, guide.getVisibility());
        main.findViewById(R.id.guide_layout_sure_tv).performClick();
        assertEquals(View.GONE, guide.getVisibility());
        // After the guide is dismissed once, a new MainActivity asked for the guide still has
        // none, so the dismissal is remembered beyond this instance.
        assertNull(start(true).findViewById(R.id.guide_layout));

        // The first back press only shows the exit tip; the second, pressed straight after,
        // finishes the activity.
        main.onBackPressed();
        assertEquals(main.getString(R.string.app_login_out_tips), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    /** The server can't be reached, the network check's event shows the dialog. */
    @Test
    public void netErrorShowsTheDialog() {
        signIn("demo");
        // Stopped before start, so the network check made at startup fails.
        server.stop();
        start(false);
        // Waits until the latest dialog is showing the net error text, because the dialog is
        // raised asynchronously.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content)).getText()
                .toString().equals(launcher.getString(R.string.net_error_tips)));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The submit button closes the dialog.
        dialog.findViewById(R.id.submit).performClick();
        assertFalse(dialog.isShowing());
    }
}
