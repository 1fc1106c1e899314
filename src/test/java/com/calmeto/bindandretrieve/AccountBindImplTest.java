/*
 * Checks, under Robolectric, that each overload of the loaded IAccountBindService starts the bind
 * or reset screen with the expected extras, and that refused arguments start nothing. Each call is
 * followed by started, which consumes a started intent from the launcher's shadow. Calls and
 * checks must therefore alternate, and the final assertNull proves nothing was left over.
 */
package com.calmeto.bindandretrieve;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.calmeto.bindandretrieve.activity.AccountBindingActivity;
import com.calmeto.bindandretrieve.activity.ForgetPasswordActivity;
import com.calmeto.bindandretrieve.service.IAccountBindService;
import com.calmeto.commonlib.utils.ServerLoaderUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountBindImplTest {
    private final Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
    private final IAccountBindService service = ServerLoaderUtils.load(IAccountBindService.class);

    /** The screen started last: its class, then type and countdown (-1 when absent). */
    private void started(Class<?> screen, int type, long countDown) {
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // The source argument is 3 in every call here, so the extra must read 3.
        assertEquals(3, intent.getIntExtra("ebBindClientSource", 0));
        assertEquals(type, intent.getIntExtra("ebBindTypeParam", -1));
        assertEquals(countDown, intent.getLongExtra("ebCountDownTime", -1));
        if (screen == AccountBindingActivity.class) {
            assertEquals("u", intent.getStringExtra("ebBindUserName"));
            assertEquals("t", intent.getStringExtra("ebBindUrlToken"));
            assertEquals("s", intent.getStringExtra("ebBindUrlSecret"));
        } else {
            // The reset screen shows a single action exactly when a type was given; a missing type
            // reads -1.
            assertEquals(type != -1, intent.getBooleanExtra("ebShowSingleAction", false));
        }
    }

    @Test
    public void overloadsOpenTheRightScreenWithTheRightExtras() {
        // the type follows the language: phone (0) for Chinese, email (1) otherwise; English here
        service.startAccountBindActivity(launcher, "u", "t", "s", 3);
        // With no countdown passed, the bind screen gets 120000 ms, two minutes.
        started(AccountBindingActivity.class, 1, 120000);
        service.startAccountBindActivity(launcher, true, "u", "t", "s", 3);
        started(AccountBindingActivity.class, 0, 120000);
        // An explicit type, 3 here, wins over the phone flag.
        service.startAccountBindActivity(launcher, true, "u", "t", "s", 3, 3);
        started(AccountBindingActivity.class, 3, 120000);
        service.startAccountBindActivity(launcher, false, "u", "t", "s", 3, 2, 5000L);
        started(AccountBindingActivity.class, 2, 5000);
        // A false flag with only a countdown gives type 1 and keeps the 5000 ms countdown.
        service.startAccountBindActivity(launcher, false, "u", "t", "s", 3, 5000L);
        started(AccountBindingActivity.class, 1, 5000);

        service.startResetAccountActivity(launcher, 3);
        // The reset screen has no defaults: without type or countdown both extras are absent.
        started(ForgetPasswordActivity.class, -1, -1);
        service.startResetAccountActivity(launcher, 3, 1);
        started(ForgetPasswordActivity.class, 1, -1);
        service.startResetAccountActivity(launcher, 3, 0, 5000L);
        started(ForgetPasswordActivity.class, 0, 5000);

        // Each call below has an argument the service refuses: an empty user name, a null token or
        // secret, a null activity, or a reset type of 2 or -1.
        service.startAccountBindActivity(launcher, "", "t", "s", 3);
        service.startAccountBindActivity(launcher, true, "u", null, "s", 3);
        service.startAccountBindActivity(launcher, false, "u", "t", null, 3, 1);
        service.startAccountBindActivity(null, false, "u", "t", "s", 3, 1, 5000L);
        service.startResetAccountActivity(launcher, 3, 2);
        service.startResetAccountActivity(launcher, 3, -1, 5000L);
        service.startResetAccountActivity(null, 3);
        assertNull(shadowOf(launcher).getNextStartedActivity());
    }
}
