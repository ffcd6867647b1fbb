/*
 * Holds a response made of a status code and a list of materials, each with an id, name, price,
 * unit, creation time and the operator who made it. Every value is a string and nothing has a
 * setter, so the fields can only be filled by reflective binding, and renaming a field changes the
 * key that binding looks for.
 */
package com.sollerio.PileSmartMi.bean;

import java.io.Serializable;
import java.util.List;

public class MaterialsBean {

    /**
     * Primitive, so a response without a status key reads as 0 rather than null.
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

        private List<ParamBean> list;

        public List<ParamBean> getList() {
            return list;
        }

        /**
         * Serializable on its own, so a single material can be put into an Intent or Bundle even
         * though the enclosing beans are not Serializable.
         */
        public static class ParamBean implements Serializable {

            private String mid;
            private String mname;
            /**
             * Kept as text, so any arithmetic has to parse it first, and a non-numeric value fails
             * only at that parse.
             */
            private String price;
            private String unit;
            private String createtime;
            private String operatorname;
            private String operatorid;

            public String getMid() {
                return mid;
            }

            public String getMname() {
                return mname;
            }

            public String getPrice() {
                return price;
            }

            public String getUnit() {
                return unit;
            }

            public String getCreatetime() {
                return createtime;
            }

            public String getOperatorname() {
                return operatorname;
            }

            public String getOperatorid() {
                return operatorid;
            }
        }
    }
}
