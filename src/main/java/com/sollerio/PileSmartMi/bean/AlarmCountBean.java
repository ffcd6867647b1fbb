/*
 * Models a reply whose data wraps a param object holding one integer count; getCount() gives 0
 * when the count is absent, but getData() or getParam() return null when their level is missing,
 * so each level needs a check.
 */
package com.sollerio.PileSmartMi.bean;

public class AlarmCountBean {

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

            private int count;

            public int getCount() {
                return count;
            }
        }
    }
}
