/*
 * Holds one gift from a call order (an id, a money amount and a small picture URL) plus a selected
 * flag used only by the screen. It implements Parcelable so it can travel inside an Intent or
 * Bundle. The Parcel constructor reads the fields back in the same order that writeToParcel writes
 * them.
 */
package company.coquettish.onelive.android.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 通话中的礼物（订单的enjoyCollection）
 */
public class ChatEnjoy implements Parcelable {

    private int id;
    private int money;
    private String picSmallUrl;
    /**
     * 界面选中状态，不来自服务器
     */
    private transient boolean selected;

    public ChatEnjoy() {
    }

    protected ChatEnjoy(Parcel in) {
        id = in.readInt();
        money = in.readInt();
        picSmallUrl = in.readString();
        // selected is marked transient, but transient only affects Java serialization. The flag is
        // still written to the Parcel explicitly, so a copy keeps its selection state: byte 1
        // means true and byte 0 means false.
        selected = in.readByte() != 0;
    }

    public int getId() {
        return id;
    }

    public int getMoney() {
        return money;
    }

    public String getPicSmallUrl() {
        return picSmallUrl;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor. Changing one
        // without the other shifts every later field.
        dest.writeInt(id);
        dest.writeInt(money);
        dest.writeString(picSmallUrl);
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    public static final Creator<ChatEnjoy> CREATOR = new Creator<ChatEnjoy>() {
        @Override
        public ChatEnjoy createFromParcel(Parcel in) {
            return new ChatEnjoy(in);
        }

        @Override
        public ChatEnjoy[] newArray(int size) {
            return new ChatEnjoy[size];
        }
    };
}
