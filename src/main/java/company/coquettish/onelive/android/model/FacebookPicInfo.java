package company.coquettish.onelive.android.model;

/**
 * Facebook头像数据
 */
public class FacebookPicInfo {

    private String url;

    public String getUrl() {
        return url;
    }
}
