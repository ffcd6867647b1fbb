/*
 * Holds a status code and a list of equipment models. Each model has an id and name, a type and
 * brand name, a number and a checked flag. Only the flag is writable, so a loaded list can track
 * which entries are selected while the other fields stay as they arrived.
 */
package com.sollerio.PileSmartMi.bean;

import java.util.List;

public class OrderFaultBean {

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

            private String modelId;
            private String modelName;
            private String typeName;
            private String brand_name;
            /**
             * A string, so a count is usable only after parsing.
             */
            private String number;
            /**
             * Starts false unless the input sets it; setChecked changes it in place on the list
             * element itself, so every holder of that list sees the change.
             */
            private boolean checked;

            public String getModelId() {
                return modelId;
            }

            public String getModelName() {
                return modelName;
            }

            public String getTypeName() {
                return typeName;
            }

            public String getBrand_name() {
                return brand_name;
            }

            public String getNumber() {
                return number;
            }

            public boolean isChecked() {
                return checked;
            }

            public void setChecked(boolean checked) {
                this.checked = checked;
            }
        }
    }
}
