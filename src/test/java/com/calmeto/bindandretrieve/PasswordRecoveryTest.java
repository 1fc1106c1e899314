/*
 * Runs password recovery through ForgetPasswordActivity and ResetPasswordActivity against
 * MonitorServer: a full reset by phone and by email, then the reasons a code request or
 * confirmation is refused. It also covers failure handling with no network or a non-JSON reply.
 * Helpers fill in the user name and the contact or code, click, and wait for the expected toast.
 */
package com.calmeto.bindandretrieve;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calmeto.bindandretrieve.activity.ForgetPasswordActivity;
import com.calmeto.bindandretrieve.activity.ResetPasswordActivity;
import com.calmeto.bindandretrieve.constant.DicConstants;
import com.calmeto.bindandretrieve.net.ServerNoDataCallback;
import com.calmeto.commonlib.bean.Rsp;
import com.calmeto.commonlib.net.Misc;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.OkHttpClient;

/** Opened as the app opens it, with the page's own two-minute countdown. */
public class PasswordRecoveryTest extends ServerCase {

    private ForgetPasswordActivity openForget(int findType) {
        // Passes source 1 and findType, which is 0 for phone or 1 for email in these tests.
        service.startResetAccountActivity(launcher, 1, findType);
        return open(launcher, ForgetPasswordActivity.class);
    }

    private void send(ForgetPasswordActivity f, String usr, String contact, String toast) {
        type(f, R.id.find_password_user_name_et, usr);
        type(f, R.id.find_password_enter_value_et, contact);
        click(f, R.id.tv_verification_code);
        awaitToast(toast);
    }

    private void confirm(ForgetPasswordActivity f, String usr, String code, int toast) {
        type(f, R.id.find_password_user_name_et, usr);
        type(f, R.id.find_password_code_et, code);
        click(f, R.id.find_password_sure_btn);
        awaitToast(toast);
    }

    private void reset(ResetPasswordActivity r, String pwd, String again) {
        type(r, R.id.reset_password_et, pwd);
        type(r, R.id.reset_password_again_et, again);
        click(r, R.id.reset_password_sure_btn);
    }

    private void recover(int findType, String contact, int sentToast, String newPwd) {
        ForgetPasswordActivity f = openForget(findType);
        send(f, "bound", contact, f.getString(sentToast));
        assertEquals(contact, lastCode().get("to").getAsString());
        assertTrue(text(f, R.id.tv_verification_code).matches("Wait \\d+ s"));
        // A wrong code must leave the page open; the right code then finishes it, and the reset
        // page it started is opened.
        confirm(f, "bound", code() + "9", R.string.bind_reset_code_not_match_error);
        type(f, R.id.find_password_code_et, code());
        click(f, R.id.find_password_sure_btn);
        await(f::isFinishing);

        ResetPasswordActivity r = open(f, ResetPasswordActivity.class);
        destroy(f); // while its countdown runs
        // Five characters fails the length check and a mismatched repeat fails confirmation, both
        // checked at once; only the matching pair is sent.
        reset(r, "12345", "12345");
        assertEquals(r.getString(R.string.bind_password_length_error_tip), ShadowToast.getTextOfLatestToast());
        reset(r, newPwd, newPwd + "x");
        assertEquals(r.getString(R.string.bind_confirm_password_error), ShadowToast.getTextOfLatestToast());
        reset(r, newPwd, newPwd);
        awaitToast(R.string.bind_reset_pwd_success);
        assertTrue(r.isFinishing());
        // The stored password must equal the lowercase hex SHA-1 of the new one.
        assertEquals(Misc.sha1StrLowerCase(newPwd.getBytes()), server.user("bound").get("pwd").getAsString());
    }

    @Test
    public void recoversThePasswordByPhoneAndByEmail() {
        recover(0, "13800138000", R.string.bind_search_pwd_code_send_success, "byphone1");
        recover(1, "bound@example.com", R.string.bind_find_email_code_send_success, "byemail1");
    }

    @Test
    public void recoveryTellsWhyACodeIsRefused() {
        ForgetPasswordActivity f = openForget(0);
        Rsp unknown = new Rsp();
        unknown.err = 261;
        // An unknown user gets the text for err 261; a user without a phone, and a phone that
        // differs from bound's, each get their own message.
        send(f, "nobody", "13800138000", DicConstants.getErrorDesc(f, unknown));
        send(f, "demo", "13800138000", f.getString(R.string.bind_find_account_phone_not_bind));
        send(f, "bound", "13900139000", f.getString(R.string.bind_find_account_phone_not_match));

        // Confirming a code never sent is a mismatch and an unknown user is not found; after a
        // real send, expires 0 turns the right code into an expiry.
        confirm(f, "bound", "123456", R.string.bind_reset_code_not_match_error);
        confirm(f, "nobody", "123456", R.string.bind_reset_not_found_user_error);
        send(f, "bound", "13800138000", f.getString(R.string.bind_search_pwd_code_send_success));
        lastCode().addProperty("expires", 0);
        confirm(f, "bound", code(), R.string.bing_account_verification_code_expired);

        // no network, or an answer that is no JSON: each step says it failed
        f = openForget(1);
        // Every request now throws IOException, so send and confirm must show their failure
        // toasts; ServerCase's teardown shuts down whichever client is installed.
        OkHttpUtils.initClient(new OkHttpClient.Builder().addInterceptor(chain -> {
            throw new IOException("offline");
        }).build());
        send(f, "bound", "bound@example.com", f.getString(R.string.bind_find_email_code_send_failed));
        confirm(f, "bound", "123456", R.string.bind_reset_update_password_failed);
        List<Rsp> failures = new ArrayList<>();
        ServerNoDataCallback callback = new ServerNoDataCallback() {
            @Override
            public void onServerRspSuccess() {
            }

            @Override
            public void onServerRspException(Rsp rsp) {
                failures.add(rsp);
            }
        };
        // An empty body and an HTML body each reach onServerRspException once, with a null Rsp.
        callback.onResponse("", 0);
        callback.onResponse("<html>", 0);
        assertEquals(Arrays.asList(null, null), failures);
    }
}
