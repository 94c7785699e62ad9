/*
 * Runs the first login step: checks the email's format locally, then asks the server whether it is
 * registered. A registered address opens LoginInputPwdActivity with the email as the account
 * extra; any other reply opens RegisterActivity through skipIntent with "0". This screen stays
 * open, and LoginInputPwdActivity closes it through AppManager after a successful sign-in.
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
import company.coquettish.onelive.android.model.BaseModel;
import company.coquettish.onelive.android.util.GsonUtil;
import company.coquettish.onelive.android.util.StringUtils;
import company.coquettish.onelive.android.util.ValidateUtil;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 登录第一步：输入邮箱，已注册的去输入密码，未注册的去注册
 */
public class LoginActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private EditText etEmail;
    private TextView tvEmailTips;
    private Button btnNext;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        etEmail = (EditText) findViewById(R.id.login_email);
        tvEmailTips = (TextView) findViewById(R.id.login_email_tip);
        btnNext = (Button) findViewById(R.id.login_next);
        title.setText(getString(R.string.login_title));
        btnNext.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.login_next) {
            String email = etEmail.getText().toString().trim();
            // An invalid format only shows the tip and sends no request; a later valid entry hides
            // the tip again.
            if (!StringUtils.isEmail(email)) {
                tvEmailTips.setVisibility(View.VISIBLE);
                return;
            }
            tvEmailTips.setVisibility(View.GONE);
            validateRegister(email);
        }
    }

    /**
     * 验证邮箱是否已注册：dataCollection 为 "1" 表示已注册
     */
    private void validateRegister(final String email) {
        HashMap<String, String> map = new HashMap<>();
        map.put("head", GsonUtil.objectToJson(new HttpHead(context)));
        map.put("email", email);
        Call<BaseModel> call = ServiceGenerator.createService(ApiInterface.class)
                .validateRegister("http://user.app-backend.example:8080/user/userRegister/validateRegister.do", map);
        // Inside the anonymous callback, verifyResult gets LoginActivity.this explicitly, since a
        // plain this would be the callback.
        call.enqueue(new ResponseCallBack<BaseModel>(context, true, "") {
            @Override
            public void success(Response<BaseModel> response) {
                if (!ValidateUtil.verifyResult(LoginActivity.this, response)) {
                    // Comparing text forms means a numeric 1 and the string "1" both count as
                    // registered; any other value goes to registration.
                    if ("1".equals(String.valueOf(response.body().getDataCollection()))) {
                        Intent intent = new Intent(context, LoginInputPwdActivity.class);
                        intent.putExtra("account", email);
                        startActivity(intent);
                    } else {
                        // "0" is passed here, while LoginInputPwdActivity's forgot-password button
                        // passes "1" for the same account.
                        RegisterActivity.skipIntent(LoginActivity.this, email, "0");
                    }
                }
            }
        });
    }
}
