/*
 * Checks a Retrofit response against the server's result envelope and reacts on screen to failure
 * codes. It returns false when the call succeeded and true otherwise. The body is turned back into
 * JSON with GsonUtil so that "resultCode" and "resultMessage" can be read whatever the model class
 * is. Any numeric code below 1000 counts as success. Other codes go through a switch that shows a
 * toast, clears the session and opens login, or shows a recharge dialog. The Activity is needed
 * because every toast, dialog and new screen is built from it.
 */
package company.coquettish.onelive.android.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import company.coquettish.onelive.android.R;
import company.coquettish.onelive.android.view.activity.LoginActivity;
import company.coquettish.onelive.android.view.activity.RechargeActivity;
import company.coquettish.onelive.android.view.widget.CustomDialog;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

/**
 * 校验工具
 */
public class ValidateUtil {

    /**
     * 验证返回的结果码
     * @param activity 用于提示和跳转的页面
     * @param response 服务器响应
     * @return false表示成功，true表示出错
     */
    public static boolean verifyResult(final Activity activity, Response response) {

        // Starts as "error". Only the below-1000 branch sets it to false, so every other path
        // returns true, including the null-body and JSONException paths.
        boolean falg = true;

        // Retrofit gives a null body for unsuccessful HTTP responses, so this also covers non-2xx
        // replies.
        if(response.body()==null){
            ToastUtil.customToast(activity, activity.getString(R.string.server_answer_error), 3);
            falg = true;
        } else {

            String responseStr = GsonUtil.objectToJson(response.body());
            LogUtil.info("responseStr------->" + responseStr);
            try {
                JSONObject jsonObject = new JSONObject(responseStr);
                // getString throws JSONException when either key is missing, which lands in the
                // catch below with the generic server-error toast.
                String resultCode = jsonObject.getString("resultCode");
                String resultMessage = jsonObject.getString("resultMessage");

                // An empty code skips the parse and reaches the "" case of the switch. For
                // example, "200" gives 200 < 1000, which is success, while "1009" gives 1009 and
                // goes to the switch.
                if (!resultCode.isEmpty() && Integer.parseInt(resultCode) < 1000) {
                    falg = false;
                } else {

                    // 错误分类处理：1000以下为成功，其余按错误码提示
                    switch (resultCode) {
                        case "1009"://用户未登录
                        case "1020"://用户未登录
                            // The stored session is removed before LoginActivity opens, so the old
                            // session is not reused after the user is sent to log in.
                            PreferencesUtils.remove(activity, "session");
                            ToastUtil.customToast(activity, resultMessage, 3);    //用户未登录，提示用户去登录
                            Intent intent = new Intent(activity, LoginActivity.class);
                            activity.startActivity(intent);
                            break;

                        // These codes and 1015 show nothing, but the method still returns true, so
                        // callers treat them as failures without any prompt.
                        case "1006":
                        case "1012":
                            break;

                        case "1015":
                            break;

                        case "" :     //空响应处理——统一处理
                            ToastUtil.customToast(activity, activity.getString(R.string.server_answer_error), 3);
                            break;

                        case "1017" :     //账户冻结
                            // The message template is looked up by the result code itself and
                            // formatted with the thaw time from "dataCollection".
                            JSONObject dataCollection = jsonObject.getJSONObject("dataCollection");
                            if (dataCollection != null) {
                                String unfreeTime = dataCollection.getString("thawTime");        //获取解冻时间
                                ToastUtil.customToast(activity, (String.format(StringUtils.getResString(activity, resultCode), unfreeTime)), 4);
                            }
                            break;

                        case "5013" :     //余额不足
                            // Both dialog buttons dismiss the dialog and log a TalkingData event.
                            // Only the positive button also opens RechargeActivity.
                            CustomDialog.Builder builder = new CustomDialog.Builder(activity);
                            builder.setIcon(R.drawable.ic_dialog_balance);
                            builder.setMessage(StringUtils.getResString(activity, resultCode));
                            builder.setPositiveButton(R.string.recharge, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    Intent intent = new Intent(activity, RechargeActivity.class);
                                    activity.startActivity(intent);
                                    TalkingdataEvent.event("recharge_lack_of_balance");
                                }
                            });
                            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    TalkingdataEvent.event("ok_cost_window");
                                }
                            });
                            CustomDialog dialog = builder.create();
                            dialog.show();
                            break;

                        default :
                            // Unlisted codes show text resolved from the code itself, not the
                            // server's resultMessage.
                            ToastUtil.customToast(activity, StringUtils.getResString(activity, resultCode), 4);
                            break;

                    }
                }
            } catch (JSONException e) {
                ToastUtil.customToast(activity, activity.getString(R.string.server_answer_error), 3);
                e.printStackTrace();
            }
        }

        // This is false only when the code parsed below 1000.
        return falg;
    }
}
