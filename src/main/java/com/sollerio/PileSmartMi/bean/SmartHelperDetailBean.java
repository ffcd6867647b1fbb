/*
 * Reply model with a status, an info text and a param holding one title and one content string.
 */
package com.sollerio.PileSmartMi.bean;

public class SmartHelperDetailBean {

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

            private String title;
            private String content;

            public String getTitle() {
                return title;
            }

            public String getContent() {
                return content;
            }
        }
    }
}
