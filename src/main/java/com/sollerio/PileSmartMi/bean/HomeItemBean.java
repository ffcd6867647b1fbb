/*
 * Holds one mutable flag per item, set at construction and changed later through setOpenDetail.
 */
package com.sollerio.PileSmartMi.bean;

public class HomeItemBean {

    private boolean isOpenDetail;

    public HomeItemBean(boolean isOpenDetail) {
        this.isOpenDetail = isOpenDetail;
    }

    public boolean isOpenDetail() {
        return isOpenDetail;
    }

    public void setOpenDetail(boolean openDetail) {
        isOpenDetail = openDetail;
    }
}
