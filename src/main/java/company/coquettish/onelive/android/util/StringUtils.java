/*
 * Checks and reshapes strings for forms and display: null and blank tests, validation of email,
 * codes and passwords against precompiled patterns, removal of whitespace or caller-given
 * characters, comma grouping of numbers, and mapping a server result code to a string resource.
 * For null text input the checks give false (true for the emptiness tests) and the replacers
 * return null.
 */
package company.coquettish.onelive.android.util;

import android.content.Context;

import company.coquettish.onelive.android.R;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public class StringUtils {

    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
    // 邮箱验证码：4到6位数字
    private static final Pattern AUTH_CODE = Pattern.compile("^\\d{4,6}$");
    // 密码：6到16位，不含空白
    private static final Pattern PASSWORD = Pattern.compile("^\\S{6,16}$");

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isBlank(String str) {
        // trim strips characters up to and including space, so a string of only spaces, tabs or
        // newlines counts as blank.
        return str == null || str.trim().length() == 0;
    }

    public static boolean isEmail(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }

    public static boolean validateAuthCode(String code) {
        return code != null && AUTH_CODE.matcher(code).matches();
    }

    public static boolean validatePwdCode(String pwd) {
        return pwd != null && PASSWORD.matcher(pwd).matches();
    }

    /**
     * 去掉所有空白（空格、制表、换行）
     */
    public static String replaceAllBlack(String str) {
        return str == null ? null : str.replaceAll("\\s", "");
    }

    /**
     * 是否含有regex所列的特殊字符
     */
    public static boolean containTypicalStr(String regex, String str) {
        // regex is compiled on every call, and find looks for a match anywhere rather than across
        // the whole string.
        return str != null && Pattern.compile(regex).matcher(str).find();
    }

    /**
     * 去掉regex所列的特殊字符
     */
    public static String replaceAllTypical(String regex, String str) {
        // regex is a Java regular expression, so removing several different characters needs a
        // character class such as [#$].
        return str == null ? null : str.replaceAll(regex, "");
    }

    /**
     * 千分位格式，如 1234567 -> 1,234,567；不是数字时原样返回
     */
    public static String micrometerStr(String number) {
        try {
            // Locale.US symbols fix the grouping comma and decimal point regardless of device
            // language. Up to two decimals are kept, e.g. 1234.567 gives 1,234.57 under HALF_EVEN
            // rounding. A null or non-numeric string fails inside the try and comes back
            // unchanged.
            return new DecimalFormat("#,##0.##", DecimalFormatSymbols.getInstance(Locale.US)).format(new BigDecimal(number.trim()));
        } catch (RuntimeException e) {
            return number;
        }
    }

    public static String micrometerStr(int number) {
        return micrometerStr(String.valueOf(number));
    }

    /**
     * 服务器结果码对应的提示（字符串资源 result_code_<code>），没有时用通用的请求失败提示
     */
    public static String getResString(Context context, String resultCode) {
        // getIdentifier returns 0 when no string resource has that name; e.g. code 1001 looks up
        // result_code_1001.
        int id = context.getResources().getIdentifier("result_code_" + resultCode, "string", context.getPackageName());
        return context.getString(id != 0 ? id : R.string.http_request_fail);
    }
}
