/*
 * Reply model pairing a status code with one VersionBean as its data.
 */
package com.sollerio.PileSmartMi.bean;

public class VersionBaseBean {

    private int status;
    private VersionBean data;

    public int getStatus() {
        return status;
    }

    public VersionBean getData() {
        return data;
    }
}
