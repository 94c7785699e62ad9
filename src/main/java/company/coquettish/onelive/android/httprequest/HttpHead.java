/*
 * Gathers per-user and per-device values into private fields. These are the user id and session
 * from preferences, the Android release, the app version name, a language code, the device model,
 * and os fixed to "1". The no-argument constructor fills nothing, while the Context constructor
 * reads everything at once.
 */
package company.coquettish.onelive.android.httprequest;

import android.content.Context;
import android.os.Build;

import company.coquettish.onelive.android.MyApplication;
import company.coquettish.onelive.android.util.AppInfoUtils;
import company.coquettish.onelive.android.util.LogUtil;
import company.coquettish.onelive.android.util.PreferencesUtils;

import java.util.Locale;

public class HttpHead {

    private String userId; //用户id
    private String session; //与后台交互唯一标识
    private String osv; //操作系统版本
    private String cv; //当前APP版本
    private String lan; //语言包
    private String tt; //设备
    private String os; //操作系统1 android 2 ios

    /**
     * Preferences are read with an empty-string default, so a missing login leaves userId and
     * session empty rather than null. Only whether a session exists is logged, never its value.
     */
    public HttpHead(Context context){

        this.userId = PreferencesUtils.getString(context, "userId", "");
        this.session =  PreferencesUtils.getString(context, "session", "");

        LogUtil.info("HttpHead session set:" + (session != null && session.length() > 0));
        this.osv = Build.VERSION.RELEASE;
        this.cv = AppInfoUtils.getCurVersionName(MyApplication.getContext());
        this.lan = getSystemLanguage();
        this.tt =  Build.MODEL;
        this.os = "1";
    }

    /**
     * Leaves every field null.
     */
    public HttpHead() {

    }

    /**
     * 获取当前手机系统语言
     *
     * @return 返回当前系统语言：简体中文返回“zh-Hans”，其他中文返回“zh-Hant”，日语返回“ja”，其余返回“en”
     */
    public static String getSystemLanguage() {

        String language;

        Locale locale = Locale.getDefault();
        // 获取当前系统语言
        String systemCurLanguate = locale.getLanguage();

        //根据系统语言与我们页面的关系进行匹配
        if(systemCurLanguate.equals(Locale.CHINA.getLanguage())){
            // Example: zh_CN gives zh-Hans, while zh_TW or zh_HK, whose country is not CN, gives
            // zh-Hant; ko_KR falls through to en.
            if(locale.getCountry().equals(Locale.SIMPLIFIED_CHINESE.getCountry())){
                language = "zh-Hans";
            }else{
                language = "zh-Hant";
            }
        }else if(systemCurLanguate.equals(Locale.JAPAN.getLanguage())){
            language = "ja";
        }
        else{
            language = "en";
        }

        return language;
    }
}
