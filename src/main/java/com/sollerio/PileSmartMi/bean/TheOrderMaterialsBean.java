/*
 * Reply model whose data is a plain list of OrderMaterialsBean rather than a DataBean wrapper.
 */
package com.sollerio.PileSmartMi.bean;

import java.util.List;

public class TheOrderMaterialsBean {

    private int status;
    private List<OrderMaterialsBean> data;

    public int getStatus() {
        return status;
    }

    public List<OrderMaterialsBean> getData() {
        return data;
    }
}
