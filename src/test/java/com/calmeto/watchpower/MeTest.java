/*
 * Tests the Me tab (index 2) of MainActivity after waiting for demo's name to load. It checks the
 * counts against the server's state, the cache size and cache clearing, navigation to About and
 * Security, an avatar change through AdminInfoActivity, and logout. clickMe pauses out the click
 * debounce, clears the toast record, clicks a view of the tab, idles, and returns the started
 * intent, asserting its class when one is given.
 */
package com.calmeto.watchpower;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.calmeto.watchpower.activity.AboutActivity;
import com.calmeto.watchpower.activity.AdminInfoActivity;
import com.calmeto.watchpower.activity.LoginActivity;
import com.calmeto.watchpower.activity.MainActivity;
import com.calmeto.watchpower.activity.SecurityActivity;
import com.calmeto.watchpower.util.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;

public class MeTest extends AppCase {

    /**
     * Set by openMe; find, text and clickMe on it require openMe to have run first.
     */
    private Fragment me;

    private MainActivity openMe() {
        MainActivity main = main();
        me = tab(main, 2);
        // The user name appearing shows the account request has been answered.
        await(() -> "demo".equals(text(me, R.id.me_username_tv)));
        return main;
    }

    private Intent clickMe(Activity main, int id, Class<?> opens) {
        pause();
        // Cleared so a toast check after the click sees only that click's toast.
        ShadowToast.reset();
        find(me, id).performClick();
        idle();
        // Can be null when the click starts no activity.
        Intent intent = shadowOf(main).getNextStartedActivity();
        if (opens != null) {
            assertEquals(opens.getName(), intent.getComponent().getClassName());
        }
        return intent;
    }

    /** Counts from the stand-in, cache size and clear, About, the security page. */
    @Test
    public void countsCacheAboutSecurity() throws Exception {
        try (FileOutputStream out = new FileOutputStream(new File(launcher.getCacheDir(), "cached"))) {
            // 2048 bytes in the cache directory, which Me shows as "2KB".
            out.write(new byte[2048]);
        }
        MainActivity main = openMe();
        // the devices and the offline collectors; the unhandled warnings
        String plants = "" + owned("plants").size();
        // For example, 3 owned devices plus 1 owned collector with status 1 give "4".
        String devices = "" + (owned("devices").size() + owned("collectors").stream().filter(c -> c.get("status").getAsInt() == 1).count());
        // Counts only warnings whose handle flag is false.
        String alarms = "" + owned("warnings").stream().filter(w -> !w.get("handle").getAsBoolean()).count();
        await(() -> plants.equals(text(me, R.id.me_plant_account_tv)) && devices.equals(text(me, R.id.me_device_account_tv))
                && alarms.equals(text(me, R.id.me_alarm_account_tv)));
        assertEquals("2KB", text(me, R.id.me_cache_size_tv));

        // Granted up front so no permission request stands between the click and the clear.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        clickMe(main, R.id.clear_cache_layout, null);
        assertEquals(main.getString(R.string.clear_cache_tips_success), ShadowToast.getTextOfLatestToast());
        assertEquals("0B", text(me, R.id.me_cache_size_tv));
        // A second clear on an empty cache shows the nothing-to-clear toast instead of the success
        // toast.
        clickMe(main, R.id.clear_cache_layout, null);
        assertEquals(main.getString(R.string.about_me_clear_cache_no_need), ShadowToast.getTextOfLatestToast());

        // About is built from the intent the click started, so it receives the same extras as in
        // the app.
        AboutActivity about = build(AboutActivity.class, clickMe(main, R.id.me_about_tv, AboutActivity.class));
        assertEquals("WatchPower", text(about, R.id.about_app_name_tv));
        assertEquals(about.getString(R.string.about_version, "1.0.0"), text(about, R.id.about_version_tv));
        clickMe(main, R.id.me_safety_tv, SecurityActivity.class);
    }

    /** A picked photo is uploaded and saved to the account, and Me shows the new one. */
    @Test
    public void avatarChangeReloadsMe() throws Exception {
        MainActivity main = openMe();
        Intent intent = clickMe(main, R.id.me_img_iv, AdminInfoActivity.class);
        AdminInfoActivity admin = build(AdminInfoActivity.class, intent);
        click(admin, R.id.admin_photo_iv);
        // Tapping the photo shows the chooser layout before gallery can be picked.
        assertTrue(shown(admin, R.id.photo_layout));
        click(admin, R.id.admin_btn_gallery);
        ShadowActivity.IntentForResult pick = shadowOf(admin).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // The four bytes are registered for the URI so that reading the returned content yields
        // them. They are delivered as the RESULT_OK answer to the ACTION_GET_CONTENT request.
        byte[] photo = {1, 2, 3, 4};
        Uri uri = Uri.parse("content://media/photo/1");
        shadowOf(admin.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(photo));
        shadowOf(admin).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));

        // the account holds the URL the upload answered for the picked file
        await(() -> server.user("demo").get("photo").getAsString().contains("admin_"));
        // Captured after the upload has been saved, for comparison with what the avatar passes on.
        String url = server.user("demo").get("photo").getAsString();
        // Me reloaded the account on ADMIN_MSG_REFERSH: the avatar now opens with the new photo
        await(() -> {
            // Each attempt pauses 550 ms and clicks the avatar again, until the started intent
            // carries the new photo URL.
            Intent again = clickMe(main, R.id.me_img_iv, null);
            return again != null && url.equals(again.getStringExtra("user_photo"));
        });
    }

    /** Logout clears the session and opens the login screen. */
    @Test
    public void logoutOpensLogin() throws Exception {
        MainActivity main = openMe();
        pause();
        // Logout asks for confirmation; the dialog's submit button confirms it.
        find(me, R.id.me_login_out_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
        assertTrue(main.isFinishing());
        // The token is removed but the user name is kept, so the next login screen can prefill it.
        assertNull(SharedPreferencesUtils.get(main, "ems_token"));
        assertEquals("demo", SharedPreferencesUtils.get(main, "ems_user_name"));
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
