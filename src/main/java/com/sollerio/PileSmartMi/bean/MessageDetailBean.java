/*
 * Carries only the time string of one message, nested under messageInfo, so getMessageInfo returns
 * null when that object is absent.
 */
package com.sollerio.PileSmartMi.bean;

public class MessageDetailBean {

    private MessageInfoBean messageInfo;

    public MessageInfoBean getMessageInfo() {
        return messageInfo;
    }

    public static class MessageInfoBean {

        private String time;

        public String getTime() {
            return time;
        }
    }
}
