/*
 * Models a reply whose data is directly a list of reasons, with no param wrapper, each with a name
 * and a checked flag.
 */
package com.sollerio.PileSmartMi.bean;

import java.util.List;

public class CancelReasonBean {

    private int status;
    private String info;
    private List<ParamBean> data;

    public int getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }

    public List<ParamBean> getData() {
        return data;
    }

    public static class ParamBean {

        private String name;
        /**
         * checked has both a getter and a setter and starts false, so a caller can mark one or
         * more reasons as selected.
         */
        private boolean checked;

        public String getName() {
            return name;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }
}
