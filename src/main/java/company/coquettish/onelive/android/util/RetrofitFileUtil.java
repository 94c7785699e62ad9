/*
 * Builds OkHttp request bodies for multipart form uploads: plain text fields and file parts.
 */
package company.coquettish.onelive.android.util;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Parts of the multipart uploads.
 */
public class RetrofitFileUtil {
    private static final MediaType FORM_DATA = MediaType.parse("multipart/form-data");

    public static RequestBody createPartFromString(String value) {
        return RequestBody.create(FORM_DATA, value);
    }

    public static MultipartBody.Part prepareFilePart(String partName, String filePath) {
        File file = new File(filePath);
        // The file is read when the request is sent, not here. The part's file name is the last
        // path segment, e.g. /a/b/photo.jpg gives photo.jpg.
        RequestBody requestFile = RequestBody.create(FORM_DATA, file);
        return MultipartBody.Part.createFormData(partName, file.getName(), requestFile);
    }
}
