/*
 * Parcelable call-log row. writeToParcel and the Parcel constructor must handle the same ten
 * fields in the same order and with the same types. If one side adds, drops or reorders a field,
 * every later field is read from the wrong position. CREATOR is what Android uses to rebuild rows,
 * or arrays of rows, from a Parcel. Only itemCount and ids can change after construction.
 */
package company.coquettish.onelive.android.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 通话记录条目；itemCount与ids由通话记录页合并同一对象的连续记录时填写
 */
public class CallLogInfo implements Parcelable {

    private int id;
    private String targetId;
    private String nickName;
    private String headUrl;
    private String sex;
    private String price;
    /**
     * 0拨出 1接听 2未接 3拒接
     */
    private int callFlag;
    /**
     * 1语音 2视频 3动态
     */
    private int status;
    private int itemCount;
    private String ids;

    /**
     * Leaves every field at 0 or null.
     */
    public CallLogInfo() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: three ints and seven strings, interleaved
     * as declared.
     */
    protected CallLogInfo(Parcel in) {
        id = in.readInt();
        targetId = in.readString();
        nickName = in.readString();
        headUrl = in.readString();
        sex = in.readString();
        price = in.readString();
        callFlag = in.readInt();
        status = in.readInt();
        // itemCount and ids travel with the row, so a merged row keeps its count after being
        // parcelled.
        itemCount = in.readInt();
        ids = in.readString();
    }

    public int getId() {
        return id;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public String getSex() {
        return sex;
    }

    public String getPrice() {
        return price;
    }

    public int getCallFlag() {
        return callFlag;
    }

    public int getStatus() {
        return status;
    }

    public int getItemCount() {
        return itemCount;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public void setIds(String ids) {
        this.ids = ids;
    }

    @Override
    public int describeContents() {
        // 0 means the row carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(targetId);
        dest.writeString(nickName);
        dest.writeString(headUrl);
        dest.writeString(sex);
        dest.writeString(price);
        dest.writeInt(callFlag);
        dest.writeInt(status);
        // The two merge fields are written last; new fields must be added at the same position on
        // both sides.
        dest.writeInt(itemCount);
        dest.writeString(ids);
    }

    /**
     * Android looks up this public static field by name to unparcel rows.
     */
    public static final Creator<CallLogInfo> CREATOR = new Creator<CallLogInfo>() {
        @Override
        public CallLogInfo createFromParcel(Parcel in) {
            return new CallLogInfo(in);
        }

        @Override
        public CallLogInfo[] newArray(int size) {
            // Returns an array of nulls of the requested size for the Parcel machinery to fill.
            return new CallLogInfo[size];
        }
    };
}
