/*
 * Edits the user's nickname and self-introduction. onCreate fills both fields from the HomeUser
 * extra, attaches a TypicalWatcher with its own banned-character class to each, and starts with
 * the confirm button disabled. Each edit either strips banned characters or re-evaluates whether
 * saving is allowed. Confirm sends the cleaned values; on an accepted reply they are stored in
 * preferences and returned to the caller as extras before the screen closes.
 */
package company.coquettish.onelive.android.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import company.coquettish.onelive.android.R;
import company.coquettish.onelive.android.httprequest.HttpHead;
import company.coquettish.onelive.android.httprequest.ResponseCallBack;
import company.coquettish.onelive.android.httprequest.ServiceGenerator;
import company.coquettish.onelive.android.interfaces.ApiInterface;
import company.coquettish.onelive.android.model.BaseModel;
import company.coquettish.onelive.android.model.HomeUser;
import company.coquettish.onelive.android.util.GsonUtil;
import company.coquettish.onelive.android.util.PreferencesUtils;
import company.coquettish.onelive.android.util.StringUtils;
import company.coquettish.onelive.android.util.ToastUtil;
import company.coquettish.onelive.android.util.ValidateUtil;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 编辑昵称和自我介绍
 */
public class EditInfoWordsActivity extends BaseAppCompatActivity implements View.OnClickListener {

    /**
     * Character class of symbols banned from the nickname; afterTextChanged appends + to detect
     * runs of them and uses the bare class when removing them.
     */
    private static final String NAME_REGEX = "[`~!@#$%^&*()+=|{}':;',\\[\\]……<>./?~！\"@#￥%&*（）——+|{}【】‘；：”“’。，、？]";
    private static final String INTRO_REGEX = "[`|''/￥%……&——|【】‘；’]";

    private EditText etName;
    private EditText etIntro;
    private Button btnConfirm;
    /**
     * Baseline values from the intent for change detection; they stay empty when the extra or its
     * fields are null.
     */
    private String nickName = "";
    private String userIntro = "";

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_edit_info_words;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title.setText(getString(R.string.edit_info_words_title));
        etName = (EditText) findViewById(R.id.et_name);
        etIntro = (EditText) findViewById(R.id.et_intro);
        btnConfirm = (Button) findViewById(R.id.btn_confirm);
        HomeUser user = getIntent().getParcelableExtra("user");
        if (user != null) {
            nickName = user.nickName == null ? "" : user.nickName;
            userIntro = user.presentation == null ? "" : user.presentation;
        }
        etName.setText(nickName);
        etIntro.setText(userIntro);
        etName.addTextChangedListener(new TypicalWatcher(etName, NAME_REGEX));
        etIntro.addTextChangedListener(new TypicalWatcher(etIntro, INTRO_REGEX));
        btnConfirm.setOnClickListener(this);
        // The setText calls above ran before the watchers were added, so nothing has set the
        // button yet and it is disabled here until the first edit.
        btnConfirmClickAble(false);
    }

    /**
     * 去掉不支持的特殊字符，昵称不为空且有修改时才可保存
     */
    private class TypicalWatcher implements TextWatcher {
        private EditText editText;
        private String regex;

        TypicalWatcher(EditText editText, String regex) {
            this.editText = editText;
            this.regex = regex;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // A match means a banned character is present. setText with the stripped text fires
            // this method again, which then finds none and updates the button. Moving the
            // selection keeps the cursor at the end of the text.
            if (StringUtils.containTypicalStr(regex + "+", s.toString())) {
                ToastUtil.customToast(context, R.string.unsupported_special_characters, 4);
                editText.setText(StringUtils.replaceAllTypical(regex, s.toString()));
                editText.setSelection(editText.getText().length());
            } else {
                // Saving needs a non-empty name plus a changed name or intro; for example,
                // original name "Ann" edited to "Ann " trims back to "Ann" and, with the intro
                // unchanged, keeps the button disabled.
                btnConfirmClickAble(!StringUtils.isEmpty(getName())
                        && (!getName().equals(nickName) || !getIntro().equals(userIntro)));
            }
        }
    }

    /**
     * Background and clickability change together, so a disabled button stays visible but ignores
     * taps.
     */
    private void btnConfirmClickAble(boolean show) {
        if (show) {
            btnConfirm.setBackgroundResource(R.drawable.btn_customer_pressed);
            btnConfirm.setClickable(true);
        } else {
            btnConfirm.setBackgroundResource(R.drawable.customer_btn_pressednopress);
            btnConfirm.setClickable(false);
        }
    }

    private String getName() {
        // Trimmed, then passed through replaceAllBlack; the same form feeds the change check and
        // the upload.
        return StringUtils.replaceAllBlack(etName.getText().toString().trim());
    }

    private String getIntro() {
        return StringUtils.replaceAllBlack(etIntro.getText().toString().trim());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_confirm) {
            updateNickAndIntro(getName(), getIntro());
        }
    }

    private void updateNickAndIntro(final String uploadName, final String uploadIntro) {
        HashMap<String, String> map = new HashMap<>();
        map.put("head", GsonUtil.objectToJson(new HttpHead(context)));
        map.put("nickName", uploadName);
        map.put("presentation", uploadIntro);

        Call<BaseModel> call = ServiceGenerator.createService(ApiInterface.class).updateNickAndIntro(
                "http://user.app.example:8080/user/isLogin/userInfo/updateNickNamePresentation.do", map);
        call.enqueue(new ResponseCallBack<BaseModel>(context, true, "") {
            @Override
            public void success(Response<BaseModel> response) {
                if (!ValidateUtil.verifyResult(context, response)) {
                    // Preferences change only after the server accepts the update; the caller
                    // reads the same values from the nickName and userIntro extras.
                    PreferencesUtils.putString(context, "nickName", uploadName);
                    PreferencesUtils.putString(context, "user_intro", uploadIntro);
                    Intent data = new Intent();
                    data.putExtra("nickName", uploadName);
                    data.putExtra("userIntro", uploadIntro);
                    setResult(RESULT_OK, data);
                    finish();
                }
            }
        });
    }
}
