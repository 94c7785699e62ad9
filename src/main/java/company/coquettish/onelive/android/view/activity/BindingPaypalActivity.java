/*
 * Full-screen form for entering a PayPal withdrawal email twice. verifyText runs on every change
 * to either field. The first field must pass StringUtils.isEmail and the second must equal the
 * first, and confirm is clickable only when both hold. Confirm posts the first address with the
 * JSON head to the haveWithdrawalEmail endpoint. On success it broadcasts
 * "android.intent.action.update_withdraw_mail" and finishes; otherwise it toasts the server
 * message.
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
import company.coquettish.onelive.android.util.ToastUtil;
import company.coquettish.onelive.android.util.ValidateUtil;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class BindingPaypalActivity extends BaseAppCompatActivity implements
        View.OnClickListener {
    @BindView(R.id.apm_title)
    TextView apm_title;
    @BindView(R.id.apm_other)
    View apm_other;
    @BindView(R.id.apm_close)
    ImageView apm_close;
    @BindView(R.id.apm_mail1_img)
    ImageView apm_mail1_img;
    @BindView(R.id.apm_remind_text)
    TextView apm_remind_text;
    @BindView(R.id.apm_mail1)
    EditText apm_mail1;
    @BindView(R.id.apm_account1_hint)
    TextView apm_account1_hint;
    @BindView(R.id.apm_account1)
    TextView apm_account1;
    @BindView(R.id.apm_mail2)
    EditText apm_mail2;
    @BindView(R.id.apm_mail2_img)
    ImageView apm_mail2_img;
    @BindView(R.id.apm_account2_hint)
    TextView apm_account2_hint;
    @BindView(R.id.apm_account2)
    TextView apm_account2;
    @BindView(R.id.apm_confirm_btn)
    Button apm_confirm_btn;



    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_binding_paypal;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);

        // initViews runs before the watchers are attached, so no check fires on open. The button
        // stays off because of the setClickable(false) in setListeners.
        initViews();
        setListeners();
        initData();
    }

    private void initViews() {
        apm_title.setText(getString(R.string.binding_paypal_title));
        apm_account1.setText(getString(R.string.binding_paypal_account));
        apm_account1_hint.setText(getString(R.string.binding_paypal_account_hint));
        apm_account1_hint.setVisibility(View.GONE);
        apm_account2.setText(getString(R.string.binding_paypal_account_again));
        apm_account2_hint.setText(getString(R.string.binding_paypal_account_again_hint));
        apm_account2_hint.setVisibility(View.GONE);
        apm_confirm_btn.setText(getString(R.string.binding_paypal_confirm));
        apm_remind_text.setText(getString(R.string.binding_paypal_remind));
    }

    /**
     * 验证邮箱
     */
    private void verifyText() {
        String mail1 = apm_mail1.getText().toString();
        String mail2 = apm_mail2.getText().toString();

        if (mail1.length() > 0) {
            apm_mail1_img.setVisibility(View.VISIBLE);
            if (StringUtils.isEmail(mail1)) {
                apm_mail1_img.setSelected(true);
                apm_account1_hint.setVisibility(View.GONE);
            } else {
                apm_mail1_img.setSelected(false);
                apm_account1_hint.setVisibility(View.VISIBLE);
            }
        } else {
            apm_mail1_img.setVisibility(View.GONE);
            apm_account1_hint.setVisibility(View.GONE);
        }
        if (mail2.length() > 0) {
            apm_mail2_img.setVisibility(View.VISIBLE);
            // The second field is only compared with the first, so its icon can be selected even
            // when the first field is not a valid email. The button check below covers both.
            if (mail1.equals(mail2)) {
                apm_mail2_img.setSelected(true);
                apm_account2_hint.setVisibility(View.GONE);

            } else {
                apm_mail2_img.setSelected(false);
                apm_account2_hint.setVisibility(View.VISIBLE);
            }
        } else {
            apm_mail2_img.setVisibility(View.GONE);
            apm_account2_hint.setVisibility(View.GONE);
        }
        // This is the only gate for confirm: a valid first address and an exact match in the
        // second.
        if (StringUtils.isEmail(mail1)&&mail1.equals(mail2)) {
            apm_confirm_btn.setSelected(true);
            apm_confirm_btn.setClickable(true);
        } else {
            apm_confirm_btn.setSelected(false);
            apm_confirm_btn.setClickable(false);
        }
    }

    private void setListeners() {
        apm_other.setOnClickListener(this);
        apm_close.setOnClickListener(this);
        apm_mail1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                verifyText();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        apm_mail2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                verifyText();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        apm_confirm_btn.setOnClickListener(this);
        // setOnClickListener makes a view clickable, so the flag is reset right after it until
        // verifyText allows the tap.
        apm_confirm_btn.setClickable(false);
    }

    private void initData() {
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.apm_close:
            case R.id.apm_other:
                finish();
                break;
            case R.id.apm_confirm_btn:
                haveWithdrawalEmail();
                break;
        }
    }

    public  void haveWithdrawalEmail(){
        // Only the first field is sent. The button gate ensured it matched the second field when
        // confirm became clickable.
        String eMail=apm_mail1.getText().toString();
        Map<String,String> map=new HashMap<>();
        String head = GsonUtil.objectToJson(new HttpHead(this));
        map.put("head",head);
        String url="http://payment.streamapp.example:8082/payment/withdrawal/isLogin/haveWithdrawalEmail.do";
        map.put("email", eMail);
        ApiInterface apiInterface= ServiceGenerator.createService(ApiInterface.class);
        Call<BaseModel<String>> call=apiInterface.postString(url,map);
        ResponseCallBack<BaseModel<String>> callBack=new ResponseCallBack<BaseModel<String>>(this,false,"") {
            @Override
            public void success(Response<BaseModel<String>> response) {
                if(!ValidateUtil.verifyResult(context,response)){
                    Intent intent = new Intent();
                    // Notifies receivers registered for this action that the withdrawal email
                    // changed, then closes the form.
                    intent.setAction("android.intent.action.update_withdraw_mail");
                    sendBroadcast(intent);
                    finish();
                }else if (response.body() != null) {
                    // For error codes, the server message is toasted after any prompt ValidateUtil
                    // has shown for that code.
                    ToastUtil.customToast(context, response.body().getResultMessage(),3);
                }

            }
        };
        call.enqueue(callBack);
    }

}
