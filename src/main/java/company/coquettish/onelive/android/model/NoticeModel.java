package company.coquettish.onelive.android.model;

/**
 * 通知model
 */
public class NoticeModel {
}
