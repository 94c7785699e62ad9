/*
 * Describes one top-up option (a product id, an id, a currency, shown and top-up amounts, a
 * description) plus a select flag.
 */
package company.coquettish.onelive.android.model;

import java.io.Serializable;

/**
 * Being Serializable lets RechargeItemInfo's writeList store these items, which Parcel then
 * handles through Java serialization.
 */
public class Recharge implements Serializable {

    private String productId;
    private String id;
    private String currency;
    private String showMoney;
    private String topUpMoney;
    private String orderDescribe;
    /**
     * select is the only field with a setter; the amounts are strings that are exposed as they
     * are.
     */
    private boolean select;

    public String getProductId() {
        return productId;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public boolean isSelect() {
        return select;
    }

    public String getId() {
        return id;
    }

    public String getCurrency() {
        return currency;
    }

    public String getShowMoney() {
        return showMoney;
    }

    public String getTopUpMoney() {
        return topUpMoney;
    }

    public String getOrderDescribe() {
        return orderDescribe;
    }
}
