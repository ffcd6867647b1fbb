/*
 * Holds a status code, an info message and a list of feedback entries. Each entry has an id,
 * title, name, progress, creation time, description and a list of image strings, and every field
 * is read-only.
 */
package com.sollerio.PileSmartMi.bean;

import java.util.List;

public class OrderFeedbackBean {

    private int status;
    /**
     * Text sent beside the status code; null when absent.
     */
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

        private List<ParamBean> param;

        public List<ParamBean> getParam() {
            return param;
        }

        public static class ParamBean {

            private String id;
            private String title;
            private String name;
            private String progress;
            private String create_time;
            private String describe;
            /**
             * Null when the input has no imgs key, so callers need a null check before iterating.
             */
            private List<String> imgs;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getName() {
                return name;
            }

            public String getProgress() {
                return progress;
            }

            public String getCreate_time() {
                return create_time;
            }

            public String getDescribe() {
                return describe;
            }

            public List<String> getImgs() {
                return imgs;
            }
        }
    }
}
