/*
 * Holds one order payment record: order number, site name, amount, actual amount and time, all
 * strings, so comparing the two amounts needs parsing first.
 */
package com.sollerio.PileSmartMi.bean;

public class OrderMoneyBean {

    private String order_no;
    private String site_name;
    private String amount;
    private String actual_amount;
    private String time;

    public String getOrder_no() {
        return order_no;
    }

    public String getSite_name() {
        return site_name;
    }

    public String getAmount() {
        return amount;
    }

    public String getActual_amount() {
        return actual_amount;
    }

    public String getTime() {
        return time;
    }
}
