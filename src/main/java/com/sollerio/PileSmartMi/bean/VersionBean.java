/*
 * Getter and setter holder for a version record with an id, a forced flag, a type, Android info
 * text, a URL and an integer version. No field has a SerializedName annotation, so any mapping
 * must go by these exact field names.
 */
package com.sollerio.PileSmartMi.bean;

public class VersionBean {

    /**
     * id : 5
     * isForced : 1
     * type : 1
     * androidInfo : sss
     * androidUrl : a
     * androidVersion : 1
     */

    private int id;
    /**
     * Kept as a boolean; its accessors are isForced() and setForced(), not getIsForced().
     */
    private boolean isForced;
    private String type;
    private String androidInfo;
    private String androidUrl;
    /**
     * Kept as an int, so two versions can be compared numerically rather than as text.
     */
    private int androidVersion;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isForced() {
        return isForced;
    }

    public void setForced(boolean forced) {
        isForced = forced;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAndroidInfo() {
        return androidInfo;
    }

    public void setAndroidInfo(String androidInfo) {
        this.androidInfo = androidInfo;
    }

    public String getAndroidUrl() {
        return androidUrl;
    }

    public void setAndroidUrl(String androidUrl) {
        this.androidUrl = androidUrl;
    }

    public int getAndroidVersion() {
        return androidVersion;
    }

    public void setAndroidVersion(int androidVersion) {
        this.androidVersion = androidVersion;
    }
}
