/*
 * Models a reply with a status code, an info string and a data object that wraps a list of
 * records. Each record names a site, a piece of equipment, a type and a time, all as strings, and
 * the outer levels are null when absent, so a caller reaches the records through
 * getData().getParam() with a check at each step.
 */
package com.sollerio.PileSmartMi.bean;

import java.io.Serializable;
import java.util.List;

public class AlarmBean {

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

        /**
         * Serializable, so Java serialization can write a whole record; every field it holds is a
         * String or a boolean, both of which serialize too.
         */
        public static class ParamBean implements Serializable {

            private String id;
            private String site_name;
            private String site_id;
            private String equip_name;
            private String equip_id;
            private String type;
            private String alarm_time;
            /**
             * select is the only field with a setter; it starts false unless the input carries it,
             * and callers flip it to mark a record.
             */
            private boolean select;

            public String getId() {
                return id;
            }

            public String getSite_name() {
                return site_name;
            }

            public String getSite_id() {
                return site_id;
            }

            public String getEquip_name() {
                return equip_name;
            }

            public String getEquip_id() {
                return equip_id;
            }

            public String getType() {
                return type;
            }

            public String getAlarm_time() {
                return alarm_time;
            }

            public boolean isSelect() {
                return select;
            }

            public void setSelect(boolean select) {
                this.select = select;
            }
        }
    }
}
