/*
 * Gson-mapped record with three public string fields, read and written directly.
 */
package com.sollerio.PileSmartMi.bean;

import com.google.gson.annotations.SerializedName;

public class ElectricianBean {


        /**
         * The JSON key is idcard, but the Java field is named id_number.
         */
        @SerializedName("idcard")
        public String id_number;
        @SerializedName("name")
        public String name;
        @SerializedName("reason")
        public String reason;

}
