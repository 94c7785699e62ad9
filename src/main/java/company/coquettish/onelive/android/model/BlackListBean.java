/*
 * Holds one blacklist entry (two int ids, a nickname, a portrait string and a show id) with plain
 * getters and setters, and moves it through a Parcel. writeToParcel and the Parcel constructor
 * share one fixed order: two ints, then three strings. Any change must be made to both at once, or
 * every later value shifts. LoginInfo keeps a list of these entries and rebuilds it through this
 * class's CREATOR.
 */
package company.coquettish.onelive.android.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BlackListBean implements Parcelable {

    /**
     * blacklistId and blacklistedId are separate ints; nothing in this class relates one to the
     * other.
     */
    private int blacklistId;
    private int blacklistedId;
    private String nickName;
    private String portrait;
    private String showId;

    public int getBlacklistId() {
        return blacklistId;
    }

    public void setBlacklistId(int blacklistId) {
        this.blacklistId = blacklistId;
    }

    public int getBlacklistedId() {
        return blacklistedId;
    }

    public void setBlacklistedId(int blacklistedId) {
        this.blacklistedId = blacklistedId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public String getShowId() {
        return showId;
    }

    public void setShowId(String showId) {
        this.showId = showId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The two ints go first, then the three strings; a null string is written as null and read
     * back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.blacklistId);
        dest.writeInt(this.blacklistedId);
        dest.writeString(this.nickName);
        dest.writeString(this.portrait);
        dest.writeString(this.showId);
    }

    public BlackListBean() {
    }

    /**
     * Must read in exactly the order writeToParcel wrote. For example, swapping nickName and
     * portrait here would silently exchange the two values after a round trip.
     */
    protected BlackListBean(Parcel in) {
        this.blacklistId = in.readInt();
        this.blacklistedId = in.readInt();
        this.nickName = in.readString();
        this.portrait = in.readString();
        this.showId = in.readString();
    }

    /**
     * Parcel looks this field up when it reads a BlackListBean back, including each element of
     * LoginInfo's blackList.
     */
    public static final Creator<BlackListBean> CREATOR = new Creator<BlackListBean>() {
        @Override
        public BlackListBean createFromParcel(Parcel source) {
            return new BlackListBean(source);
        }

        @Override
        public BlackListBean[] newArray(int size) {
            return new BlackListBean[size];
        }
    };
}
