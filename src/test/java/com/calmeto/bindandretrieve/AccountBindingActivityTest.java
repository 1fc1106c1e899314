/*
 * Drives AccountBindingActivity against MonitorServer through email and phone binding, from
 * sending a code through checking it to the bound status, then unbinding and rebinding. It also
 * opens the page on an account that already has a phone and email. Pages are built from the intent
 * the loaded service starts on launcher, and steps wait on toasts or text because requests finish
 * on other threads. The server's user and codes JSON is read directly to check stored values, and
 * edited to force expiry.
 */
package com.calmeto.bindandretrieve;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calmeto.bindandretrieve.activity.AccountBindingActivity;
import com.calmeto.bindandretrieve.constant.DicConstants;
import com.calmeto.commonlib.bean.Rsp;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The email binding opens with SecurityActivity's 300 s countdown, the others with a short one. */
public class AccountBindingActivityTest extends ServerCase {

    /**
     * bind, unbind and the await lambdas all read this field, so each test sets it before using
     * them.
     */
    private AccountBindingActivity page;

    /** Confirms the code in the check layout, then waits for the bound status to show value. */
    private void bind(String code, String value) {
        type(page, R.id.bind_check_code_et, code);
        click(page, R.id.check_sure_btn);
        awaitToast(R.string.bind_success);
        // The status text is awaited on its own, since it may not yet be set when the toast
        // appears.
        await(() -> value.equals(text(page, R.id.bind_status_value_tv)));
        assertTrue(shown(page, R.id.account_bind_status_layout));
        assertFalse(shown(page, R.id.account_bind_check_layout));
    }

    private void unbind(int okToast) {
        click(page, R.id.bind_status_unbind_btn);
        // Confirms the unbind prompt through the latest dialog's submit button; success must also
        // finish the page.
        ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
        awaitToast(okToast);
        assertTrue(page.isFinishing());
    }

    @Test
    public void emailBindingSendsCodeBindsUnbindsAndRebinds() {
        String[] s = login("demo");
        JsonObject user = server.user("demo");
        // Here 1 is the source: with the flag false and no type, the page opens for email, as the
        // title check shows.
        service.startAccountBindActivity(launcher, false, "demo", s[0], s[1], 1, 300 * 1000L); // as SecurityActivity
        page = open(launcher, AccountBindingActivity.class);
        assertEquals(page.getString(R.string.bind_email_title), text(page, R.id.title_tv));

        // The first two sends are refused on the page, so their toasts are checked at once; the
        // valid address needs the server, so its toast is awaited.
        click(page, R.id.send_code_btn);
        assertEquals(page.getString(R.string.bind_enter_email_tips), ShadowToast.getTextOfLatestToast());
        type(page, R.id.bind_send_address_et, "me@example");
        click(page, R.id.send_code_btn);
        assertEquals(page.getString(R.string.bind_email_format_tip), ShadowToast.getTextOfLatestToast());
        type(page, R.id.bind_send_address_et, "me@example.com");
        click(page, R.id.send_code_btn);
        awaitToast(R.string.bind_find_email_code_send_success);
        assertTrue(shown(page, R.id.account_bind_check_layout));
        assertEquals("me@example.com", text(page, R.id.check_address_tv));
        assertEquals("me@example.com", lastCode().get("to").getAsString());
        assertTrue(text(page, R.id.bind_check_resend_btn).matches("Wait \\d+ s"));

        // a second send within the minute: 525, "already sent"
        click(page, R.id.bind_check_resend_btn);
        awaitToast(R.string.bind_find_email_code_sended_next_tips);

        // An empty code is refused on the page. The code plus a trailing 9 gets the text
        // DicConstants gives for err 512. Setting expires to 0 makes the right code report expiry,
        // and Long.MAX_VALUE then lets the bind succeed.
        click(page, R.id.check_sure_btn);
        assertEquals(page.getString(R.string.bind_enter_verification_code_tips), ShadowToast.getTextOfLatestToast());
        type(page, R.id.bind_check_code_et, code() + "9");
        click(page, R.id.check_sure_btn);
        Rsp wrong = new Rsp();
        wrong.err = 512;
        awaitToast(DicConstants.getErrorDesc(page, wrong));
        lastCode().addProperty("expires", 0);
        type(page, R.id.bind_check_code_et, code());
        click(page, R.id.check_sure_btn);
        awaitToast(R.string.bing_account_verification_code_expired);
        lastCode().addProperty("expires", Long.MAX_VALUE);

        bind(code(), "me@example.com");
        // user was fetched before binding yet shows the new email, so the test reads the server's
        // live record.
        assertEquals("me@example.com", user.get("email").getAsString());
        assertTrue(user.get("emailAccr").getAsBoolean());
        assertEquals(page.getString(R.string.bind_email_unbind), text(page, R.id.bind_status_unbind_btn));

        // 重新绑定: the send form again, then another address
        click(page, R.id.bind_status_rebind_btn);
        assertTrue(shown(page, R.id.account_bind_send_layout));
        assertFalse(shown(page, R.id.account_bind_status_layout));
        type(page, R.id.bind_send_address_et, "new@example.com");
        click(page, R.id.send_code_btn);
        awaitToast(R.string.bind_find_email_code_send_success);
        bind(code(), "new@example.com");
        assertEquals("new@example.com", user.get("email").getAsString());

        unbind(R.string.bind_unbind_success);
        destroy(page); // while the rebind's countdown runs
        // Unbinding leaves email as an empty string and emailAccr false.
        assertEquals("", user.get("email").getAsString());
        assertFalse(user.get("emailAccr").getAsBoolean());
    }

