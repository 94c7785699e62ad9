package company.coquettish.onelive.android.model;

import java.util.ArrayList;

/**
 * 数据对象为列表的返回
 */
public class BaseListModel<T> extends BaseModel<ArrayList<T>> {
}
