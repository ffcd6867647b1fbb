/*
 * Holds a status code and a list of material change records. Each record pairs the original and
 * modified price and unit with the modified name, a creation time, a read marker and the
 * operator's name. The list sits under the field param, not the list field that MaterialsBean
 * uses.
 */
package com.sollerio.PileSmartMi.bean;

import java.util.List;

public class MaterialsLogBean {

    /**
     * Primitive, so a missing status reads as 0.
     */
    private int status;
    private DataBean data;

    public int getStatus() {
        return status;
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
             * Primitive int, so a record without this key reads as 0 and cannot be told apart from
             * an explicit 0.
             */
            private int read;
            private String modify_name;
            private String create_time;
            /**
             * Before and after values come in string pairs, so comparing them is textual: "10" and
             * "10.0" count as different even though the numbers are equal.
             */
            private String original_price;
            private String modify_price;
            private String original_unit;
            private String modify_unit;
            private String operators_name;

            public String getId() {
                return id;
            }

            public int getRead() {
                return read;
            }

            public String getModify_name() {
                return modify_name;
            }

            public String getCreate_time() {
                return create_time;
            }

            public String getOriginal_price() {
                return original_price;
            }

            public String getModify_price() {
                return modify_price;
            }

            public String getOriginal_unit() {
                return original_unit;
            }

            public String getModify_unit() {
                return modify_unit;
            }

            public String getOperators_name() {
                return operators_name;
            }
        }
    }
}