    @Test
    public void phoneBindingChecksTheNumberBindsAndUnbinds() {
        String[] s = login("demo");
        // Phone flag, source 1, explicit type 0 and a 500 ms countdown; the have-code link is
        // hidden on this page.
        service.startAccountBindActivity(launcher, true, "demo", s[0], s[1], 1, 0, 500L);
        page = open(launcher, AccountBindingActivity.class);
        assertEquals(page.getString(R.string.bind_phone_title), text(page, R.id.title_tv));
        assertFalse(shown(page, R.id.send_have_code_tv));

        String[][] checks = {{"", page.getString(R.string.bind_enter_phone_number)},
                {"1390013900", page.getString(R.string.bind_phone_number_length_check_tips)},
                {"12900139000", page.getString(R.string.bind_phone_number_format_error_tips)}};
        for (String[] check : checks) {
            type(page, R.id.bind_send_address_et, check[0]);
            click(page, R.id.send_code_btn);
            assertEquals(check[1], ShadowToast.getTextOfLatestToast());
        }
        // None of the three refused numbers issued a code, so the codes array was never created.
        assertTrue(server.state.get("codes") == null);

        type(page, R.id.bind_send_address_et, "13900139000");
        click(page, R.id.send_code_btn);
        awaitToast(R.string.bind_search_pwd_code_send_success);
        assertEquals("13900139000", text(page, R.id.check_address_tv));
        assertEquals("9", lastCode().get("msgType").getAsString());
        click(page, R.id.check_sure_btn);
        assertEquals(page.getString(R.string.bind_enter_verification_code_tips), ShadowToast.getTextOfLatestToast());

        bind(code(), "13900139000");
        assertEquals("13900139000", server.user("demo").get("mobile").getAsString());
        assertEquals(page.getString(R.string.bind_phone_unbind), text(page, R.id.bind_status_unbind_btn));

        unbind(R.string.bind_unbind_success);
        assertEquals("", server.user("demo").get("mobile").getAsString());
    }

    @Test
    public void boundAccountOpensOnItsBoundPhoneOrEmail() {
        String[] s = login("bound");
        // Types 2 and 3 open on the bound phone and bound email respectively, showing status
        // instead of the send form; page ends as the type 3 page.
        for (int type = 2; type <= 3; type++) {
            service.startAccountBindActivity(launcher, false, "bound", s[0], s[1], 1, type, 500L);
            page = open(launcher, AccountBindingActivity.class);
            String value = type == 2 ? "13800138000" : "bound@example.com";
            await(() -> value.equals(text(page, R.id.bind_status_value_tv)));
            assertTrue(shown(page, R.id.account_bind_status_layout));
            assertFalse(shown(page, R.id.account_bind_send_layout));
        }
        // 重新绑定 with a code at hand: "I already have a code" opens code entry
        click(page, R.id.bind_status_rebind_btn);
        type(page, R.id.bind_send_address_et, "new@example.com");
        click(page, R.id.send_have_code_tv);
        assertTrue(shown(page, R.id.account_bind_check_layout));
        // Opening code entry this way does not finish the page.
        assertFalse(page.isFinishing());
    }
}
