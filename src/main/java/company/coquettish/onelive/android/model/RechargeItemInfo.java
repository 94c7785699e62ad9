/*
 * Pairs a google string with a list of Recharge options and moves both through a Parcel. The list
 * is written with writeList, so each Recharge, being Serializable, is stored through Java
 * serialization. The Parcel constructor reads the string first and then the list, matching the
 * write order.
 */
package company.coquettish.onelive.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class RechargeItemInfo implements Parcelable {
    private String google;
    private ArrayList<Recharge> topUp;

    public ArrayList<Recharge> getTopUp() {
        return topUp;
    }

    public RechargeItemInfo() {
    }

    public String getGoogle() {
        return google;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.google);
        // Each element is written through Java serialization because Recharge is Serializable, not
        // Parcelable.
        dest.writeList(this.topUp);
    }

    protected RechargeItemInfo(Parcel in) {
        this.google = in.readString();
        // A new list is allocated because readList appends into it; a null topUp is therefore
        // restored as an empty list.
        this.topUp = new ArrayList<Recharge>();
        // Recharge's class loader is used to resolve the serialized items.
        in.readList(this.topUp, Recharge.class.getClassLoader());
    }

    public static final Parcelable.Creator<RechargeItemInfo> CREATOR = new Parcelable.Creator<RechargeItemInfo>() {
        @Override
        public RechargeItemInfo createFromParcel(Parcel source) {
            return new RechargeItemInfo(source);
        }

        @Override
        public RechargeItemInfo[] newArray(int size) {
            return new RechargeItemInfo[size];
        }
    };
}
