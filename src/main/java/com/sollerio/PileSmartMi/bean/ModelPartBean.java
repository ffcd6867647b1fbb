/*
 * Holds a status code and a list of parts, each an id and a name plus a select flag. The flag is
 * the only writable field, so a list of parts can carry a selection state on top of the loaded
 * data.
 */
package com.sollerio.PileSmartMi.bean;

import java.io.Serializable;
import java.util.List;

public class ModelPartBean {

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
         * Serializable on its own, so single parts can be put into an Intent or Bundle.
         */
        public static class ParamBean implements Serializable {

            private String partid;
            private String partname;
            /**
             * Defaults to false when the input omits it; after loading, only setSelect changes it.
             */
            private boolean select;

            public String getPartid() {
                return partid;
            }

            public String getPartname() {
                return partname;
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
