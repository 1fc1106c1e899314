/*
 * Drives the account security screen after signing in as a chosen user. changePassword walks the
 * change-password form through each rejection toast, then makes a valid change, confirms the
 * re-login dialog and signs in again with the new password. bindStatusRow checks the binding row's
 * label and the Intent it starts, first for an unbound user and then for a bound one. Stored users
 * are read back from the server's state.
 */
package com.calmeto.watchpower;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.calmeto.bindandretrieve.activity.AccountBindingActivity;
import com.calmeto.commonlib.net.Misc;
import com.calmeto.watchpower.activity.LoginActivity;
import com.calmeto.watchpower.activity.MainActivity;
import com.calmeto.watchpower.activity.SecurityActivity;
import com.calmeto.watchpower.util.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class SecurityTest extends AppCase {

    /**
     * The user is signed in before the activity is built, so the screen starts with that user's
     * session.
     */
    private SecurityActivity open(String usr) {
        signIn(usr);
        return build(SecurityActivity.class, null);
    }

    /**
     * All four fields are typed on every call, so each call overwrites what the previous one left.
     * A non-zero toast is a string resource to wait for. Zero skips the wait, because a valid
     * change answers with a dialog and not a toast.
     */
    private void change(SecurityActivity sec, String usr, String old, String pwd, String again, int toast) {
        type(sec, R.id.update_user_txt, usr);
        type(sec, R.id.update_pwd_old_txt, old);
        type(sec, R.id.update_pwd_new_txt, pwd);
        type(sec, R.id.update_pwd_new_repeat_txt, again);
        click(sec, R.id.update_sure);
        if (toast != 0) {
            awaitToast(toast);
        }
    }

    /** Each check, the wrong old password (err 17), then success, re-login with the new password. */
    @Test
    public void changePassword() throws Exception {
        SecurityActivity sec = open("demo");
        click(sec, R.id.sec_change_pwd_tv);
        assertTrue(shown(sec, R.id.sec_change_pwd_layout));
        assertEquals(sec.getString(R.string.update_pwd_title), text(sec, R.id.title_center_title_tv));
        assertEquals("demo", text(sec, R.id.update_user_txt));
        // Each call breaks one rule while the other fields stay valid, so the toast names the
        // check that fired. The cases are an empty user, a one-letter user, an empty old or new
        // password, a three-letter new password, an empty or different repeat, and a wrong old
        // password.
        change(sec, "", "demo1234", "newpass1", "newpass1", R.string.update_user_hint);
        change(sec, "d", "demo1234", "newpass1", "newpass1", R.string.update_user_length_tips);
        change(sec, "demo", "", "newpass1", "newpass1", R.string.update_pwd_hint);
        change(sec, "demo", "demo1234", "", "newpass1", R.string.update_pwd_new_hint);
        change(sec, "demo", "demo1234", "new", "new", R.string.reg_pwd_length_tip);
        change(sec, "demo", "demo1234", "newpass1", "", R.string.update_pwd_again_empty);
        change(sec, "demo", "demo1234", "newpass1", "newpass2", R.string.update_pwd_not_equal);
        change(sec, "demo", "wrongold", "newpass1", "newpass1", R.string.update_pwd_old_pwd_error);

        change(sec, "demo", "demo1234", "newpass1", "newpass1", 0);
        // The dialog appears asynchronously, so the wait also needs its OK button to be present
        // before the dialog is read.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.okbtn) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(sec.getString(R.string.renew_login), ((TextView) dialog.findViewById(R.id.tv2)).getText().toString());
        // The server holds the password as Misc.sha1StrLowerCase of its bytes, so the check
        // compares that form and not the plain text.
        assertEquals(Misc.sha1StrLowerCase("newpass1".getBytes()), server.user("demo").get("pwd").getAsString());
        dialog.findViewById(R.id.okbtn).performClick();
        assertTrue(sec.isFinishing());
        assertNull(SharedPreferencesUtils.get(sec, "ems_token"));
        // Only the password is typed here, so this sign-in succeeds only if the login page already
        // holds the user name.
        LoginActivity login = open(sec, LoginActivity.class);
        type(login, R.id.login_pwd_et, "newpass1");
        click(login, R.id.login_btn);
        await(login::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    /** The bind row shows bound / unbound and opens account binding. */
    @Test
    public void bindStatusRow() {
        SecurityActivity sec = open("demo");
        await(() -> sec.getString(R.string.sec_bind_status_unbound).equals(text(sec, R.id.sec_bind_status_tv)));
        click(sec, R.id.sec_bind_layout);
        Intent bind = shadowOf(sec).getNextStartedActivity();
        assertEquals(AccountBindingActivity.class.getName(), bind.getComponent().getClassName());
        assertEquals("demo", bind.getStringExtra("ebBindUserName"));

        // The second user, named bound, gets the bound label. Its click passes 3 as
        // ebBindTypeParam, where the getter's default would give 0.
        SecurityActivity bound = open("bound");
        await(() -> bound.getString(R.string.sec_bind_status_bond).equals(text(bound, R.id.sec_bind_status_tv)));
        click(bound, R.id.sec_bind_layout);
        assertEquals(3, shadowOf(bound).getNextStartedActivity().getIntExtra("ebBindTypeParam", 0));
    }
}
