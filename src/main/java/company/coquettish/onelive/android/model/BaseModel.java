/*
 * Holds one server response. It has no setters, so its values come only from code that fills
 * fields directly, such as the Gson converter that ServiceGenerator builds.
 */
package company.coquettish.onelive.android.model;

/**
 * 基础返回实体：返回码、返回消息与数据对象
 */
public class BaseModel<T> {

    /**
     * 返回码，1000以下为成功
     */
    private String resultCode;

    /**
     * 返回消息
     */
    private String resultMessage;

    /**
     * 数据对象
     */
    private T dataCollection;

    public String getResultCode() {
        return resultCode;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    /**
     * Typed by T; subclasses fix T as one entity or a list.
     */
    public T getDataCollection() {
        return dataCollection;
    }
}
