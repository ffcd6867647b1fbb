/*
 * Models a reply with a status code, an info string and a data object wrapping one param.
 */
package com.sollerio.PileSmartMi.bean;

public class GetScoreBean {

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

            /**
             * member_cancel and max_cancel are ints that default to 0 when absent, while score is
             * a string that defaults to null, so a missing score needs a null check but missing
             * counts read as 0.
             */
            private int member_cancel;
            private int max_cancel;
            private String score;

            public int getMember_cancel() {
                return member_cancel;
            }

            public int getMax_cancel() {
                return max_cancel;
            }

            public String getScore() {
                return score;
            }
        }
    }
}
