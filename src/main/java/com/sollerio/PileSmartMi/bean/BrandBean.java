/*
 * Models a reply with a status code and a data object wrapping a list of brands, each a name and
 * an id string. A caller reaches a brand through getData().getParam(), checking each step for
 * null.
 */
package com.sollerio.PileSmartMi.bean;

import java.util.List;

public class BrandBean {

    private int status;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<ParamBean> param;

        public List<ParamBean> getParam() {
            return param;
        }

        public static class ParamBean {

            private String brandName;
            private String brandId;

            public String getBrandName() {
                return brandName;
            }

            public String getBrandId() {
                return brandId;
            }
        }
    }
}
