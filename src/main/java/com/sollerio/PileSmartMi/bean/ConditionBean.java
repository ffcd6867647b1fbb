/*
 * Models a reply with a status code and a data object wrapping a list of name-value pairs, null
 * when absent.
 */
package com.sollerio.PileSmartMi.bean;

import java.util.List;

public class ConditionBean {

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

        /**
         * Unlike most beans here, both fields have setters, so entries can be built with the
         * default constructor and filled in code, not only parsed; both start null.
         */
        public static class ParamBean {

            private String value;
            private String name;

            public String getValue() {
                return value;
            }

            public void setValue(String value) {
                this.value = value;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }
    }
}
