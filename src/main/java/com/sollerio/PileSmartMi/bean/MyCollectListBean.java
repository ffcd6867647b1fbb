/*
 * Holds one page of MyCollectBean items and the total page count, which reads 0 when absent.
 */
package com.sollerio.PileSmartMi.bean;

import java.util.List;

public class MyCollectListBean {

    private List<MyCollectBean> list;
    private int totalPages;

    public List<MyCollectBean> getList() {
        return list;
    }

    public int getTotalPages() {
        return totalPages;
    }
}
