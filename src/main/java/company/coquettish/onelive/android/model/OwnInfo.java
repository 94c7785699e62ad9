/*
 * Holds a single money string and moves it through a Parcel. There is no setter, so within this
 * class only the Parcel constructor assigns money.
 */
package company.coquettish.onelive.android.model;

import android.os.Parcel;
import android.os.Parcelable;

public class OwnInfo implements Parcelable {

    private String money;


    public String getMoney() {
        return money;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write and the read each handle exactly one string, so the parcel layout is just that
        // value, which may be null.
        dest.writeString(this.money);
    }

    /**
     * Leaves money null until the object is read from a Parcel.
     */
    public OwnInfo() {
    }

    protected OwnInfo(Parcel in) {
        this.money = in.readString();
    }

    public static final Parcelable.Creator<OwnInfo> CREATOR = new Parcelable.Creator<OwnInfo>() {
        @Override
        public OwnInfo createFromParcel(Parcel source) {
            return new OwnInfo(source);
        }

        @Override
        public OwnInfo[] newArray(int size) {
            return new OwnInfo[size];
        }
    };
}
