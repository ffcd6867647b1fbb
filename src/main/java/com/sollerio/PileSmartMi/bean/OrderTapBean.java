/*
 * Reply model filled by JSON conversion: a status code, an info text and a data object whose param
 * holds eight entries, c through j, each carrying one count string. The classes have getters only,
 * so every value comes from the parsed reply by field name.
 */
package com.sollerio.PileSmartMi.bean;

public class OrderTapBean {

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
             * Any of c to j stays null when its key is missing from the parsed JSON, so check it
             * before calling getCount on it.
             */
            private CountBean c;
            private CountBean d;
            private CountBean e;
            private CountBean f;
            private CountBean g;
            private CountBean h;
            private CountBean i;
            private CountBean j;

            public CountBean getC() {
                return c;
            }

            public CountBean getD() {
                return d;
            }

            public CountBean getE() {
                return e;
            }

            public CountBean getF() {
                return f;
            }

            public CountBean getG() {
                return g;
            }

            public CountBean getH() {
                return h;
            }

            public CountBean getI() {
                return i;
            }

            public CountBean getJ() {
                return j;
            }

            public static class CountBean {

                /**
                 * The count is kept as text, so parse it before doing arithmetic with it.
                 */
                private String count;

                public String getCount() {
                    return count;
                }
            }
        }
    }
}
