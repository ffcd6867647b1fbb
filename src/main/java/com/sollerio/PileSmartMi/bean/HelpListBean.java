/*
 * A record of an id and a title that implements Parcelable, so it can be put into an Android
 * Intent or Bundle and rebuilt on the other side.
 */
package com.sollerio.PileSmartMi.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class HelpListBean implements Parcelable {

    private String id;
    private String title;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Reads the fields in the same order writeToParcel writes them, id then title; changing one
     * order without the other swaps or corrupts the values.
     */
    protected HelpListBean(Parcel in) {
        id = in.readString();
        title = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * CREATOR is the static field Android looks up to rebuild the bean from a Parcel, through the
     * protected constructor.
     */
    public static final Creator<HelpListBean> CREATOR = new Creator<HelpListBean>() {
        @Override
        public HelpListBean createFromParcel(Parcel in) {
            return new HelpListBean(in);
        }

        @Override
        public HelpListBean[] newArray(int size) {
            return new HelpListBean[size];
        }
    };
}
