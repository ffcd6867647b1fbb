/*
 * Holds only a status code and an info string from a reply.
 */
package com.sollerio.PileSmartMi.bean;

public class DelBankBean {

    private int status;
    private String info;

    public int getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }
}
