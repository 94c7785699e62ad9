package company.coquettish.onelive.android.model;

/**
 * 收支详情model
 */
public class DetailsModel {
}
