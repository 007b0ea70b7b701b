/*
 * Holds sixteen values parsed by Gson from the keys payable_fee_0 through payable_fee_15, each in
 * its own String field with a matching getter. The number in each field name matches its key, so
 * payable_fee_7 lands in payable7 and is read with getPayable7. A key missing from the response
 * leaves its field null, so a reply with fewer entries leaves the higher-numbered fields null.
 */
package com.velvero.myclassboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GateFeeHeaderModelClass {

    /**
     * Gson matches keys by exact string, so the suffix after payable_fee_ must equal the field's
     * number for the value to arrive.
     */
    @SerializedName("payable_fee_0")
    @Expose
    private String payable0;

    @SerializedName("payable_fee_1")
    @Expose
    private String payable1;

    @SerializedName("payable_fee_2")
    @Expose
    private String payable2;

    @SerializedName("payable_fee_3")
    @Expose
    private String payable3;

    @SerializedName("payable_fee_4")
    @Expose
    private String payable4;

    @SerializedName("payable_fee_5")
    @Expose
    private String payable5;

    @SerializedName("payable_fee_6")
    @Expose
    private String payable6;

    @SerializedName("payable_fee_7")
    @Expose
    private String payable7;

    @SerializedName("payable_fee_8")
    @Expose
    private String payable8;

    @SerializedName("payable_fee_9")
    @Expose
    private String payable9;

    @SerializedName("payable_fee_10")
    @Expose
    private String payable10;

    @SerializedName("payable_fee_11")
    @Expose
    private String payable11;

    @SerializedName("payable_fee_12")
    @Expose
    private String payable12;

    @SerializedName("payable_fee_13")
    @Expose
    private String payable13;

    @SerializedName("payable_fee_14")
    @Expose
    private String payable14;

    @SerializedName("payable_fee_15")
    @Expose
    private String payable15;

    /**
     * Each getter returns its stored string unchanged; there is no indexed form, so a caller that
     * loops over the columns has to call each getter by name.
     */
    public String getPayable0() {
        return payable0;
    }

    public String getPayable1() {
        return payable1;
    }

    public String getPayable2() {
        return payable2;
    }

    public String getPayable3() {
        return payable3;
    }

    public String getPayable4() {
        return payable4;
    }

    public String getPayable5() {
        return payable5;
    }

    public String getPayable6() {
        return payable6;
    }

    public String getPayable7() {
        return payable7;
    }

    public String getPayable8() {
        return payable8;
    }

    public String getPayable9() {
        return payable9;
    }

    public String getPayable10() {
        return payable10;
    }

    public String getPayable11() {
        return payable11;
    }

    public String getPayable12() {
        return payable12;
    }

    public String getPayable13() {
        return payable13;
    }

    public String getPayable14() {
        return payable14;
    }

    public String getPayable15() {
        return payable15;
    }
}
