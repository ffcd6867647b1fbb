/*
 * Models a reply with a status code, an info string and a data object wrapping a list of member
 * records, each with an id, a telephone, coordinates, a distance and an address.
 */
package com.sollerio.PileSmartMi.bean;

import java.io.Serializable;
import java.util.List;

public class AssignMemberBean {

    private int status;
    private String info;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<ParamBean> param;

        public List<ParamBean> getParam() {
            return param;
        }

        /**
         * Serializable, so Java serialization can write a record; every field is a String.
         */
        public static class ParamBean implements Serializable {

            private String id;
            private String tel;
            /**
             * Coordinates and distance are strings, so they must be parsed, for example with
             * Double.parseDouble, before use, and a null or malformed value throws at that point.
             */
            private String mlat;
            private String mlng;
            private String distance;
            private String com_address;

            public String getId() {
                return id;
            }

            public String getTel() {
                return tel;
            }

            public String getMlat() {
                return mlat;
            }

            public String getMlng() {
                return mlng;
            }

            public String getDistance() {
                return distance;
            }

            public String getCom_address() {
                return com_address;
            }
        }
    }
}
