/*
 * Wraps one page of a list response (result code and message, page counters as strings, and an
 * ArrayList of Parcelable items) and carries it through a Parcel. writeToParcel and the Parcel
 * constructor must keep the same field order. The reader uses the class name written just before
 * the list to find a class loader for rebuilding the list's elements.
 */
package company.coquettish.onelive.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 基础数据实体类
 */
public class BaseListDataModel<T extends Parcelable> implements Parcelable {

    /**
     * 返回码
     */
    public String resultCode;

    /**
     * 总共页数
     */
    public String totalPage;

    /**
     * 当前页
     */
    public String currentPage;

    /**
     * 返回消息
     */
    public String resultMessage;

    /**
     * 数据对象集合
     */
    public ArrayList<T> dataCollection;


    public BaseListDataModel() {
    }

    /**
     * Reads the fields in the order writeToParcel wrote them (code, message, totalPage,
     * currentPage), which differs from the declaration order above.
     */
    protected BaseListDataModel(Parcel in) {
        resultCode = in.readString();
        resultMessage = in.readString();
        totalPage = in.readString();
        currentPage = in.readString();
        // This is the writer's runtime class name from getClass().getName(), not the element type;
        // only that class's loader is used to rebuild the items.
        String dataName = in.readString();

        try {
            dataCollection = in.readArrayList(Class.forName(dataName).getClassLoader());
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(resultCode);
        dest.writeString(resultMessage);
        dest.writeString(totalPage);
        dest.writeString(currentPage);
        // The class name must come between currentPage and the list, because the constructor reads
        // it at exactly that point.
        dest.writeString(getClass().getName());
        dest.writeList(dataCollection);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Always constructs a plain BaseListDataModel, whatever subclass wrote the parcel.
     */
    public static final Creator<BaseListDataModel> CREATOR = new Creator<BaseListDataModel>() {
        @Override
        public BaseListDataModel createFromParcel(Parcel in) {
            return new BaseListDataModel(in);
        }

        @Override
        public BaseListDataModel[] newArray(int size) {
            return new BaseListDataModel[size];
        }
    };

    @Override
    public String toString() {
        return "BaseModel{" + "code='" + resultCode + '\'' + ", msg='" + resultMessage + '\'' + ", totalPage='"
                + totalPage + '\'' + ", currentPage='" + currentPage + '\'' + ", dataCollection=" + dataCollection
                + '}';
    }

}
