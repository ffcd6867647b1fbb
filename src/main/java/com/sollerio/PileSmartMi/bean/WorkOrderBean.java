/*
 * Reply model whose data param holds two strings, orver and begin.
 */
package com.sollerio.PileSmartMi.bean;

public class WorkOrderBean {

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

        private ParamBean param;

        public ParamBean getParam() {
            return param;
        }

        public static class ParamBean {

            private String orver;
            /**
             * Both are kept as plain strings, so any parsing is up to the caller.
             */
            private String begin;

            public String getOrver() {
                return orver;
            }

            public String getBegin() {
                return begin;
            }
        }
    }
}
