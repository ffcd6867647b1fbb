/*
 * Holds one url string, readable both as a public field and through getUrl().
 */
package com.sollerio.PileSmartMi.bean;

public class ImgUploadBean {

    public String url;

    public String getUrl() {
        return url;
    }
}
