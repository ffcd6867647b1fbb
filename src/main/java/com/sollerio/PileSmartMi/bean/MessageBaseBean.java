/*
 * Wraps a status code around a MessageHomeBean summary; a missing status reads as 0 and missing
 * data as null.
 */
package com.sollerio.PileSmartMi.bean;

public class MessageBaseBean {

    private int status;
    private MessageHomeBean data;

    public int getStatus() {
        return status;
    }

    public MessageHomeBean getData() {
        return data;
    }
}
