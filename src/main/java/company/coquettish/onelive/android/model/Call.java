/*
 * Read-only holder whose fields have no setters. Every field, including prices and age, is kept as
 * a String, so callers must parse numbers themselves and compare type with string values. The gift
 * list has no initial value.
 */
package company.coquettish.onelive.android.model;

import java.util.ArrayList;

/**
 * socket的videocallevent消息：type 0挂断，1呼叫
 */
public class Call {

    /**
     * Stored as text, so compare it with "0" or "1", not with an int.
     */
    private String type;
    private String version;
    private String orderid;
    private String fromuserid;
    private String fromnickname;
    private String fromuserurl;
    private String fromAge;
    private String fromCity;
    private String fromSex;
    /**
     * Both amounts are text; parse them before doing arithmetic.
     */
    private String unitPrice;
    private String buyerOwnMoney;
    // 订单的礼物列表，卖家房间据此计数
    private ArrayList<ChatEnjoy> enjoyCollection;

    public String getType() {
        return type;
    }

    public String getVersion() {
        return version;
    }

    public String getOrderid() {
        return orderid;
    }

    public String getFromuserid() {
        return fromuserid;
    }

    public String getFromnickname() {
        return fromnickname;
    }

    public String getFromuserurl() {
        return fromuserurl;
    }

    public String getFromAge() {
        return fromAge;
    }

    public String getFromCity() {
        return fromCity;
    }

    public String getFromSex() {
        return fromSex;
    }

    public String getUnitPrice() {
        return unitPrice;
    }

    public String getBuyerOwnMoney() {
        return buyerOwnMoney;
    }

    /**
     * Null unless the list was filled in, since the field has no initial value.
     */
    public ArrayList<ChatEnjoy> getEnjoyCollection() {
        return enjoyCollection;
    }
}
