/*
 * Gson fills list and count by field name; a reply without them gives a null list and a count of
 * 0.
 */
package com.sollerio.PileSmartMi.activity.load.callback;

import java.util.List;

/** One page of a list reply: the rows and the count the list screens compare with the page. */
public class HttpListParamBean<E> {

    private List<E> list;
    private int count;

    public List<E> getList() {
        return list;
    }

    public int getCount() {
        return count;
    }
}
