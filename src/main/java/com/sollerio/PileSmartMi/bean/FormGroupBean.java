/*
 * Models a reply with a status code and a data object wrapping a list of entries, each an id and a
 * title.
 */
package com.sollerio.PileSmartMi.bean;

import java.util.List;

public class FormGroupBean {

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

        /**
         * Both fields have setters and start null, so an entry can be built in code with the
         * default constructor as well as parsed from a reply.
         */
        public static class ParamBean {

            private String id;
            private String title;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }
        }
    }
}
