/*
 * Robolectric tests of commonlib's title bar, EAlertDialog and CustomToast on a
 * ForgetPasswordActivity started the way the app starts it. Before each test a bare launcher
 * activity asks the IAccountBindService loaded by ServerLoaderUtils to start password reset. The
 * intent that call started is taken from the launcher's shadow and used to build the screen, so
 * the screen receives the same extras as in the app. Every test works on that freshly built
 * screen.
 */
package com.calmeto.commonlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.calmeto.bindandretrieve.activity.ForgetPasswordActivity;
import com.calmeto.bindandretrieve.service.IAccountBindService;
import com.calmeto.commonlib.customview.CustomToast;
import com.calmeto.commonlib.customview.EAlertDialog;
import com.calmeto.commonlib.utils.ServerLoaderUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The commonlib views on the password recovery screen, opened as the app opens it. */
@RunWith(RobolectricTestRunner.class)
public class CommonViewsTest {
    /**
     * The recovery activity, rebuilt by openScreen before every test.
     */
    private Activity screen;

    @Before
    public void openScreen() {
        Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
        ServerLoaderUtils.load(IAccountBindService.class).startResetAccountActivity(launcher, 1);
        // getNextStartedActivity pops the intent startResetAccountActivity started on launcher;
        // building from it is what makes this the app's own entry path.
        screen = Robolectric.buildActivity(ForgetPasswordActivity.class,
                shadowOf(launcher).getNextStartedActivity()).setup().get();
    }

    @Test
    public void titleBackFinishesTheScreen() {
        assertEquals(screen.getString(R.string.bind_find_password_title),
                ((TextView) screen.findViewById(R.id.title_tv)).getText().toString());
        // The back arrow in the title bar finishes the activity.
        screen.findViewById(R.id.title_back_iv).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void alertDialogButtonsRunTheirListeners() {
        List<String> clicks = new ArrayList<>();
        EAlertDialog dialog = new EAlertDialog.Builder(screen).setTitle("T").setMessage("M")
                .setPositiveButton("Yes", v -> clicks.add("yes"))
                .setNegativeButton(v -> clicks.add("no")).create();
        dialog.show();
        assertEquals("M", ((TextView) dialog.findViewById(R.id.content)).getText().toString());
        assertEquals("Yes", ((TextView) dialog.findViewById(R.id.submit)).getText().toString());
        // Clicking submit then cancel gives the order "yes", "no" in clicks.
        dialog.findViewById(R.id.submit).performClick();
        dialog.findViewById(R.id.cancel).performClick();
        assertEquals(List.of("yes", "no"), clicks);
        // When listeners are supplied, neither button dismisses the dialog on its own.
        assertTrue(dialog.isShowing());

        // without listeners both buttons cancel the dialog
        EAlertDialog plain = new EAlertDialog.Builder(screen).create();
        plain.show();
        plain.findViewById(R.id.cancel).performClick();
        assertFalse(plain.isShowing());
    }

    @Test
    public void alertDialogShowsItsCustomView() {
        TextView view = new TextView(screen);
        // A custom view and a message are both set; the assertions below show the custom view is
        // displayed and the message's content view is hidden.
        EAlertDialog dialog = new EAlertDialog.Builder(screen).setMessage("M").setView(view).create();
        dialog.show();
        assertTrue(view.isShown());
        assertFalse(dialog.findViewById(R.id.content).isShown());
        dialog.dismiss();
        dialog.show(); // shown again, the view stays in place
        assertTrue(view.isShown());
    }

    @Test
    public void customToastShowsItsText() {
        CustomToast.longToast(screen, R.string.common_sure);
        assertEquals(screen.getString(R.string.common_sure), ShadowToast.getTextOfLatestToast());
        CustomToast.shortToast(screen, "hello");
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        // After the reset, getLatestToast stays null only if neither call below shows a toast.
        ShadowToast.reset();
        // Empty text and a null context are both expected to show nothing.
        CustomToast.longToast(screen, "");
        CustomToast.longToast(null, "x");
        assertNull(ShadowToast.getLatestToast());
    }
}
