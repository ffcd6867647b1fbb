/*
 * Holds a single key string, which can be set but has no getter.
 */
package com.sollerio.PileSmartMi.bean;

public class SearchHistoryBean {

    private String key;

    public void setKey(String key) {
        this.key = key;
    }
}
