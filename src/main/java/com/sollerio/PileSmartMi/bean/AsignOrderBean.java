package com.sollerio.PileSmartMi.bean;

public class AsignOrderBean {

    private String orderId;

    public String getOrderId() {
        return orderId;
    }
}
