package company.coquettish.onelive.android.model;

/**
 * 数据对象为单个实体的返回
 */
public class BaseDataModel<T> extends BaseModel<T> {
}
