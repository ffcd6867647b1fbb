/*
 * Reply model whose param holds a keyword string and a list of entries, each with an id, a title
 * and an intro.
 */
package com.sollerio.PileSmartMi.bean;

import java.util.List;

public class SmartHelperBean {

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
             * Null when the reply has no list, so check it before iterating or handing it to an
             * adapter.
             */
            private List<ListBean> list;
            private String keyword;

            public List<ListBean> getList() {
                return list;
            }

            public String getKeyword() {
                return keyword;
            }

            public static class ListBean {

                private String id;
                private String title;
                private String intro;

                public String getId() {
                    return id;
                }

                public String getTitle() {
                    return title;
                }

                public String getIntro() {
                    return intro;
                }
            }
        }
    }
}
