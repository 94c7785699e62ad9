/*
 * Holds one chat order (prices, buyer and seller ids, two order ids, a creation time, seller
 * details and a list of ChatEnjoy items) and moves it through a Parcel. Values are exposed only
 * through getters, and within this class only the Parcel constructor assigns them. writeToParcel
 * and the constructor share a fixed order: three floats, four ints, six strings and a typed list.
 */
package company.coquettish.onelive.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Chat的订单model
 */
public class Order implements Parcelable {
    /**
     * The prices and buyerOwnMoney are floats, while the ids are ints.
     */
    private float unitPrice;
    /**
     * The explicit 0 equals the float default; the Parcel constructor overwrites it.
     */
    private float unitPriceDto = 0;
    private float buyerOwnMoney;
    private int buyerId;
    private int sellerId;
    private int id;
    private int redisOrderId;
    private String createTime;

    /**
     * min and cut are kept as strings and are not parsed in this class.
     */
    private String min;
    private String cut;

    private String sellerAge;
    private String sellerCity;
    private String sellerSex;

    /**
     * Carried with writeTypedList, which stores no per-element class name, so the reader must
     * supply ChatEnjoy.CREATOR itself.
     */
    private ArrayList<ChatEnjoy> enjoyCollection;

    public Order() {
    }

    /**
     * Reads the floats, the ints, the strings and then the list in the order writeToParcel wrote
     * them; reordering one side shifts every later value.
     */
    protected Order(Parcel in) {
        unitPrice = in.readFloat();
        unitPriceDto = in.readFloat();
        buyerOwnMoney = in.readFloat();
        buyerId = in.readInt();
        sellerId = in.readInt();
        id = in.readInt();
        redisOrderId = in.readInt();
        createTime = in.readString();
        min = in.readString();
        cut = in.readString();
        sellerAge = in.readString();
        sellerCity = in.readString();
        sellerSex = in.readString();
        // A null enjoyCollection, written as a length of -1, comes back null here; otherwise a new
        // list is built.
        enjoyCollection = in.createTypedArrayList(ChatEnjoy.CREATOR);
    }

    public static final Parcelable.Creator<Order> CREATOR = new Parcelable.Creator<Order>() {
        @Override
        public Order createFromParcel(Parcel source) {
            return new Order(source);
        }

        @Override
        public Order[] newArray(int size) {
            return new Order[size];
        }
    };

    public String getCreateTime() {
        return createTime;
    }

    public String getSellerAge() {
        return sellerAge;
    }

    public String getSellerCity() {
        return sellerCity;
    }

    public String getSellerSex() {
        return sellerSex;
    }

    public float getUnitPrice() {
        return unitPrice;
    }

    public float getUnitPriceDto() {
        return unitPriceDto;
    }

    public float getBuyerOwnMoney() {
        return buyerOwnMoney;
    }

    public int getBuyerId() {
        return buyerId;
    }

    public int getSellerId() {
        return sellerId;
    }

    public int getId() {
        return id;
    }

    public int getRedisOrderId() {
        return redisOrderId;
    }

    public String getMin() {
        return min;
    }

    public String getCut() {
        return cut;
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public ArrayList<ChatEnjoy> getEnjoyCollection() {
        return enjoyCollection;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(unitPrice);
        dest.writeFloat(unitPriceDto);
        dest.writeFloat(buyerOwnMoney);
        dest.writeInt(buyerId);
        dest.writeInt(sellerId);
        dest.writeInt(id);
        dest.writeInt(redisOrderId);
        dest.writeString(createTime);
        dest.writeString(min);
        dest.writeString(cut);
        dest.writeString(sellerAge);
        dest.writeString(sellerCity);
        dest.writeString(sellerSex);
        // The typed list goes last and pairs with createTypedArrayList(ChatEnjoy.CREATOR) in the
        // Parcel constructor.
        dest.writeTypedList(enjoyCollection);
    }
}
