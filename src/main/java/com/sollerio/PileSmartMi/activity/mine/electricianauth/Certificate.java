/*
 * Certificate type record that Gson fills from the "id" and "name" JSON keys; two instances are
 * equal when their ids match, so list lookups match separately parsed copies, and toString gives
 * the name.
 */
package com.sollerio.PileSmartMi.activity.mine.electricianauth;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Certificate implements Serializable {
    @SerializedName("id")
    public String id;
    @SerializedName("name")
    public String name;

    @Override
    public boolean equals(Object obj) {
        if (this.getClass() != obj.getClass()) {
            return false;
        } else {
            Certificate certificate = (Certificate) obj;
            return TextUtils.equals(certificate.id, id);
        }
    }

    @Override
    public String toString() {
        return name;
    }
}
