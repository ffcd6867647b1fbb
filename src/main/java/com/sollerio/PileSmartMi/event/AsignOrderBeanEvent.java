/*
 * Wraps one AsignOrderBean reference, set by the constructor and replaceable through the setter.
 */
package com.sollerio.PileSmartMi.event;

import com.sollerio.PileSmartMi.bean.AsignOrderBean;

public class AsignOrderBeanEvent {
    private AsignOrderBean mAsignOrderBean;

    public AsignOrderBeanEvent(AsignOrderBean asignOrderBean) {
        mAsignOrderBean = asignOrderBean;
    }

    /**
     * Returns the stored reference itself, so changes made by the caller show up in this event.
     */
    public AsignOrderBean getAsignOrderBean() {
        return mAsignOrderBean;
    }

    public void setAsignOrderBean(AsignOrderBean asignOrderBean) {
        mAsignOrderBean = asignOrderBean;
    }
}
