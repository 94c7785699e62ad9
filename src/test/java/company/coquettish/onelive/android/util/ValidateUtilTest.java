/*
 * Builds a BaseModel from JSON with Gson, wraps it in a successful Retrofit Response and passes it
 * to ValidateUtil.verifyResult on a fresh resumed activity. A false result means the reply passed
 * and nothing is shown; true means it was treated as an error and handled by code. The tests then
 * read what the user would see: the banner text through the banner's view id, the next activity
 * started through Robolectric's shadow, and for the low-balance code the dialog and the screen its
 * button opens.
 */
package company.coquettish.onelive.android.util;

import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.google.gson.Gson;

import company.coquettish.onelive.android.R;
import company.coquettish.onelive.android.model.BaseModel;
import company.coquettish.onelive.android.view.activity.LoginActivity;
import company.coquettish.onelive.android.view.activity.RechargeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import retrofit2.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** ValidateUtil.verifyResult: codes below 1000 pass, the others are told to the user as their code says. */
@RunWith(RobolectricTestRunner.class)
public class ValidateUtilTest {

    private AppCompatActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    private boolean verify(String json) {
        // Response.success makes the HTTP layer succeed, so only the body's resultCode decides the
        // outcome.
        return ValidateUtil.verifyResult(activity, Response.success(new Gson().fromJson(json, BaseModel.class)));
    }

    private String banner() {
        TextView message = (TextView) activity.getWindow().getDecorView().findViewById(R.id.sneaker_message);
        // Returns null rather than failing when no banner view was ever added.
        return message == null ? null : message.getText().toString();
    }

    private String nextStarted() {
        // getNextStartedActivity removes the intent it returns, so each call yields the next
        // activity started after the previous call.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void successAndTheCodesThatSendToLoginOrShowTheirText() {
        // Code 102 is below 1000, so it passes: false is returned and no banner appears.
        assertFalse(verify("{\"resultCode\":\"102\",\"resultMessage\":\"Logged in\"}"));
        assertNull(banner());

        for (String code : new String[] {"1009", "1020"}) {
            // A session is stored before each reply so the test can see codes 1009 and 1020 clear
            // it to empty, show the server's own message and start LoginActivity.
            PreferencesUtils.putString(activity, "session", "s1");
            assertTrue(verify("{\"resultCode\":\"" + code + "\",\"resultMessage\":\"Please log in " + code + "\"}"));
            assertEquals("", PreferencesUtils.getString(activity, "session", ""));
            assertEquals("Please log in " + code, banner());
            assertEquals(LoginActivity.class.getName(), nextStarted());
        }

        // For 1017 the shown text is not the empty server message but the result_code_1017
        // resource formatted with thawTime from dataCollection.
        assertTrue(verify("{\"resultCode\":\"1017\",\"resultMessage\":\"\",\"dataCollection\":{\"thawTime\":\"2027-01-02 10:00\"}}"));
        assertEquals(activity.getString(R.string.result_code_1017, "2027-01-02 10:00"), banner());

        // A code with no special handling and an empty message falls back to the generic
        // request-failure text.
        assertTrue(verify("{\"resultCode\":\"7777\",\"resultMessage\":\"\"}"));
        assertEquals(activity.getString(R.string.http_request_fail), banner());
    }

    @Test
    public void lowBalanceOffersRecharge() {
        // 5013 opens a dialog whose message is the low-balance resource text.
        assertTrue(verify("{\"resultCode\":\"5013\",\"resultMessage\":\"\"}"));
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.result_code_5013),
                ((TextView) dialog.findViewById(R.id.custom_dialog_message)).getText().toString());
        // Tapping the positive button must both close the dialog and start RechargeActivity.
        dialog.findViewById(R.id.custom_dialog_positive).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(RechargeActivity.class.getName(), nextStarted());
    }
}
