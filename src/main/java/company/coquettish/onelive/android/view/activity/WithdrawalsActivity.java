/*
 * Shows the withdrawal balance, the bound e-mail and a fixed list of notes. Binding, withdrawing
 * and unbinding all go through VerifyPasswordActivity first. getWithdrawalInfo loads the balance
 * and e-mail and sets up the buttons, while the buttons only open password verification. After
 * verification, either message 1 arrives on the static handler, which posts a withdrawal, or a
 * broadcast arrives that reloads the info or posts an unbind. Each successful post reloads the
 * info.
 */
package company.coquettish.onelive.android.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import company.coquettish.onelive.android.R;
import company.coquettish.onelive.android.httprequest.HttpHead;
import company.coquettish.onelive.android.httprequest.ResponseCallBack;
import company.coquettish.onelive.android.httprequest.ServiceGenerator;
import company.coquettish.onelive.android.interfaces.ApiInterface;
import company.coquettish.onelive.android.model.BaseDataModel;
import company.coquettish.onelive.android.model.BaseModel;
import company.coquettish.onelive.android.model.RedEnvelope;
import company.coquettish.onelive.android.util.GsonUtil;
import company.coquettish.onelive.android.util.StringUtils;
import company.coquettish.onelive.android.util.ToastUtil;
import company.coquettish.onelive.android.util.ValidateUtil;
import company.coquettish.onelive.android.view.adapter.WithdrawsStatementAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 提现：余额、绑定的 PayPal 邮箱、提现说明；绑定、提现、解绑都要先验证密码
 */
public class WithdrawalsActivity extends BaseAppCompatActivity implements View.OnClickListener {

    // VerifyPasswordActivity 验证通过后发 what 1：提现
    public static Handler handler;

    private TextView tvMoney;
    private TextView tvEmail;
    private Button btnMail;
    private Button btnWithdraw;
    /**
     * Filled by getWithdrawalInfo; blank means no e-mail is bound. It selects the verify action
     * and is sent with every post.
     */
    private String withdrawalEmail;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_withdrawals;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title.setText(R.string.withdrawals_title);
        tvMoney = (TextView) findViewById(R.id.withdrawals_money);
        tvEmail = (TextView) findViewById(R.id.withdrawals_email);
        btnMail = (Button) findViewById(R.id.withdrawals_mail_btn);
        btnWithdraw = (Button) findViewById(R.id.withdrawals_btn);
        btnMail.setOnClickListener(this);
        btnWithdraw.setOnClickListener(this);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.withdrawals_statement);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The notes come from a string array resource, copied into a mutable list for the adapter.
        recyclerView.setAdapter(new WithdrawsStatementAdapter(
                new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.withdrawals_statements)))));

        // The static field is reassigned on each onCreate, so messages reach the latest instance
        // of this screen.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Any other what value is ignored.
                if (msg.what == 1) {
                    postWithdrawal("http://payment.streamapp.example:8082/payment/withdrawal/isLogin/withdrawal.do");
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.update_withdraw_mail");
        filter.addAction("android.intent.action.unbind_withdraw_mail");
        registerReceiver(mBroadcastReceiver, filter);
        getWithdrawalInfo();
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The update action, or any other action reaching this receiver, reloads the info.
            if ("android.intent.action.unbind_withdraw_mail".equals(intent.getAction())) {
                postWithdrawal("http://payment.streamapp.example:8082/payment/withdrawal/isLogin/unbindWithdrawalEmail.do");
            } else {
                getWithdrawalInfo();
            }
        }
    };

    @Override
    public void onClick(View v) {
        // The button decides the action passed to VerifyPasswordActivity: 3 for withdraw. For the
        // mail button it is 2 when no e-mail is bound and 4 when one is, matching the bind or
        // unbind label set in getWithdrawalInfo.
        Intent intent = new Intent(this, VerifyPasswordActivity.class);
        if (v.getId() == R.id.withdrawals_btn) {
            intent.putExtra(VerifyPasswordActivity.ACTION, 3);
        } else {
            intent.putExtra(VerifyPasswordActivity.ACTION, StringUtils.isBlank(withdrawalEmail) ? 2 : 4);
        }
        startActivity(intent);
    }

    /**
     * 余额与绑定的提现邮箱
     */
    private void getWithdrawalInfo() {
        HashMap<String, String> map = new HashMap<>();
        map.put("head", GsonUtil.objectToJson(new HttpHead(context)));
        Call<BaseDataModel<RedEnvelope>> call = ServiceGenerator.createService(ApiInterface.class)
                .getRedEnvelopeTime("http://payment.streamapp.example:8082/payment/withdrawal/isLogin/getWithdrawalInfo.do", map);
        call.enqueue(new ResponseCallBack<BaseDataModel<RedEnvelope>>(context, true, "") {
            @Override
            public void success(Response<BaseDataModel<RedEnvelope>> response) {
                // A false result from ValidateUtil.verifyResult is treated as success here. With
                // no data, the views keep their previous values.
                if (!ValidateUtil.verifyResult(context, response) && response.body().getDataCollection() != null) {
                    RedEnvelope info = response.body().getDataCollection();
                    withdrawalEmail = info.getWithdrawalEmail();
                    tvMoney.setText(info.getWithdrawalMoney());
                    // A blank e-mail means unbound. For example, an empty e-mail shows the
                    // no-email text, labels the mail button bind and disables withdraw.
                    boolean bound = !StringUtils.isBlank(withdrawalEmail);
                    tvEmail.setText(bound ? withdrawalEmail : getString(R.string.withdrawals_no_email));
                    btnMail.setText(bound ? R.string.withdrawals_unbind : R.string.withdrawals_bind);
                    btnWithdraw.setEnabled(bound);
                }
            }
        });
    }

    /**
     * 提现或解绑邮箱，成功后刷新
     */
    private void postWithdrawal(String url) {
        HashMap<String, String> map = new HashMap<>();
        map.put("head", GsonUtil.objectToJson(new HttpHead(context)));
        // Both the withdrawal and the unbind request carry whatever e-mail the last
        // getWithdrawalInfo stored.
        map.put("email", withdrawalEmail);
        Call<BaseModel<String>> call = ServiceGenerator.createService(ApiInterface.class).postString(url, map);
        call.enqueue(new ResponseCallBack<BaseModel<String>>(context, true, "") {
            @Override
            public void success(Response<BaseModel<String>> response) {
                // On success, the server's message is shown as a toast and the info is reloaded,
                // so the balance and e-mail follow the change.
                if (!ValidateUtil.verifyResult(context, response)) {
                    ToastUtil.customToast(context, response.body().getResultMessage(), 2);
                    getWithdrawalInfo();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver and any pending handler messages are dropped with the screen, but the
        // static field keeps the last handler object.
        unregisterReceiver(mBroadcastReceiver);
        handler.removeCallbacksAndMessages(null);
    }
}
