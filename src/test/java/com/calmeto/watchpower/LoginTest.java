/*
 * Walks the login screen from the manifest's launch intent. It checks the toasts for an empty user
 * and an empty password, then the server's answers for a wrong password and an unknown user. A
 * correct sign-in then finishes LoginActivity, opens MainActivity on tab 1 and stores a token the
 * server knows. Finally a new LoginActivity shows the remembered user name, and its link starts
 * ForgetPasswordActivity with source 1.
 */
package com.calmeto.watchpower;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.calmeto.bindandretrieve.activity.ForgetPasswordActivity;
import com.calmeto.commonlib.bean.Rsp;
import com.calmeto.watchpower.activity.LoginActivity;
import com.calmeto.watchpower.activity.MainActivity;
import com.calmeto.watchpower.util.SharedPreferencesUtils;
import com.calmeto.watchpower.util.Utils;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;

public class LoginTest extends AppCase {

    /** The manifest's launcher, empty fields, wrong password, then MainActivity on the device tab. */
    @Test
    public void launcherLogsInToTheDeviceTab() throws Exception {
        // Resolved through the package manager, so the test starts whatever activity the manifest
        // declares as launcher.
        Intent launch = launcher.getPackageManager().getLaunchIntentForPackage(launcher.getPackageName());
        @SuppressWarnings("unchecked")
        Class<Activity> cls = (Class<Activity>) Class.forName(launch.getComponent().getClassName());
        Activity login = build(cls, launch);
        assertEquals(LoginActivity.class, login.getClass());

        click(login, R.id.login_btn);
        awaitToast(R.string.login_user_empty);
        type(login, R.id.login_user_et, "demo");
        click(login, R.id.login_btn);
        awaitToast(R.string.login_pwd_empty);
        // One digit off demo's password "demo1234", used for the success case below.
        type(login, R.id.login_pwd_et, "demo12345");
        click(login, R.id.login_btn);
        awaitToast(R.string.login_pwd_error);
        type(login, R.id.login_user_et, "nobody");
        click(login, R.id.login_btn);
        // Builds an Rsp with err 261 only to obtain the text Utils.getErrMsg gives for it, which
        // is the toast expected for an unknown user.
        Rsp unknown = new Rsp();
        unknown.err = 261;
        awaitToast(Utils.getErrMsg(login, unknown));

        type(login, R.id.login_user_et, "demo");
        type(login, R.id.login_pwd_et, "demo1234");
        click(login, R.id.login_btn);
        // LoginActivity finishes before MainActivity is taken from the intent it started.
        await(login::isFinishing);
        MainActivity main = open(login, MainActivity.class);
        assertEquals(1, ((TabLayout) main.findViewById(R.id.main_tab_layout)).getSelectedTabPosition());
        // The stored token must appear among the server's sessions, tying the saved value to a
        // real login.
        String token = (String) SharedPreferencesUtils.get(login, "ems_token");
        assertTrue(server.state.getAsJsonArray("sessions").toString().contains(token));

        // the last user name is filled in; the link opens password recovery
        LoginActivity again = build(LoginActivity.class, null);
        assertEquals("demo", text(again, R.id.login_user_et));
        click(again, R.id.login_forget_pwd_tv);
        Intent reset = shadowOf(again).getNextStartedActivity();
        assertEquals(ForgetPasswordActivity.class.getName(), reset.getComponent().getClassName());
        // The recovery screen is told it was opened from source 1.
        assertEquals(1, reset.getIntExtra("ebBindClientSource", 0));
    }
}
