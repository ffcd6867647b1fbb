/*
 * Holds the five values one timeline row shows, fixed at construction; TimeLineAdapter reads them
 * through the getters.
 */
package com.sollerio.PileSmartMi.view.timeline;

/**
 * One timeline entry: what was done, when, by whom (with the person's picture) and its state.
 */
public class TimeLineModel {

    private String title;
    private String date;
    private String name;
    /**
     * A null or empty URL hides the row's picture in TimeLineAdapter.
     */
    private String imageUrl;
    /**
     * Only COMPLETED gets the blue marker; any other value is grey.
     */
    private OrderStatus status;

    public TimeLineModel(String title, String date, String name, String imageUrl, OrderStatus status) {
        this.title = title;
        this.date = date;
        this.name = name;
        this.imageUrl = imageUrl;
        this.status = status;
    }

    public String getTitle() {
        return title;
    }

    public String getDate() {
        return date;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public OrderStatus getStatus() {
        return status;
    }
}
