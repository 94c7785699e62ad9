package company.coquettish.onelive.android.model;

/**
 * 账单条目
 */
public class BillInfo {
}
