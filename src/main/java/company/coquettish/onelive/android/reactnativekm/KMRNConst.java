/*
 * Exposes shared constants to React Native code and fixes the on-device layout for downloaded JS
 * bundles. Every static path hangs off one folder on external storage. The downloaded archive sits
 * in that folder. Its unpacked copy sits in a subfolder holding the bundle, the patch file, the
 * image list and the drawables. A separate future folder holds a staged copy. getConstants hands
 * JavaScript a JSON request header built from HttpHead, plus contact and endpoint strings.
 */
package company.coquettish.onelive.android.reactnativekm;

import android.content.Context;
import android.os.Environment;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

import company.coquettish.onelive.android.httprequest.HttpHead;
import company.coquettish.onelive.android.util.GsonUtil;
import company.coquettish.onelive.android.util.LogUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class KMRNConst extends ReactContextBaseJavaModule {


    public static final String ZIP_NAME = "zcall";

    public static final String JS_BUNDLE_REMOTE_URL = "http://bundles.app.example/"+ZIP_NAME+".zip";

    public static final String JS_BUNDLE_LOCAL_FILE = "index.android.bundle";

    /**
     * Evaluated once when the class loads, so the external storage root is read at that moment.
     * For example, a root of /storage/emulated/0 gives /storage/emulated/0/zcall/diff.
     */
    public static final String JS_PATCH_LOCAL_FOLDER = Environment.getExternalStorageDirectory().toString()
            + File.separator + ZIP_NAME + File.separator + "diff";

    public static final String PATCH_IMG_FILE = "patch_imgs.txt";

    public static final String FIRST_UPDATE = "firstUpdate";

    public static final String LOCAL_FOLDER = JS_PATCH_LOCAL_FOLDER + "/"+ZIP_NAME;

    public static final String DRAWABLE_PATH = JS_PATCH_LOCAL_FOLDER + "/"+ZIP_NAME+"/";

    public static final String LOCAL_DRAWABLE_PATH = JS_PATCH_LOCAL_FOLDER + "/"+ZIP_NAME+"/drawable-xxhdpi/";

    public static final String FUTURE_JS_PATCH_LOCAL_FOLDER = JS_PATCH_LOCAL_FOLDER + "/future";
    public static final String FUTURE_DRAWABLE_PATH = FUTURE_JS_PATCH_LOCAL_FOLDER + "/" + ZIP_NAME + "/drawable-mdpi/";
    public static final String FUTURE_PAT_PATH = FUTURE_JS_PATCH_LOCAL_FOLDER + "/" + ZIP_NAME + "/bundle.pat";

    public static final String JS_PATCH_LOCAL_PATH = JS_PATCH_LOCAL_FOLDER
            + File.separator + ZIP_NAME+".zip";

    /**
     * Resolves to <root>/zcall/diff/zcall/index.android.bundle. KMReactNativePackageManager loads
     * the bundle from here whenever this file exists.
     */
    public static final String JS_BUNDLE_LOCAL_PATH = JS_PATCH_LOCAL_FOLDER + "/" + ZIP_NAME + "/" + "index.android.bundle";

    public static final String JS_PATCH_LOCAL_FILE = JS_PATCH_LOCAL_FOLDER + "/" + ZIP_NAME + "/bundle.pat";

    public static final String PATCH_IMG_NAMES_PATH = JS_PATCH_LOCAL_FOLDER + "/" + ZIP_NAME + "/" + PATCH_IMG_FILE;

    private Context mContext;
    private String KMRNConst = "KMRNConst";
    public KMRNConst(ReactApplicationContext reactContext) {
        super(reactContext);
        mContext = reactContext;
    }

    @Override
    public String getName() {
        return KMRNConst;
    }

    /**
     * The returned map becomes the module's constants on the JavaScript side. apiHead is an
     * HttpHead built from this module's context and serialized to a JSON string.
     */
    @Override
    public Map<String, Object> getConstants() {
        final Map<String, Object> constants = new HashMap<>();
        constants.put("apiHead", GsonUtil.objectToJson(new HttpHead(mContext)));
        constants.put("contactEmail", "support@app.example");
        constants.put("url_getUserInfo", "http://user.app.example:8080/user/isLogin/userInfo/getUserCompleteInfo.do");
        constants.put("url_getBlackList", "http://friend.app.example:8080/friend/blacklist/isLogin/getBlacklist.do");
        constants.put("url_getBillList", "http://bill.app.example:8081/bill/billHistory/getBillList.do");
        constants.put("url_getSystemNoticeList", "http://user.app.example:8080/user/letter/getByPage");
        LogUtil.info("cacacaca getConstants");
        return constants;
    }
}
