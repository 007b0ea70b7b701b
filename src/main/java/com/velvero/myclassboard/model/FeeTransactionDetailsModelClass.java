/*
 * Gson target for one fee payment record: the payment mode, the receipt number, the paid date and
 * amount, and a nested list of cheque rows. It also holds bank, date and remark fields grouped
 * under the SW and Net key prefixes. Every field is read through getters, and amounts and dates
 * stay strings, so callers parse or format them themselves.
 */
package com.velvero.myclassboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class FeeTransactionDetailsModelClass {

    @SerializedName("MCBTransactionID")
    @Expose
    private String mcbTransactionID;

    @SerializedName("PaymentMode")
    @Expose
    private String paymentMode;

    /**
     * A primitive int, so an absent key reads as 0 and can't be told apart from a real 0.
     */
    @SerializedName("PaymentModeID")
    @Expose
    private int paymentModeID;

    /**
     * The Java names of these three fields do not match their keys: ChequeNo fills ddNo, Date
     * fills chequeDate and TID fills aCode.
     */
    @SerializedName("ChequeNo")
    @Expose
    private String ddNo;

    @SerializedName("Date")
    @Expose
    private String chequeDate;

    @SerializedName("TID")
    @Expose
    private String aCode;

    @SerializedName("MID")
    @Expose
    private String MID;

    @SerializedName("BankName")
    @Expose
    private String BankName;

    @SerializedName("SWDate")
    @Expose
    private String SWDate;

    @SerializedName("SWBankName")
    @Expose
    private String SWBankName;

    @SerializedName("NetDate")
    @Expose
    private String NetDate;
    @SerializedName("NetRemarks")
    @Expose
    private String NetRemarks;
    @SerializedName("TransactionID")
    @Expose
    private String TransactionID;
    @SerializedName("BranchGUID")
    @Expose
    private String branchGuid;

    /**
     * Nested rows are parsed as FeeChequeModelClass objects; the field is null when
     * TransactionDetailsData is absent and empty when it is an empty array.
     */
    @SerializedName("TransactionDetailsData")
    @Expose
    private ArrayList<FeeChequeModelClass> chequeModelClasses;

    @SerializedName("PaidDate")
    @Expose
    private String paidDate;

    /**
     * The payload key is spelled PaidAmmount, and Gson needs that exact spelling. The amount is
     * kept as text, so "1500.00" stays a string until a caller converts it.
     */
    @SerializedName("PaidAmmount")
    @Expose
    private String paidAmount;

    @SerializedName("ReceiptNo")
    @Expose
    private String receiptNo;

    /**
     * A primitive int like paymentModeID, so it reads 0 when the key is missing.
     */
    @SerializedName("PType")
    @Expose
    private int pType;

    public String getMcbTransactionID() {
        return mcbTransactionID;
    }

    public String getPaymentMode() {
        return paymentMode;
    }

    public String getPaidDate() {
        return paidDate;
    }

    public String getPaidAmount() {
        return paidAmount;
    }

    public String getReceiptNo() {
        return receiptNo;
    }

    public int getpType() {
        return pType;
    }

    public int getPaymentModeID() {
        return paymentModeID;
    }

    public String getBankName() {
        return BankName;
    }

    public String getDdNo() {
        return ddNo;
    }

    public String getChequeDate() {
        return chequeDate;
    }

    public String getSWBankName() {
        return SWBankName;
    }

    public String getMID() {
        return MID;
    }

    public String getaCode() {
        return aCode;
    }

    public String getSWDate() {
        return SWDate;
    }

    public String getNetDate() {
        return NetDate;
    }

    public String getNetRemarks() {
        return NetRemarks;
    }

    public String getTransactionID() {
        return TransactionID;
    }

    public String getBranchGuid() {
        return branchGuid;
    }

    public ArrayList<FeeChequeModelClass> getChequeModelClasses() {
        return chequeModelClasses;
    }
}
