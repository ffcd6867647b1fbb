/*
 * Holds one material line on an order: id, name, quantity, unit, unit price and total, all strings
 * with getters and setters. Nothing here derives total from number and price, so a caller that
 * changes either must set total itself; with number "3" and price "2.5", total stays at whatever
 * value was last set. Serializable, so a line can be put into an Intent as it is.
 */
package com.sollerio.PileSmartMi.bean;

import java.io.Serializable;

public class OrderMaterialsBean implements Serializable {

    private String mId;
    private String mName;
    private String number;
    private String unit;
    private String price;
    private String total;

    public String getmId() {
        return mId;
    }

    public void setmId(String mId) {
        this.mId = mId;
    }

    public String getmName() {
        return mName;
    }

    public void setmName(String mName) {
        this.mName = mName;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }
}
