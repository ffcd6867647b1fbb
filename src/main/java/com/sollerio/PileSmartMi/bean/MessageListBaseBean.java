/*
 * Holds a status code and one page of MessageListBean entries together with the page number; a
 * missing page reads as 0 and a missing messages list as null.
 */
package com.sollerio.PileSmartMi.bean;

import java.util.List;

public class MessageListBaseBean {

    private int status;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<MessageListBean> messages;
        private int page;

        public List<MessageListBean> getMessages() {
            return messages;
        }

        public int getPage() {
            return page;
        }
    }
}
