/*
 * Holds one score entry: its source, its time and the score itself, kept as a string in the field
 * fraction.
 */
package com.sollerio.PileSmartMi.bean;

public class MyScoreListBean {

    private String source;
    private String time;
    private String fraction;

    public String getSource() {
        return source;
    }

    public String getTime() {
        return time;
    }

    public String getFraction() {
        return fraction;
    }
}
