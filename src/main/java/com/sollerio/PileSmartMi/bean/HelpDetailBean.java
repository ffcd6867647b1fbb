/*
 * A flat record of a title and a content string, both null if absent.
 */
package com.sollerio.PileSmartMi.bean;

public class HelpDetailBean {

    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
