package company.coquettish.onelive.android.util;

import android.content.Context;

import company.coquettish.onelive.android.model.LoginInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A login's result is stored, and the stored session is what later screens take as logged in. */
@RunWith(RobolectricTestRunner.class)
public class ControlDataUtilTest {

    private static LoginInfo login(String session) {
        LoginInfo info = new LoginInfo();
        info.setId("42");
        info.setSession(session);
        info.setNickName(" Ann Lee ");
        info.setPresentation("hi");
        return info;
    }

    @Test
    public void savedSessionMakesSessionValidUntilRemoved() {
        Context context = RuntimeEnvironment.getApplication();
        assertFalse(ControlDataUtil.validateSession(context));

        ControlDataUtil.saveData(context, login("s-1"));
        assertTrue(ControlDataUtil.validateSession(context));
        assertEquals("42", PreferencesUtils.getString(context, "userId"));
        assertEquals("AnnLee", PreferencesUtils.getString(context, "nickName"));

        // A later save without a session keeps the stored one.
        ControlDataUtil.saveData(context, login(" "));
        assertEquals("s-1", PreferencesUtils.getString(context, "session"));

        // ValidateUtil removes it when the server says the user is not logged in.
        PreferencesUtils.remove(context, "session");
        assertFalse(ControlDataUtil.validateSession(context));
    }

    @Test
    public void aLoginWithoutNameOrIntroductionIsSaved() {
        // as the server answers a sign-up whose profile is not completed
        LoginInfo info = login("s-1");
        info.setNickName(null);
        info.setPresentation(null);
        Context context = RuntimeEnvironment.getApplication();
        ControlDataUtil.saveData(context, info);
        assertNull(PreferencesUtils.getString(context, "nickName"));
        assertNull(PreferencesUtils.getString(context, "user_intro"));
    }
}
