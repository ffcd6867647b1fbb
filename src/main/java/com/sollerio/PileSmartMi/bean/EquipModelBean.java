/*
 * Models a reply with a status code and a data object wrapping a list of models, each a name and
 * an id string; a caller reaches them as getData().getParam(), with each level null when missing.
 */
package com.sollerio.PileSmartMi.bean;

import java.util.List;

public class EquipModelBean {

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

            private String modelName;
            private String modelId;

            public String getModelName() {
                return modelName;
            }

            public String getModelId() {
                return modelId;
            }
        }
    }
}
