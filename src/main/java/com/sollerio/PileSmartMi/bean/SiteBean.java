/*
 * Reply model with a status code and a list of sites, each giving a name, an id, a location text
 * and its coordinates.
 */
package com.sollerio.PileSmartMi.bean;

import java.util.List;

public class SiteBean {

    private int status;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<ParamBean> list;

        public List<ParamBean> getList() {
            return list;
        }

        public static class ParamBean {

            private String siteName;
            private String siteId;
            /**
             * lat and lng are kept as strings, so parse them before any numeric use; an empty or
             * malformed value makes the parse throw.
             */
            private String lat;
            private String lng;
            private String sitelocation;

            public String getSiteName() {
                return siteName;
            }

            public String getSiteId() {
                return siteId;
            }

            public String getLat() {
                return lat;
            }

            public String getLng() {
                return lng;
            }

            public String getSitelocation() {
                return sitelocation;
            }
        }
    }
}
