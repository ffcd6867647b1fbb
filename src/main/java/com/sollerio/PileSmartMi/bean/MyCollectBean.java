/*
 * Holds one collected item by id, title, image reference and time, all strings with no setters, so
 * values come only from reflective binding.
 */
package com.sollerio.PileSmartMi.bean;

public class MyCollectBean {

    private String id;
    private String title;
    private String image;
    private String time;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getTime() {
        return time;
    }
}
