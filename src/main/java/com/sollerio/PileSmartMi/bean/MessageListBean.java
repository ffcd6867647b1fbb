/*
 * Holds one message as six strings and makes it Parcelable so it can be passed between Android
 * components. The constructor and writeToParcel move the same six fields in the same order, and
 * setContent is the only way to change a field after the object is built.
 */
package com.sollerio.PileSmartMi.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MessageListBean implements Parcelable {

    private String title;
    private String content;
    private String time;
    private String image_url;
    private String orderId;
    private String member_status;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getMember_status() {
        return member_status;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Swapping two lines on only
     * one side would silently put, say, the time into content. A null string written to the parcel
     * comes back as null.
     */
    protected MessageListBean(Parcel in) {
        title = in.readString();
        content = in.readString();
        time = in.readString();
        image_url = in.readString();
        orderId = in.readString();
        member_status = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(time);
        dest.writeString(image_url);
        dest.writeString(orderId);
        dest.writeString(member_status);
    }

    @Override
    public int describeContents() {
        // 0 because the object holds no file descriptors.
        return 0;
    }

    /**
     * Android finds this field by name to rebuild instances, so it has to stay public, static and
     * called CREATOR; it is also the only way shown to reach the protected constructor.
     */
    public static final Creator<MessageListBean> CREATOR = new Creator<MessageListBean>() {
        @Override
        public MessageListBean createFromParcel(Parcel in) {
            return new MessageListBean(in);
        }

        @Override
        public MessageListBean[] newArray(int size) {
            return new MessageListBean[size];
        }
    };
}
