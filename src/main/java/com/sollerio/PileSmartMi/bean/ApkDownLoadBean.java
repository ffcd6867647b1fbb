/*
 * Models a reply whose data wraps one param object with an update flag, a url and an info string.
 * Unlike most replies here it carries no status, so a caller learns the outcome only from the
 * nested objects, which are null if absent, and from the flag, which is false if absent.
 */
package com.sollerio.PileSmartMi.bean;

public class ApkDownLoadBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private ParamBean param;

        public ParamBean getParam() {
            return param;
        }

        public static class ParamBean {

            private boolean update;
            private String url;
            private String info;

            public boolean isUpdate() {
                return update;
            }

            public String getUrl() {
                return url;
            }

            public String getInfo() {
                return info;
            }
        }
    }
}
