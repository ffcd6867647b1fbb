/*
 * Holds a reply whose data is a plain list of strings, null if absent.
 */
package com.sollerio.PileSmartMi.bean;

import java.util.List;

public class AuthBean {

    private List<String> data;

    public List<String> getData() {
        return data;
    }
}
