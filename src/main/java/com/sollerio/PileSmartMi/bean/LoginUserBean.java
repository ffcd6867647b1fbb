/*
 * Holds the signed-in user's profile, session values, role list and flags in one shared object.
 * Every caller reads the same cached object, so a setter changes what all callers see at once, but
 * the change reaches storage only when save() runs. Logging out takes reset() followed by save().
 * Gson writes and reads the stored JSON through the fields directly, so every non-static field,
 * including roles and the two flags, is stored and restored, while the static fields are left out.
 */
package com.sollerio.PileSmartMi.bean;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.sollerio.PileSmartMi.WireManApp;

import java.util.List;

/**
 * The signed-in user. One instance per process, kept as Gson JSON in the app's SharedPreferences:
 * loaded by the first getInstance(), written by save(). A bean parsed from the login reply becomes
 * the current user when it is saved.
 */
public class LoginUserBean {

    /**
     * Name of the preferences file and the key of the single JSON string inside it; changing
     * either hides an existing saved user, so getInstance() starts with an empty bean.
     */
    private static final String PREFS = "login_user";
    private static final String KEY_USER = "user";

    /**
     * Guarded by the class lock: getInstance() is static synchronized and save() synchronizes on
     * LoginUserBean.class, which is the same monitor.
     */
    private static LoginUserBean instance;

    private String mid;
    private String time;
    private String sign;
    private String id;
    private String name;
    private String head_pic;
    private String telephone;
    private String login_name;
    private String status;
    private String is_password;
    private String withdraw_password;
    private String is_bond;
    private String is_cert;
    private String is_trajectory;
    private String mlat;
    private String lat;
    private String lng;
    private String com_address;
    private String pid1;
    private List<RoleBean> roles;
    private List<String> auths;
    /**
     * login starts false on a fresh bean, so a missing or unreadable stored user reads as signed
     * out.
     */
    private boolean login;
    private boolean openLocation;

    public static synchronized LoginUserBean getInstance() {
        if (instance == null) {
            LoginUserBean saved = null;
            // A null default means no user was ever saved; then no parsing is tried and an empty
            // bean is used.
            String json = prefs().getString(KEY_USER, null);
            if (json != null) {
                try {
                    // Any parse failure, such as a field whose stored type no longer matches, is
                    // printed and dropped, so the user appears signed out instead of the call
                    // failing.
                    saved = new Gson().fromJson(json, LoginUserBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // instance is never left null after this line, so every caller gets a usable bean even
            // on first start.
            instance = saved != null ? saved : new LoginUserBean();
        }
        return instance;
    }

    private static SharedPreferences prefs() {
        // Each call looks up the preferences again through WireManApp.getInstance(); MODE_PRIVATE
        // keeps the file readable only by this app.
        return WireManApp.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Stores this bean and makes it the current user.
     */
    public void save() {
        synchronized (LoginUserBean.class) {
            // Setting instance before writing makes this bean current even if the write fails. A
            // bean from a fresh login reply replaces the old object, so references to the old one
            // held elsewhere no longer follow the current user.
            instance = this;
            // commit() writes to disk synchronously before returning, so the stored JSON is up to
            // date as soon as save() ends.
            prefs().edit().putString(KEY_USER, new Gson().toJson(this)).commit();
        }
    }

    /**
     * Clears every field (login becomes false); save() stores the cleared state.
     */
    public void reset() {
        mid = null;
        time = null;
        sign = null;
        id = null;
        name = null;
        head_pic = null;
        telephone = null;
        login_name = null;
        status = null;
        is_password = null;
        withdraw_password = null;
        is_bond = null;
        is_cert = null;
        is_trajectory = null;
        mlat = null;
        lat = null;
        lng = null;
        com_address = null;
        pid1 = null;
        roles = null;
        auths = null;
        // reset() changes only this object and leaves instance alone. When this bean is the
        // current instance, other callers see the cleared fields at once, but storage keeps the
        // old user until save() runs.
        login = false;
        openLocation = false;
    }

    public String getMid() {
        return mid;
    }

    public String getTime() {
        return time;
    }

    public String getSign() {
        return sign;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHead_pic() {
        return head_pic;
    }

    public void setHead_pic(String head_pic) {
        this.head_pic = head_pic;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getLogin_name() {
        return login_name;
    }

    public void setLogin_name(String login_name) {
        this.login_name = login_name;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getIs_password() {
        return is_password;
    }

    public void setIs_password(String is_password) {
        this.is_password = is_password;
    }

    public String getWithdraw_password() {
        return withdraw_password;
    }

    public void setWithdraw_password(String withdraw_password) {
        this.withdraw_password = withdraw_password;
    }

    public String getIs_bond() {
        return is_bond;
    }

    public String getIs_cert() {
        return is_cert;
    }

    public void setIs_cert(String is_cert) {
        this.is_cert = is_cert;
    }

    public String getIs_trajectory() {
        return is_trajectory;
    }

    public String getMlat() {
        return mlat;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getCom_address() {
        return com_address;
    }

    public void setCom_address(String com_address) {
        this.com_address = com_address;
    }

    public String getPid1() {
        return pid1;
    }

    public List<RoleBean> getRoles() {
        return roles;
    }

    /**
     * auths has no getter in this class, but save() still writes it because Gson reads fields
     * directly.
     */
    public void setAuths(List<String> auths) {
        this.auths = auths;
    }

    /**
     * reset() clears this flag; setLogin(true) followed by save() stores it, so getInstance()
     * restores a signed-in user after a restart.
     */
    public boolean isLogin() {
        return login;
    }

    public void setLogin(boolean login) {
        this.login = login;
    }

    public void setOpenLocation(boolean openLocation) {
        this.openLocation = openLocation;
    }

    /**
     * RoleBean holds only an int roleId, which is 0 when absent from the JSON.
     */
    public static class RoleBean {

        private int roleId;

        public int getRoleId() {
            return roleId;
        }
    }
}
