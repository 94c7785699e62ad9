/*
 * Shows a full-window screen that asks the user to re-enter the password for the e-mail stored in
 * preferences, then posts both to a password-check service. onCreate runs initViews, setListeners
 * and initData in that order: the masked e-mail and labels are shown first, then listeners enable
 * the confirm button only when the password is long enough. A confirm tap calls checkPassword,
 * whose callback reads the action and eMail fields set in initViews. Depending on action, it
 * closes the screen, opens the PayPal binding screen, messages WithdrawalsActivity's handler or
 * sends a broadcast.
 */
package company.coquettish.onelive.android.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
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
import company.coquettish.onelive.android.util.LogUtil;
import company.coquettish.onelive.android.util.PreferencesUtils;
import company.coquettish.onelive.android.util.ValidateUtil;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Response;

public class VerifyPasswordActivity extends BaseAppCompatActivity implements View.OnClickListener {
    /**
     * Key for the int extra that initViews reads into action.
     */
    public static String ACTION = "ACTION";

    @BindView(R.id.avp_other)
    View avp_other;

    @BindView(R.id.avp_title)
    TextView avp_title;

    @BindView(R.id.avp_close)
    ImageView avp_close;

    @BindView(R.id.avp_account)
    TextView avp_account;

    @BindView(R.id.avp_account_hint)
    TextView avp_account_hint;

    @BindView(R.id.avp_password)
    EditText avp_password;

    @BindView(R.id.avp_password_img)
    ImageView avp_password_img;

    @BindView(R.id.avp_confirm_btn)
    Button avp_confirm_btn;

    /**
     * Selects the step taken after verifyResult returns false: 1 only closes, 2 opens
     * BindingPaypalActivity, 3 messages WithdrawalsActivity and 4 broadcasts. Any other value
     * leaves the screen open.
     */
    private int action = 1;
    /**
     * E-mail saved under the preference key "email", or an empty string when none is stored. It is
     * sent unmasked along with the password.
     */
    private String eMail = null;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.item_verify_password_dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;   //宽度占满屏
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;  //高度占全屏
        dialogWindow.setAttributes(lp);

        // All three calls dereference the @BindView fields, so they must run after those fields
        // are bound.
        initViews();
        setListeners();
        initData();
    }


    private void initViews(){
        action = this.getIntent().getIntExtra(ACTION,1);
        eMail = PreferencesUtils.getString(context, "email", "");
        String maskedEmail= eMail;
        int atIndex = maskedEmail.lastIndexOf("@");
        // 隐藏邮箱@前的部分字符
        if(eMail.length() >4 && atIndex >= 0){
            String maskedPart = atIndex > 3 ? maskedEmail.substring(3, atIndex) : "";
            if(maskedPart != null && maskedPart.length() > 0){
                maskedEmail = eMail.substring(0, 3) + "****" + eMail.substring(atIndex);
            } else {
                maskedEmail = "****" + eMail.substring(atIndex);
            }
        }
        avp_title.setText(String.format(getString(R.string.res_verify_password_title), maskedEmail));
        avp_account.setText(getString(R.string.res_verify_password_account));
        avp_confirm_btn.setText(getString(R.string.res_verify_password_confirm));
        // The button starts unselected and, after setListeners, unclickable, until at least six
        // characters are typed.
        avp_confirm_btn.setSelected(false);
    }
    private void setListeners(){
        avp_other.setOnClickListener(this);
        avp_close.setOnClickListener(this);
        avp_password_img.setOnClickListener(this);
        avp_confirm_btn.setOnClickListener(this);
        // This must come after setOnClickListener, which makes a view clickable again. Reversing
        // the two would let the button submit before any password is typed.
        avp_confirm_btn.setClickable(false);

        // The button state is recomputed on every edit, so deleting back below six characters
        // disables it again. Only the full text length counts, not the change arguments.
        avp_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (avp_password.getText().length() >= 6) {
                    avp_confirm_btn.setSelected(true);
                    avp_confirm_btn.setClickable(true);
                }else{
                    avp_confirm_btn.setSelected(false);
                    avp_confirm_btn.setClickable(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
    private void initData(){

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.avp_other:
            // avp_other and the close icon both finish without sending any request.
            case R.id.avp_close: {
                finish();
                break;
            }
            case R.id.avp_password_img: {
                avp_password.setInputType(0);// 重设(先设置为0)
                // The icon's selected state doubles as the visibility flag. Selected shows the
                // password as plain text; unselected masks it again.
                avp_password_img.setSelected(avp_password_img.isSelected() ? false : true);
                if (avp_password_img.isSelected()) {
                    avp_password.setInputType(EditorInfo.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    avp_password.setInputType(EditorInfo.TYPE_TEXT_VARIATION_PASSWORD | EditorInfo.TYPE_CLASS_TEXT);
                }
                avp_password.setSelection(avp_password.getText().toString().length());// 设置光标的位置
                break;
            }
            case R.id.avp_confirm_btn: {
               // Reached only while the button is clickable, that is, while the password has at
               // least six characters.
               checkPassword();
                break;
            }
            default: {

                break;
            }
        }
    }

    private void checkPassword() {
        // The request is a flat form map: a JSON-serialized HttpHead under "head", plus the stored
        // e-mail and the typed password exactly as entered.
        HashMap<String, String> map = new HashMap<>();
        String head = GsonUtil.objectToJson(new HttpHead(this));
        map.put("head", head);
        String url = "http://user.service.example:8080/user/userLogin/checkPassword.do";
        map.put("email",eMail);
        map.put("password",avp_password.getText().toString());
        // enqueue returns immediately, and the outcome is handled later in success.
        Call<BaseModel<String>> call = ServiceGenerator.createService(ApiInterface.class).postString(url, map);
        call.enqueue(new ResponseCallBack<BaseModel<String>>(context, false, "") {
            @Override
            public void success(Response<BaseModel<String>> response) {
                // A false result from verifyResult leads to the step chosen by action. A true
                // result keeps the screen open and shows the response body's result message in
                // avp_account_hint.
                if (!ValidateUtil.verifyResult(VerifyPasswordActivity.this.context,response)) {
                    LogUtil.error("*******action:" + action, null);
                    if (action == 1) {
                        finish();
                    } else if (action == 2) {
                        Intent intent = new Intent(VerifyPasswordActivity.this.context, BindingPaypalActivity.class);
                        startActivity(intent);
                        finish();
                    }else if(action == 3){
                        // Notifies WithdrawalsActivity through its static handler with what = 1,
                        // then closes.
                        Message msg = new Message();
                        msg.what = 1;
                        WithdrawalsActivity.handler.sendMessage(msg);
                        finish();
                    }else if (action == 4){
                        Intent intent = new Intent();
                        // Receivers registered for this action string are notified. The broadcast
                        // carries no extras.
                        intent.setAction("android.intent.action.unbind_withdraw_mail");
                        sendBroadcast(intent);
                        finish();
                    }
                }else{
                    avp_account_hint.setVisibility(View.VISIBLE);
                    avp_account_hint.setText(response.body().getResultMessage());
                }
            }
        });
    }
}
