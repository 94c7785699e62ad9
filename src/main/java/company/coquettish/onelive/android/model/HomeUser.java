/*
 * Describes one user for the home list in public fields that can be read directly or through
 * getters, and moves it through a Parcel. writeToParcel and the Parcel constructor walk the fields
 * in the same fixed order. Most fields are strings, while sex, isNotrouble and id are ints and
 * photos is a string list. Any new field must go into both methods at the same position. There are
 * no setters, so values are assigned straight to the public fields.
 */
package company.coquettish.onelive.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Home的User对象
 */

public class HomeUser implements Parcelable {
    /**
     * Counts and figures such as beDislike, beLikes, userPrice and userAge are strings, so callers
     * parse them before doing arithmetic.
     */
    public String beDislike;
    public String beLikes;
    public String city;
    public String coverVo;
    public String presentation;
    public String nickName;
    public ArrayList<String> photos;
    public String portraitVo;
    /**
     * sex, isNotrouble and id are the only ints; an object built with the no-argument constructor
     * holds 0 in each until they are assigned.
     */
    public int sex;
    public String showId;
    public int isNotrouble;
    public String userPrice;
    public String userAge;
    public String userId;
    public int id;

    /**
     * The getters return the fields as they are, with no trimming or conversion.
     */
    public String getUserPrice() {
        return userPrice;
    }

    public String getBeDislike() {
        return beDislike;
    }

    public String getBeLikes() {
        return beLikes;
    }

    public String getCity() {
        return city;
    }

    public String getCoverVo() {
        return coverVo;
    }

    public String getPresentation() {
        return presentation;
    }

    public String getNickName() {
        return nickName;
    }

    /**
     * Returns the stored list itself, so a caller that changes it changes this object.
     */
    public ArrayList<String> getPhotos() {
        return photos;
    }

    public String getPortraitVo() {
        return portraitVo;
    }

    public int getSex() {
        return sex;
    }

    public String getShowId() {
        return showId;
    }

    public int getIsNotrouble() {
        return isNotrouble;
    }

    public String getUserAge() {
        return userAge;
    }

    public String getUserId() {
        return userId;
    }

    public int getId() {
        return id;
    }

    /**
     * Leaves every string and the photos list null and every int 0, ready to be filled through the
     * public fields.
     */
    public HomeUser() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must mirror the Parcel constructor, since a Parcel holds values by position
     * and has no field names.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.beDislike);
        dest.writeString(this.beLikes);
        dest.writeString(this.city);
        dest.writeString(this.coverVo);
        dest.writeString(this.presentation);
        dest.writeString(this.nickName);
        // writeStringList pairs with createStringArrayList in the constructor; a null photos list
        // is written as a length of -1 and comes back null.
        dest.writeStringList(this.photos);
        dest.writeString(this.portraitVo);
        dest.writeInt(this.sex);
        dest.writeString(this.showId);
        dest.writeInt(this.isNotrouble);
        dest.writeString(this.userPrice);
        dest.writeString(this.userAge);
        dest.writeString(this.userId);
        dest.writeInt(this.id);
    }

    /**
     * Reads in the same order as writeToParcel. A missing read would shift every later value; for
     * example, skipping the photos read would make portraitVo take the list's length slot.
     */
    protected HomeUser(Parcel in) {
        this.beDislike = in.readString();
        this.beLikes = in.readString();
        this.city = in.readString();
        this.coverVo = in.readString();
        this.presentation = in.readString();
        this.nickName = in.readString();
        // createStringArrayList builds a new ArrayList, so the restored list is not shared with
        // the object that was written.
        this.photos = in.createStringArrayList();
        this.portraitVo = in.readString();
        this.sex = in.readInt();
        this.showId = in.readString();
        this.isNotrouble = in.readInt();
        this.userPrice = in.readString();
        this.userAge = in.readString();
        this.userId = in.readString();
        this.id = in.readInt();
    }

    /**
     * Parcel uses this to rebuild a HomeUser and to size arrays of them.
     */
    public static final Parcelable.Creator<HomeUser> CREATOR = new Parcelable.Creator<HomeUser>() {
        @Override
        public HomeUser createFromParcel(Parcel source) {
            return new HomeUser(source);
        }

        @Override
        public HomeUser[] newArray(int size) {
            return new HomeUser[size];
        }
    };
}
