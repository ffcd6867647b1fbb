/*
 * Holds one money record: a name, a time, an amount and a remark, all strings, so the amount has
 * to be parsed before any arithmetic.
 */
package com.sollerio.PileSmartMi.bean;

public class MoneyBean {

    private String addition_name;
    private String time;
    private String money;
    private String remark;

    public String getAddition_name() {
        return addition_name;
    }

    public String getTime() {
        return time;
    }

    public String getMoney() {
        return money;
    }

    public String getRemark() {
        return remark;
    }
}
