/*
 * A flat record of an order id, site name, amount, address and equipment number, all kept as
 * strings, so any arithmetic on amount needs parsing first.
 */
package com.sollerio.PileSmartMi.bean;

public class AsignOrderBean {

    private String orderId;
    private String siteName;
    private String amount;
    private String address;
    private String equipmentNum;

    public String getOrderId() {
        return orderId;
    }

    public String getSiteName() {
        return siteName;
    }

    public String getAmount() {
        return amount;
    }

    public String getAddress() {
        return address;
    }

    public String getEquipmentNum() {
        return equipmentNum;
    }
}
