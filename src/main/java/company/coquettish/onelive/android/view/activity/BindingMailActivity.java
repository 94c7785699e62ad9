/*
 * Full-screen form where the user enters an email address. verifyEMail runs on every text change
 * and on open, when the "account" extra is filled in, and it sets the hint, the clear icon and
 * whether confirm is clickable. Confirm posts the address and a JSON "head" to the sendMailCode
 * endpoint through Retrofit. When ValidateUtil reports success, RegisterActivity opens with the
 * email as "account" and loginType "4". The close icon and the outer area both finish the screen.
 */
package company.coquettish.onelive.android.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import company.coquettish.onelive.android.R;
import company.coquettish.onelive.android.httprequest.HttpHead;
import company.coquettish.onelive.android.httprequest.ResponseCallBack;
import company.coquettish.onelive.android.httprequest.ServiceGenerator;
import company.coquettish.onelive.android.interfaces.ApiInterface;
import company.coquettish.onelive.android.model.BaseModel;
import company.coquettish.onelive.android.util.GsonUtil;
import company.coquettish.onelive.android.util.StringUtils;
import company.coquettish.onelive.android.util.ValidateUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class BindingMailActivity extends BaseAppCompatActivity implements
        View.OnClickListener {
    @BindView(R.id.abm_title)
    TextView abm_title;
    @BindView(R.id.abm_other)
    View abm_other;
    @BindView(R.id.abm_close)
    ImageView abm_close;
    @BindView(R.id.abm_account)
    TextView abm_account;
    @BindView(R.id.abm_account_hint)
    TextView abm_account_hint;
    @BindView(R.id.abm_password_img)
    ImageView abm_password_img;
    @BindView(R.id.abm_email)
    EditText abm_email;
    @BindView(R.id.abm_confirm_btn)
    Button abm_confirm_btn;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_binding_mail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stretches the window to match the parent in both directions.
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
        // Listeners are set before initViews, so the setText there also fires the TextWatcher.
        // Also, setOnClickListener makes the button clickable, and the later verifyEMail calls
        // reset that flag to match the field.
        setListeners();
        initViews();
        initData();
    }

    private void initViews() {
        abm_title.setText(getString(R.string.binding_mail_title));
        abm_account.setText(getString(R.string.binding_mail_account));
        abm_confirm_btn.setText(getString(R.string.binding_mail_confirm));
        abm_account_hint.setText(getString(R.string.binding_mail_account_hint));
        abm_confirm_btn.setSelected(false);
        // Any exception here is swallowed. A missing extra sets null text, which shows as an empty
        // field.
        try {
            String account = getIntent().getStringExtra("account");
            abm_email.setText(account);
            verifyEMail();
        } catch (Exception e){
        }

    }

    private void setListeners() {
        abm_confirm_btn.setOnClickListener(this);
        abm_close.setOnClickListener(this);
        abm_other.setOnClickListener(this);
        abm_password_img.setOnClickListener(this);
        abm_email.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                verifyEMail();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
    /**
     * 验证邮箱
     */
    public void verifyEMail(){
        // There are three states. Empty: hint and icon are hidden and the button is off. Valid per
        // StringUtils.isEmail: hint is hidden, icon is selected and the button is on. Anything
        // else: hint is shown, icon is unselected and the button is off.
        String email=abm_email.getText().toString();
        if(email.length()>0){
            if(StringUtils.isEmail(email)){
                abm_account_hint.setVisibility(View.GONE);
                abm_password_img.setVisibility(View.VISIBLE);
                abm_password_img.setSelected(true);

                abm_confirm_btn.setSelected(true);
                // Clickable is what lets the confirm tap reach onClick. The selected flag only
                // changes how the button looks.
                abm_confirm_btn.setClickable(true);
            }else{
                abm_account_hint.setVisibility(View.VISIBLE);
                abm_password_img.setVisibility(View.VISIBLE);
                abm_password_img.setSelected(false);

                abm_confirm_btn.setSelected(false);
                abm_confirm_btn.setClickable(false);
            }
        }else{
            abm_account_hint.setVisibility(View.GONE);
            abm_password_img.setVisibility(View.GONE);
            abm_password_img.setSelected(false);

            abm_confirm_btn.setSelected(false);
            abm_confirm_btn.setClickable(false);

        }
    }

    private void initData() {
    }

        @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.abm_close:
            case R.id.abm_other:
                finish();
                break;
            case R.id.abm_password_img:
                // Clearing the field fires the TextWatcher, which returns the form to the empty
                // state.
                abm_email.setText("");
                break;
            case R.id.abm_confirm_btn:
                String email=abm_email.getText().toString();
                getEmailCode(email);
                break;
        }
    }

    private void getEmailCode(final String email) {

        // The "head" value is the HttpHead for this context serialized to JSON, sent next to the
        // email.
        Map<String, String> map = new HashMap<String, String>();

        String head = GsonUtil.objectToJson(new HttpHead(context));
        map.put("head", head);
        String url="http://user.streamapp.example:8080/user/userRegister/sendMailCode.do";
        map.put("email", email);

        ApiInterface apiInterface = ServiceGenerator.createService(ApiInterface.class);
        Call<BaseModel> call = apiInterface.getEmailCode(url,map);
        //创建请求
        ResponseCallBack<BaseModel> responseCallBack=new ResponseCallBack<BaseModel>(context, false,"") {
            @Override
            public void success(Response<BaseModel> response) {
                // verifyResult returns false on success. On failure it has already shown its own
                // prompt, so nothing more is done here.
                if(!ValidateUtil.verifyResult(context,response)) {
                    Intent intent = new Intent(context, RegisterActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("account", email);
                    bundle.putString("loginType", "4");
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }

            @Override
            public void networkError(IOException e) {
                // Network errors fall through to ResponseCallBack's default handling.
                super.networkError(e);
            }
        };
        call.enqueue(responseCallBack);
    }

}
