/*
 * Holds a parsed server reply for Gson. The fields are private and have only getters, so values
 * arrive by reflection and each field name must equal its JSON key. A key missing from the reply
 * leaves 0 for numbers and null for objects, so getData() and getBase() can return null.
 */
package com.sollerio.PileSmartMi.activity.load.callback;

/**
 * Reply of the app server: {status, info, data: {base: {mid, time, sign}}, validData, validParam}.
 * validData and validParam carry the payload as T.
 */
public class HttpBaseBean2<T> {

    private int status;
    private String info;
    private DataBean data;
    /**
     * T is the type argument handed to Gson through a TypeToken, and both payload fields are
     * parsed with it.
     */
    private T validData;
    private T validParam;

    public int getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }

    public DataBean getData() {
        return data;
    }

    public T getValidData() {
        return validData;
    }

    public T getValidParam() {
        return validParam;
    }

    public static class DataBean {
        private BaseBean base;

        public BaseBean getBase() {
            return base;
        }
    }

    /** The login session: user id and the time/sign pair sent with later requests. */
    public static class BaseBean {
        private int mid;
        private String time;
        private String sign;

        public int getMid() {
            return mid;
        }

        public String getTime() {
            return time;
        }

        public String getSign() {
            return sign;
        }
    }
}
