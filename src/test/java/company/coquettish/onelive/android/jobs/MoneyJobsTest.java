/*
 * Checks the money screens of a logged-in user: top-up through the billing service, withdrawals
 * with binding a payout email after a password check, and the titles of the bill list and notice
 * pages. setUp starts the backend, seeds one user with 250 credits and logs that user in before
 * each test; tearDown calls stopAll(). Results are read from screen texts, from the backend
 * balance and, for the purchase, from log lines.
 */
package company.coquettish.onelive.android.jobs;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.android.vending.billing.InAppBillingService;

import company.coquettish.onelive.android.R;
import company.coquettish.onelive.android.util.PreferencesUtils;
import company.coquettish.onelive.android.view.activity.BillListActivity;
import company.coquettish.onelive.android.view.activity.BindingPaypalActivity;
import company.coquettish.onelive.android.view.activity.NoticeActivity;
import company.coquettish.onelive.android.view.activity.RechargeActivity;
import company.coquettish.onelive.android.view.activity.VerifyPasswordActivity;
import company.coquettish.onelive.android.view.activity.WithdrawalsActivity;
import company.coquettish.onelive.backend.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import static company.coquettish.onelive.backend.JobsSupport.follow;
import static company.coquettish.onelive.backend.JobsSupport.logIn;
import static company.coquettish.onelive.backend.JobsSupport.start;
import static company.coquettish.onelive.backend.JobsSupport.stopAll;
import static company.coquettish.onelive.backend.JobsSupport.tap;
import static company.coquettish.onelive.backend.JobsSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Top-up, withdrawals, the bill list and the notice page of a logged-in user. */
@RunWith(RobolectricTestRunner.class)
public class MoneyJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Backend id of the user seeded in setUp, used to check the balance after the purchase
     * attempt.
     */
    private int ann;

    @Before
    public void setUp() throws Exception {
        start();
        ann = Backend.addUser("ann@example.com", "secret1", "Ann", "1", "30");
        Backend.credit(ann, 250);
        logIn("ann@example.com", "secret1");
    }

    @After
    public void tearDown() {
        stopAll();
    }

    /**
     * Reads the text of a TextView on the given activity; the id must name a TextView.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void rechargeShowsTheOptionsAndBalanceThenEndsUnpaidAtTheBillingService() throws Exception {
        // the Play billing service as the system binds it
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, InAppBillingService.class),
                Robolectric.buildService(InAppBillingService.class).create().get().onBind(null));
        RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class, new Intent(app, RechargeActivity.class)).setup().get();
        RecyclerView options = (RecyclerView) recharge.findViewById(R.id.rclv_recharge);
        // The screen shows three top-up options and the seeded balance of 250.
        waitUntil(() -> options.getChildCount() == 3 && "250".equals(text(recharge, R.id.tv_diamonds_num)));
        assertEquals("$4.99", ((TextView) options.getChildAt(1).findViewById(R.id.tv_dollar)).getText().toString());

        tap(options, options.getChildAt(1));
        waitUntil(() -> options.getChildAt(1).findViewById(R.id.view_recharge).isSelected());
        recharge.findViewById(R.id.btn_recharge_wallet).performClick();
        // The purchase is expected to fail at the billing service, so the balance stays 250 on the
        // backend and on screen.
        waitUntil(() -> logged("recharge Purchase isFailure"));
        assertTrue(logged("Unable to buy item"));
        assertEquals(250, Backend.money(ann));
        assertEquals("250", text(recharge, R.id.tv_diamonds_num));
    }

    /**
     * Matches a fragment of any message under any tag, unlike the exact, tag-bound check in the
     * home tests.
     */
    private static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void withdrawalsListsItsStatementsAndBindsAPaypalEmailAfterThePasswordCheck() throws Exception {
        WithdrawalsActivity withdrawals = Robolectric.buildActivity(WithdrawalsActivity.class, new Intent(app, WithdrawalsActivity.class)).setup().get();
        RecyclerView statements = (RecyclerView) withdrawals.findViewById(R.id.withdrawals_statement);
        // There is one statement row for each string in withdrawals_statements.
        assertEquals(withdrawals.getResources().getStringArray(R.array.withdrawals_statements).length, statements.getAdapter().getItemCount());
        waitUntil(() -> withdrawals.getString(R.string.withdrawals_no_email).equals(text(withdrawals, R.id.withdrawals_email)));

        withdrawals.findViewById(R.id.withdrawals_mail_btn).performClick();
        // Binding a payout email goes through VerifyPasswordActivity first; the right password
        // opens BindingPaypalActivity.
        VerifyPasswordActivity verify = follow(withdrawals, VerifyPasswordActivity.class);
        ((EditText) verify.findViewById(R.id.avp_password)).setText("secret1");
        verify.findViewById(R.id.avp_confirm_btn).performClick();
        BindingPaypalActivity binding = follow(verify, BindingPaypalActivity.class);
        ((EditText) binding.findViewById(R.id.apm_mail1)).setText("ann.pay@example.com");
        ((EditText) binding.findViewById(R.id.apm_mail2)).setText("ann.pay@example.com");
        binding.findViewById(R.id.apm_confirm_btn).performClick();
        // The withdrawals screen, still open below, must show the bound address, and the binding
        // screen must finish.
        waitUntil(() -> "ann.pay@example.com".equals(text(withdrawals, R.id.withdrawals_email)));
        assertTrue(binding.isFinishing());
    }

    @Test
    public void billListAndNoticePageOpenWithTheirTitles() {
        // The bill list title is formatted from the stored "money" value, so it is set before the
        // screen is built.
        PreferencesUtils.putString(app, "money", "250");
        BillListActivity bills = Robolectric.buildActivity(BillListActivity.class,
                new Intent(app, BillListActivity.class).putExtra("billListType", 0)).setup().get();
        assertEquals(bills.getString(R.string.bill_list_title_money, "250"), text(bills, R.id.title));
        NoticeActivity notices = Robolectric.buildActivity(NoticeActivity.class, new Intent(app, NoticeActivity.class)).setup().get();
        assertEquals(notices.getString(R.string.notice), text(notices, R.id.title));
    }
}
