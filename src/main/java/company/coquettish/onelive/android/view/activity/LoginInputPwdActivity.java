/*
 * Runs the second login step; the account extra is both the email sent and the screen title.
 * Sign-in posts the email and trimmed password. An accepted reply marks the login type, saves the
 * returned LoginInfo through ControlDataUtil, broadcasts action_login and a toast message, then
 * closes LoginActivity and itself. A rejected reply with a body shows the server's message under
 * the password field. The forgot-password button reuses RegisterActivity with "1".
 */
package company.coquettish.onelive.android.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import company.coquettish.onelive.android.R;
import company.coquettish.onelive.android.httprequest.HttpHead;
import company.coquettish.onelive.android.httprequest.ResponseCallBack;
import company.coquettish.onelive.android.httprequest.ServiceGenerator;
import company.coquettish.onelive.android.interfaces.ApiInterface;
import company.coquettish.onelive.android.model.BaseDataModel;
import company.coquettish.onelive.android.model.LoginInfo;
import company.coquettish.onelive.android.util.AppManager;
import company.coquettish.onelive.android.util.ControlDataUtil;
import company.coquettish.onelive.android.util.GsonUtil;
import company.coquettish.onelive.android.util.PreferencesUtils;
import company.coquettish.onelive.android.util.StringUtils;
import company.coquettish.onelive.android.util.ValidateUtil;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 登录第二步：输入密码
 */
public class LoginInputPwdActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private EditText etPassword;
    private TextView tvPasswordTips;
    private String accountStr;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_login_input_pwd;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set by LoginActivity from the email it validated.
        accountStr = getIntent().getStringExtra("account");
        title.setText(accountStr);
        etPassword = (EditText) findViewById(R.id.login_password);
        tvPasswordTips = (TextView) findViewById(R.id.login_password_tip);
        findViewById(R.id.login_sign_in).setOnClickListener(this);
        findViewById(R.id.login_forget_pwd).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_sign_in:
                doLogin();
                break;
            case R.id.login_forget_pwd:
                RegisterActivity.skipIntent(this, accountStr, "1");
                break;
        }
    }

    private void doLogin() {
        HashMap<String, String> map = new HashMap<>();
        map.put("head", GsonUtil.objectToJson(new HttpHead(context)));
        map.put("email", accountStr);
        map.put("password", etPassword.getText().toString().trim());

        Call<BaseDataModel<LoginInfo>> call = ServiceGenerator.createService(ApiInterface.class)
                .login("http://user.app-backend.example:8080/user/userLogin/userLogin.do", map);
        call.enqueue(new ResponseCallBack<BaseDataModel<LoginInfo>>(context, true, "") {
            @Override
            public void success(Response<BaseDataModel<LoginInfo>> response) {
                if (!ValidateUtil.verifyResult(LoginInputPwdActivity.this, response)) {
                    // This path writes "2" to isThirdLogin; MainActivity removes that key with the
                    // other user keys on logout.
                    PreferencesUtils.putString(context, "isThirdLogin", "2");
                    ControlDataUtil.saveData(context, response.body().getDataCollection());
                    // saveData runs before the broadcast, so MainActivity's action_login handler,
                    // which reloads pages and starts the socket service, sees the saved data.
                    sendBroadcast(new Intent("action_login"));
                    //登录成功发送广播消息
                    Intent toastIntent = new Intent("android.intent.action.login.toast");
                    // The toast text is looked up from the result code; MainActivity shows it when
                    // this action arrives.
                    toastIntent.putExtra("loginToast", StringUtils.getResString(context, response.body().getResultCode()));
                    sendBroadcast(toastIntent);
                    // Also closes the email step, so going back after sign-in does not return to
                    // login.
                    AppManager.getAppManager().finishActivity(LoginActivity.class);
                    finish();
                } else if (response.body() != null) {
                    tvPasswordTips.setVisibility(View.VISIBLE);
                    tvPasswordTips.setText(response.body().getResultMessage());
                }
            }
        });
    }
}
