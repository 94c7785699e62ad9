/*
 * Converts between JSON and Java objects with Gson. objectToJson and jsonToMap share one default
 * Gson built in the static block. jsonToBean and jsonToBeanDateSerializer build a newly configured
 * Gson on each call, and fromJson is jsonToBeanDateSerializer with one fixed date pattern. The
 * parse methods return null for empty input without calling Gson.
 */
package company.coquettish.onelive.android.util;

import android.annotation.SuppressLint;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

@SuppressLint("SimpleDateFormat")
public class GsonUtil {
    /**
     * Assigned once when the class loads and never cleared, so the null checks below always pass
     * after that.
     */
    private static Gson gson = null;
    static {
        if (gson == null) {
            gson = new Gson();
        }
    }

    public static String objectToJson(Object ts) {
        String jsonStr = null;
        if (gson != null) {
            jsonStr = gson.toJson(ts);
        }
        return jsonStr;
    }
    public static Map<?, ?> jsonToMap(String jsonStr) {
        Map<?, ?> map = null;
        if (StringUtils.isEmpty(jsonStr)) {
            return map;
        }
        if (gson != null) {
            // The TypeToken keeps the generic map type at runtime; Gson fills untyped values with
            // JSON numbers as Double, e.g. {"n":5} gives n = 5.0.
            Type type = new TypeToken<Map<?, ?>>() {}.getType();
            map = gson.fromJson(jsonStr, type);
        }
        return map;
    }
    public static <T> T jsonToBean(String jsonStr, Class<T> cl) {
        T obj = null;
        if (StringUtils.isEmpty(jsonStr)) {
            return obj;
        }
        // This call replaces Gson's default exclusions, so listing STATIC and TRANSIENT keeps
        // them, and VOLATILE adds volatile fields to the skipped set.
        Gson gson = new GsonBuilder().excludeFieldsWithModifiers(Modifier.STATIC,Modifier.TRANSIENT,Modifier.VOLATILE).create();
        if (gson != null) {
            obj = gson.fromJson(jsonStr, cl);
        }
        return obj;
    }
    public static <T> T jsonToBeanDateSerializer(String jsonStr, Class<T> cl,
                                                 final String pattern) {
        T obj = null;
        if (StringUtils.isEmpty(jsonStr)) {
            return obj;
        }
        Gson gson = new GsonBuilder().excludeFieldsWithModifiers(Modifier.STATIC,Modifier.TRANSIENT,Modifier.VOLATILE).
                registerTypeAdapter(Date.class,
                        new JsonDeserializer<Date>() {
                            public Date deserialize(JsonElement json,
                                                    Type typeOfT,
                                                    JsonDeserializationContext context)
                                    throws JsonParseException {
                                // A new SimpleDateFormat per value avoids sharing one, since it is
                                // not thread-safe. A string that does not fit the pattern prints a
                                // stack trace and leaves that Date null instead of failing the
                                // whole parse.
                                SimpleDateFormat format = new SimpleDateFormat(
                                        pattern);
                                String dateStr = json.getAsString();
                                try {
                                    return format.parse(dateStr);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                return null;
                            }
                        }).setDateFormat(pattern).create();
        if (gson != null) {
            obj = gson.fromJson(jsonStr, cl);
        }
        return obj;
    }

    public static <T> T fromJson(String jsonStr, Class<T> cl) {
        // A value written as year-month-day, a space, then hours:minutes:seconds parses; one with
        // a T separator or no seconds becomes null.
        return jsonToBeanDateSerializer(jsonStr, cl,
                "yyyy-MM-dd HH:mm:ss");
    }
}
