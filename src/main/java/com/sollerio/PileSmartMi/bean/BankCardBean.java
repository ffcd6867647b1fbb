/*
 * Holds one bank card record parsed by Gson; each public field is filled from the JSON key named
 * in its SerializedName annotation.
 */
package com.sollerio.PileSmartMi.bean;

import com.google.gson.annotations.SerializedName;

public class BankCardBean {

    @SerializedName("id")
    public String id;
    @SerializedName("tel")
    public String tel;
    @SerializedName("card_number")
    public String card_number;
    @SerializedName("img")
    public String img;
    @SerializedName("color")
    public String color;
    @SerializedName("bank")
    public String bank;
    @SerializedName("card_name")
    public String card_name;
}
