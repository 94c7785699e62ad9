package company.coquettish.onelive.android.jobs;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import company.coquettish.onelive.android.R;
import company.coquettish.onelive.android.service.ZcallSocketService;
import company.coquettish.onelive.android.util.PreferencesUtils;
import company.coquettish.onelive.android.view.activity.LoginActivity;
import company.coquettish.onelive.android.view.activity.MainActivity;
import company.coquettish.onelive.android.view.activity.RegisterActivity;
import company.coquettish.onelive.backend.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static company.coquettish.onelive.android.jobs.AccountsJobsSupport.follow;
import static company.coquettish.onelive.android.jobs.AccountsJobsSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign-up, login, password reset, binding an email and verifying the password, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class AccountsJobsTest {

    private MainActivity main;

    @Before
    public void setUp() {
        Backend.start();
        main = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    private static void type(android.app.Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void signUpWithTheMailedCodeStoresTheSessionAndLogsTheSocketIn() throws Exception {
        String email = "new@example.com";
        main.startActivity(new Intent(main, LoginActivity.class));
        LoginActivity login = follow(main, LoginActivity.class);
        type(login, R.id.login_email, email);
        login.findViewById(R.id.login_next).performClick();
        RegisterActivity register = follow(login, RegisterActivity.class);
        waitUntil(() -> Backend.mailedCode(email) != null);
        String code = Backend.mailedCode(email);

        TextView tip = (TextView) register.findViewById(R.id.tvEmailTips);
        type(register, R.id.etValidateCode, code.equals("111111") ? "222222" : "111111");
        type(register, R.id.etPassword, "secret1");
        register.findViewById(R.id.btnSignUp).performClick();
        waitUntil(() -> register.getString(R.string.register_code_wrong).equals(tip.getText().toString()));

        type(register, R.id.etValidateCode, code);
        register.findViewById(R.id.btnSignUp).performClick();
        waitUntil(register::isFinishing);
        assertFalse(PreferencesUtils.getString(main, "session", "").isEmpty());
        assertEquals(email, PreferencesUtils.getString(main, "email", ""));

        Intent service = shadowOf(main).getNextStartedService();
        assertEquals(ZcallSocketService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(ZcallSocketService.class, service).create().startCommand(0, 1);
        waitUntil(() -> {
            for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
                if ("action_seller_isonline".equals(sent.getAction())) {
                    return true;
                }
            }
            return false;
        });
    }
}
