/*
 * Holds a status code, an info message and a list of process steps for an order. Each step carries
 * an order status and its name, a step status, a start time, title, name, process text, creation
 * time, description, image strings and three more fields, log, index and position. Most fields
 * have setters, so a step can be built or edited in code as well as loaded.
 */
package com.sollerio.PileSmartMi.bean;

import java.util.List;

public class OrderStatusProcessBean {

    /**
     * Primitive, so a missing status reads as 0.
     */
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

        private List<ParamBean> param;

        public List<ParamBean> getParam() {
            return param;
        }

        public static class ParamBean {

            private String id;
            /**
             * The status and its name are set separately, and nothing here keeps the name in line
             * with the status.
             */
            private String order_status;
            private String order_status_name;
            /**
             * A string, unlike the int status on the outer bean, so getStatus returns a different
             * type at each level.
             */
            private String status;
            private String startTime;
            private String title;
            private String name;
            private String process;
            private String create_time;
            private String describe;
            /**
             * Null when the input has no imgs key.
             */
            private List<String> imgs;
            /**
             * Defaults to false when absent; afterwards only setLog changes it.
             */
            private boolean log;
            /**
             * index and position both default to 0 and have no range check, so a value of 0 may be
             * either a real first slot or a field that was never set.
             */
            private int index;
            private int position;

            public void setId(String id) {
                this.id = id;
            }

            public String getOrder_status() {
                return order_status;
            }

            public void setOrder_status(String order_status) {
                this.order_status = order_status;
            }

            public void setOrder_status_name(String order_status_name) {
                this.order_status_name = order_status_name;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public String getStartTime() {
                return startTime;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getProcess() {
                return process;
            }

            public void setProcess(String process) {
                this.process = process;
            }

            public String getCreate_time() {
                return create_time;
            }

            public void setCreate_time(String create_time) {
                this.create_time = create_time;
            }

            public String getDescribe() {
                return describe;
            }

            public void setDescribe(String describe) {
                this.describe = describe;
            }

            public List<String> getImgs() {
                return imgs;
            }

            public void setImgs(List<String> imgs) {
                // Stores the given list itself rather than a copy, so later changes to that list
                // show through getImgs.
                this.imgs = imgs;
            }

            public boolean isLog() {
                return log;
            }

            public void setLog(boolean log) {
                this.log = log;
            }

            public int getIndex() {
                return index;
            }

            public void setIndex(int index) {
                this.index = index;
            }

            public int getPosition() {
                return position;
            }

            public void setPosition(int position) {
                this.position = position;
            }
        }
    }
}
