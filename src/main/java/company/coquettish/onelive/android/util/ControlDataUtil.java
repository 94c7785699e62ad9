/*
 * Copies a logged-in user's profile from LoginInfo into shared preferences and reports whether a
 * session is stored. The userId and session keys written here are the ones the push-token
 * registration reads back, so saveData has to run before those checks can pass.
 */
package company.coquettish.onelive.android.util;

import android.content.Context;

import company.coquettish.onelive.android.model.LoginInfo;

public class ControlDataUtil {
    public static void saveData(Context me,LoginInfo result){
        // A null result writes nothing and leaves earlier values in place.
        if (result != null) {
            PreferencesUtils.putString(me,"userId",result.getId());
            // The session is replaced only by a non-blank one, so a result without a session keeps
            // the previous session, while every other field, userId included, is written as
            // returned.
            if(!StringUtils.isBlank(result.getSession())) {
                PreferencesUtils.putString(me, "session", result.getSession());
                LogUtil.info("cacacaca session saved");
            }
            PreferencesUtils.putString(me,"portrait",result.getPortraitVo());
            PreferencesUtils.putString(me,"sex",result.getSex());
            PreferencesUtils.putString(me,"age",result.getUserAge());
            PreferencesUtils.putString(me,"city",result.getCity());
            PreferencesUtils.putString(me,"nickName",result.getNickName());
            PreferencesUtils.putString(me,"isPerfect",result.getIsPerfect());
            PreferencesUtils.putString(me,"showId",result.getShowId());
            PreferencesUtils.putString(me,"notrouble",result.getIsNotrouble());
            PreferencesUtils.putString(me,"userPrice",result.getUserPrice());
            PreferencesUtils.putString(me,"email",result.getEmail());
            PreferencesUtils.putString(me,"money",result.getMoney());
            PreferencesUtils.putString(me,"user_intro",result.getPresentation());
        }
    }

    /**
     * True exactly when a non-blank session is stored; a missing key reads as the empty default
     * and yields false.
     */
    public static boolean validateSession(Context context){
        String session = PreferencesUtils.getString(context,"session","");
        if(!StringUtils.isBlank(session)){
            return true;
        }
            return  false;
    }
}
