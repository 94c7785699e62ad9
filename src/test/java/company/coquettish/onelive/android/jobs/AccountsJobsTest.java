/*
 * Drives the account screens end to end under Robolectric against the test Backend. Each test
 * seeds users, types into real views, clicks buttons and follows the activities those clicks
 * start. setUp always calls start() before building the launcher MainActivity, and tearDown always
 * calls stopAll(). Results are checked in the UI (tip texts, clickability, finishing screens), in
 * stored preferences such as the session and email, and in the backend's own account record.
 */
package company.coquettish.onelive.android.jobs;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import company.coquettish.onelive.android.R;
import company.coquettish.onelive.android.service.MyFirebaseInstanceIDService;
import company.coquettish.onelive.android.util.PreferencesUtils;
import company.coquettish.onelive.android.view.activity.BindingMailActivity;
import company.coquettish.onelive.android.view.activity.LoginActivity;
import company.coquettish.onelive.android.view.activity.LoginInputPwdActivity;
import company.coquettish.onelive.android.view.activity.MainActivity;
import company.coquettish.onelive.android.view.activity.RegisterActivity;
import company.coquettish.onelive.android.view.activity.VerifyPasswordActivity;
import company.coquettish.onelive.backend.Backend;

import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static company.coquettish.onelive.backend.JobsSupport.account;
import static company.coquettish.onelive.backend.JobsSupport.follow;
import static company.coquettish.onelive.backend.JobsSupport.logIn;
import static company.coquettish.onelive.backend.JobsSupport.start;
import static company.coquettish.onelive.backend.JobsSupport.startSocket;
import static company.coquettish.onelive.backend.JobsSupport.stopAll;
import static company.coquettish.onelive.backend.JobsSupport.tryLogin;
import static company.coquettish.onelive.backend.JobsSupport.type;
import static company.coquettish.onelive.backend.JobsSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Sign-up, login, password reset, binding an email and verifying the password, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class AccountsJobsTest {

    /**
     * Launcher activity built in setUp for every test; later steps start screens from it and read
     * preferences through it as a Context.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        start();
        // The MAIN/LAUNCHER intent starts the app the way the home screen would, so the flow
        // begins from the real entry point.
        main = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
    }

    @After
    public void tearDown() {
        stopAll();
    }

    @Test
    public void signUpWithTheMailedCodeStoresTheSessionAndLogsTheSocketIn() throws Exception {
        String email = "new@example.com";
        main.startActivity(new Intent(main, LoginActivity.class));
        // follow picks up the activity the previous step started, so each step acts on the screen
        // the app actually opened.
        LoginActivity login = follow(main, LoginActivity.class);
        type(login, R.id.login_email, email);
        login.findViewById(R.id.login_next).performClick();
        RegisterActivity register = follow(login, RegisterActivity.class);
        // The backend records the code it would have mailed; the test waits for it instead of
        // reading an inbox.
        waitUntil(() -> Backend.mailedCode(email) != null);
        String code = Backend.mailedCode(email);

        TextView tip = (TextView) register.findViewById(R.id.tvEmailTips);
        // Picks a code that is guaranteed to be wrong: if the mailed code is 111111 it types
        // 222222, otherwise 111111. The first sign-up attempt must then fail with the
        // register_code_wrong tip.
        type(register, R.id.etValidateCode, code.equals("111111") ? "222222" : "111111");
        type(register, R.id.etPassword, "secret1");
        register.findViewById(R.id.btnSignUp).performClick();
        waitUntil(() -> register.getString(R.string.register_code_wrong).equals(tip.getText().toString()));

        // Retrying on the same screen with the real code must now succeed, so a failed attempt
        // leaves the form usable.
        type(register, R.id.etValidateCode, code);
        register.findViewById(R.id.btnSignUp).performClick();
        waitUntil(register::isFinishing);
        // A successful sign-up stores a non-empty session and the email used under the "email"
        // key.
        assertFalse(PreferencesUtils.getString(main, "session", "").isEmpty());
        assertEquals(email, PreferencesUtils.getString(main, "email", ""));

        // The socket connection runs last, against the session this sign-up just stored.
        startSocket(main);
    }

    @Test
    public void loginWithTheRightPasswordAfterAWrongOneBindsThePushTokenThatCameBefore() throws Exception {
        int anna = Backend.addUser("anna@example.com", "secret1", "Anna", "2", "24");
        // Starting the instance ID service before any login stores the push token; the test
        // expects it under the preferences key "langue".
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().startCommand(0, 1);
        String token = FirebaseInstanceId.getInstance().getToken();
        assertEquals(token, PreferencesUtils.getString(main, "langue", ""));
        // tryLogin gets as far as the password screen and submits the given password; a wrong
        // password keeps that screen open with its tip shown.
        LoginInputPwdActivity pwd = tryLogin(main, "anna@example.com", "wrong1");
        TextView tip = (TextView) pwd.findViewById(R.id.login_password_tip);
        waitUntil(() -> "Wrong password".equals(tip.getText().toString()));
        assertTrue(tip.isShown());

        type(pwd, R.id.login_password, "secret1");
        pwd.findViewById(R.id.login_sign_in).performClick();
        waitUntil(pwd::isFinishing);
        assertFalse(PreferencesUtils.getString(main, "session", "").isEmpty());
        // The token saved before login must end up on the backend account as "pushToken" once the
        // correct password is accepted.
        waitUntil(() -> token.equals(account(anna).get("pushToken")));
    }

    @Test
    public void passwordResetWithTheMailedCodeOpensMainLoggedIn() throws Exception {
        Backend.addUser("anna@example.com", "secret1", "Anna", "2", "24");
        // The password passed here only gets the flow to the password screen; the reset starts
        // from its forgotten-password link.
        LoginInputPwdActivity pwd = tryLogin(main, "anna@example.com", "forgot");
        pwd.findViewById(R.id.login_forget_pwd).performClick();
        RegisterActivity register = follow(pwd, RegisterActivity.class);
        waitUntil(() -> Backend.mailedCode("anna@example.com") != null);
        type(register, R.id.etValidateCode, Backend.mailedCode("anna@example.com"));
        type(register, R.id.etPassword, "newpass1");
        register.findViewById(R.id.btnSignUp).performClick();
        // A finished reset opens MainActivity, closes the reset screen and leaves a session
        // stored.
        follow(register, MainActivity.class);
        assertTrue(register.isFinishing());
        assertFalse(PreferencesUtils.getString(main, "session", "").isEmpty());
    }

    @Test
    public void bindingAnEmailWithTheMailedCode() throws Exception {
        Backend.addUser("anna@example.com", "secret1", "Anna", "2", "24");
        logIn("anna@example.com", "secret1");
        BindingMailActivity binding = Robolectric.buildActivity(BindingMailActivity.class).setup().get();
        View confirm = binding.findViewById(R.id.abm_confirm_btn);
        // The confirm button starts unclickable, and an incomplete address such as "anna.new@"
        // keeps it that way; only the full address enables it.
        assertFalse(confirm.isClickable());
        type(binding, R.id.abm_email, "anna.new@");
        assertFalse(confirm.isClickable());
        type(binding, R.id.abm_email, "anna.new@example.com");
        assertTrue(confirm.isClickable());
        confirm.performClick();

        RegisterActivity register = follow(binding, RegisterActivity.class);
        type(register, R.id.etValidateCode, Backend.mailedCode("anna.new@example.com"));
        type(register, R.id.etPassword, "secret2");
        register.findViewById(R.id.btnSignUp).performClick();
        // Confirming the mailed code must close both the code screen and the binding screen, and
        // the stored email becomes the new address.
        waitUntil(() -> register.isFinishing() && binding.isFinishing());
        assertEquals("anna.new@example.com", PreferencesUtils.getString(main, "email", ""));
    }

    @Test
    public void verifyingThePassword() throws Exception {
        Backend.addUser("anna@example.com", "secret1", "Anna", "2", "24");
        logIn("anna@example.com", "secret1");
        VerifyPasswordActivity verify = Robolectric.buildActivity(VerifyPasswordActivity.class).setup().get();
        View confirm = verify.findViewById(R.id.avp_confirm_btn);
        // The button stays unclickable for the five-character "wrong" and becomes clickable for
        // the six-character "wrong1". The wrong password then shows the tip, and the right one
        // closes the screen.
        assertFalse(confirm.isClickable());
        type(verify, R.id.avp_password, "wrong");
        assertFalse(confirm.isClickable());
        type(verify, R.id.avp_password, "wrong1");
        assertTrue(confirm.isClickable());
        confirm.performClick();
        TextView tip = (TextView) verify.findViewById(R.id.avp_account_hint);
        waitUntil(() -> "Wrong password".equals(tip.getText().toString()));

        type(verify, R.id.avp_password, "secret1");
        confirm.performClick();
        waitUntil(verify::isFinishing);
    }
}
