package company.coquettish.onelive.android.model;

/**
 * Facebook头像数据
 */
public class FacebookPicInfo {
}
