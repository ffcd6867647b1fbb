/*
 * Generic response envelope parsed by Gson: an int status, an info string and a data payload of
 * type T.
 */
package com.sollerio.PileSmartMi.bean;

import com.google.gson.annotations.SerializedName;

public class HttpBaseBean<T> {

    /**
     * status : 1
     * data : {}
     * info :
     */

    @SerializedName("status")
    public int status;
    @SerializedName("data")
    public T data;
    @SerializedName("info")
    public String info;
}
