/*
 * Holds the state of one red envelope, with getters and setters, and moves it through a Parcel.
 * The fields are a day, an id, the isHave and isReceive values, moneyRestrict, surplusSecond,
 * totalVitality and four withdrawal fields. Only id is an int; every other value, including counts
 * and seconds, is a String that callers parse. writeToParcel and the Parcel constructor share one
 * order: day, id, then the nine remaining strings as declared.
 */
package company.coquettish.onelive.android.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 红包实体对象
 */

public class RedEnvelope implements Parcelable {
    private String day;
    /**
     * id sits second in the parcel, between day and isHave; as the only int, moving it in one
     * method but not the other corrupts every later string.
     */
    private int id;
    /**
     * isHave and isReceive are strings, not booleans, and this class gives them no meaning.
     */
    private String isHave;
    private String isReceive;
    private String moneyRestrict;
    /**
     * surplusSecond is text, so a value such as "90" must be parsed before any arithmetic.
     */
    private String surplusSecond;
    private String totalVitality;
    /**
     * The four withdrawal fields are written and read last, in declaration order.
     */
    private String withdrawalDay;
    private String withdrawalEmail;
    private String withdrawalMoney;
    private String withdrawalVitality;

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getIsHave() {
        return isHave;
    }

    public void setIsHave(String isHave) {
        this.isHave = isHave;
    }

    public String getIsReceive() {
        return isReceive;
    }

    public void setIsReceive(String isReceive) {
        this.isReceive = isReceive;
    }

    public String getMoneyRestrict() {
        return moneyRestrict;
    }

    public void setMoneyRestrict(String moneyRestrict) {
        this.moneyRestrict = moneyRestrict;
    }

    public String getSurplusSecond() {
        return surplusSecond;
    }

    public void setSurplusSecond(String surplusSecond) {
        this.surplusSecond = surplusSecond;
    }

    public String getTotalVitality() {
        return totalVitality;
    }

    public void setTotalVitality(String totalVitality) {
        this.totalVitality = totalVitality;
    }

    public String getWithdrawalDay() {
        return withdrawalDay;
    }

    public void setWithdrawalDay(String withdrawalDay) {
        this.withdrawalDay = withdrawalDay;
    }

    public String getWithdrawalEmail() {
        return withdrawalEmail;
    }

    public void setWithdrawalEmail(String withdrawalEmail) {
        this.withdrawalEmail = withdrawalEmail;
    }

    public String getWithdrawalMoney() {
        return withdrawalMoney;
    }

    public void setWithdrawalMoney(String withdrawalMoney) {
        this.withdrawalMoney = withdrawalMoney;
    }

    public String getWithdrawalVitality() {
        return withdrawalVitality;
    }

    public void setWithdrawalVitality(String withdrawalVitality) {
        this.withdrawalVitality = withdrawalVitality;
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.day);
        dest.writeInt(this.id);
        dest.writeString(this.isHave);
        dest.writeString(this.isReceive);
        dest.writeString(this.moneyRestrict);
        dest.writeString(this.surplusSecond);
        dest.writeString(this.totalVitality);
        dest.writeString(this.withdrawalDay);
        dest.writeString(this.withdrawalEmail);
        dest.writeString(this.withdrawalMoney);
        dest.writeString(this.withdrawalVitality);
    }

    /**
     * Leaves id at 0 and every string null.
     */
    public RedEnvelope() {
    }

    /**
     * Reads back in the same order writeToParcel wrote. For example, reading id before day would
     * take day's string bytes as the int.
     */
    protected RedEnvelope(Parcel in) {
        this.day = in.readString();
        this.id = in.readInt();
        this.isHave = in.readString();
        this.isReceive = in.readString();
        this.moneyRestrict = in.readString();
        this.surplusSecond = in.readString();
        this.totalVitality = in.readString();
        this.withdrawalDay = in.readString();
        this.withdrawalEmail = in.readString();
        this.withdrawalMoney = in.readString();
        this.withdrawalVitality = in.readString();
    }

    /**
     * Parcel uses this to rebuild RedEnvelope objects and to size arrays of them.
     */
    public static final Parcelable.Creator<RedEnvelope> CREATOR = new Parcelable.Creator<RedEnvelope>() {
        @Override
        public RedEnvelope createFromParcel(Parcel source) {
            return new RedEnvelope(source);
        }

        @Override
        public RedEnvelope[] newArray(int size) {
            return new RedEnvelope[size];
        }
    };
}
