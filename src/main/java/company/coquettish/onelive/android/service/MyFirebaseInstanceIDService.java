/*
 * Reacts to a refreshed Firebase instance ID token by storing it in preferences and, once a
 * session and a user id are saved, registering it with a push server. onTokenRefresh stores the
 * token under the key langue and calls bindPushToken only when a session is stored. bindPushToken
 * is static, takes any Context and sends nothing without a saved user id. The request is queued
 * asynchronously and its answer is not used.
 */
package company.coquettish.onelive.android.service;

import android.content.Context;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import company.coquettish.onelive.android.httprequest.HttpHead;
import company.coquettish.onelive.android.httprequest.ResponseCallBack;
import company.coquettish.onelive.android.httprequest.ServiceGenerator;
import company.coquettish.onelive.android.interfaces.ApiInterface;
import company.coquettish.onelive.android.model.BaseModel;
import company.coquettish.onelive.android.util.GsonUtil;
import company.coquettish.onelive.android.util.LogUtil;
import company.coquettish.onelive.android.util.PreferencesUtils;
import company.coquettish.onelive.android.util.StringUtils;
import company.coquettish.onelive.android.util.download.MD5Util;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Response;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {
    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();

        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        LogUtil.error("*******************--refreshedToken:"+refreshedToken,null);
        // A blank token is neither stored nor sent.
        if(!StringUtils.isBlank(refreshedToken)){
            PreferencesUtils.putString(this,"langue",refreshedToken);
            String session = PreferencesUtils.getString(this,"session","");
            // Without a session the token is only stored, and registering it is left to any later
            // call of bindPushToken.
            if(!StringUtils.isBlank(session))
            bindPushToken(this,refreshedToken);
        }
    }
    public static void bindPushToken(Context context,String push_token) {
        HashMap<String, String> map = new HashMap<>();
        HttpHead head = new HttpHead(context);
        GsonUtil.objectToJson(head);
        String user_id = PreferencesUtils.getString(context,"userId","");

        if (!StringUtils.isBlank(user_id)) {
            String language = HttpHead.getSystemLanguage();
            LogUtil.error("****************language:"+language,null);
            String type = "2";
            // The key is the MD5 of user id, token, type and language joined with no separator in
            // that order; for id 7, token abc and language L the hashed string is 7abc2L, and
            // reordering the parts changes the key.
            String key = MD5Util.md5(user_id+push_token+type+language);
            map.put("id", user_id);
            map.put("token",push_token);
            map.put("type", type);
            map.put("language", language);
            map.put("key",key);
            String storeAccountUrl = "http://push.service.example:8585/send/storeAccount.do";
            Call<BaseModel<String>> call = ServiceGenerator.createService(ApiInterface.class).storeAccount(storeAccountUrl,map);
            // enqueue runs the request off the calling thread; success is empty, so the server's
            // answer has no effect here.
            call.enqueue(new ResponseCallBack<BaseModel<String>>(context,false,"请稍后。。。。") {
                @Override
                public void success(Response<BaseModel<String>> result) {
                }
            });
        }
    }
}
