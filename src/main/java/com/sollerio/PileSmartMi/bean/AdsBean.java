/*
 * Holds a reply with a status code and a list of entries, each carrying only an image string, null
 * when the input omits it.
 */
package com.sollerio.PileSmartMi.bean;

import java.util.List;

public class AdsBean {

    private int status;
    private List<DataBean> data;

    public int getStatus() {
        return status;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String image;

        public String getImage() {
            return image;
        }
    }
}
