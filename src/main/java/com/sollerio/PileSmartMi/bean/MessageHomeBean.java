/*
 * Groups three message summaries of the same shape, named order, account and ordinary, each with
 * its latest content, its time and a count. Each of the three is null when the input lacks it.
 */
package com.sollerio.PileSmartMi.bean;

public class MessageHomeBean {

    private MessageItemBean order;
    private MessageItemBean account;
    private MessageItemBean ordinary;

    public MessageItemBean getOrder() {
        return order;
    }

    public MessageItemBean getAccount() {
        return account;
    }

    public MessageItemBean getOrdinary() {
        return ordinary;
    }

    public static class MessageItemBean {

        private String content;
        private String time;
        /**
         * Primitive, so a category without a count reads as 0.
         */
        private int count;

        public String getContent() {
            return content;
        }

        public String getTime() {
            return time;
        }

        public int getCount() {
            return count;
        }
    }
}
