/*
 * Represents one fee due line within an installment, filled by Gson and editable afterwards
 * through setters. It covers the fee type and account, the tax header and GST percentage, the
 * amount to pay, the concession, the amount paid, the balance, the fine amount and status, the
 * due, postponed and effective start dates, and the linking ids. Several fields are renamed, so
 * the JSON key is the one in @SerializedName rather than the field name: FeeTypeAmmount goes to
 * amountToBePaid, Concession to discount, Paid to amountPaid and TaxHeader to taxName.
 * paymentTypeId and concession carry no Gson annotations and are set through their setters.
 */
package com.velvero.myclassboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FeeDueDetailsModelClass
{
    @SerializedName("FeeType")
    @Expose
    private String feeType;

    @SerializedName("TaxHeader")
    @Expose
    private String taxName;

    @SerializedName("Balance")
    @Expose
    private String balance;

    @SerializedName("DueDate")
    @Expose
    private String dueDate;

    /**
     * Filled from FeeTypeAmmount: the amount due for this line, as raw text.
     */
    @SerializedName("FeeTypeAmmount")
    @Expose
    private String amountToBePaid;

    /**
     * Receives the Concession key. Because Gson matches keys case-sensitively, this value never
     * reaches the unannotated concession field below.
     */
    @SerializedName("Concession")
    @Expose
    private String discount;

    @SerializedName("Paid")
    @Expose
    private String amountPaid;

    @SerializedName("InstallmentName")
    @Expose
    private String installmentName;

    @SerializedName("FeeInstallmentStudentID")
    @Expose
    private String feeInstallmentStudentID;

    @SerializedName("FineAmount")
    @Expose
    private String fineAmount;

    @SerializedName("AssignFeeTypeID")
    @Expose
    private String assignFeeTypeId;

    /**
     * installmentId, feeInstallmentStudentID, assignFeeTypeId, feePlanFeeTypeID and occuranceID
     * are all raw strings as sent; none of them is parsed or checked here.
     */
    @SerializedName("InstallmentID")
    @Expose
    private String installmentId;

    @SerializedName("FeePlanFeeTypeID")
    @Expose
    private String feePlanFeeTypeID;

    @SerializedName("OccuranceID")
    @Expose
    private String occuranceID;

    @SerializedName("FineStatus")
    @Expose
    private String fineStatus;

    @SerializedName("PostponedDate")
    @Expose
    private String postponedDate;

    @SerializedName("FeeAccountName")
    @Expose
    private String feeAccountName;

    /**
     * Primitive int, so a missing PType reads as 0.
     */
    @SerializedName("PType")
    @Expose
    private int pType;

    @SerializedName("EffectStartDate")
    @Expose
    private String effectiveStartDate;

    /**
     * Read as a double, 0.0 when GST_Percentage is absent; no tax is computed in this class.
     */
    @SerializedName("GST_Percentage")
    @Expose
    private double gstPercentage;

    /**
     * Primitive boolean from IsTransportFee, so a missing key gives false.
     */
    @SerializedName("IsTransportFee")
    @Expose
    private boolean isTransportFee;

    /**
     * Kept as a String, while FeeAccountsModelClass reads the same FeeAccountID key into an int;
     * to match the two, compare as text or parse this one first.
     */
    @SerializedName("FeeAccountID")
    @Expose
    private String feeAccountId;

    /**
     * An int, unlike the String ids around it, so a missing FeeTypeID gives 0.
     */
    @SerializedName("FeeTypeID")
    @Expose
    private int feeTypeId;

    private String paymentTypeId;

    /**
     * Follows the same rule as paymentTypeId, and is separate from discount, which holds the JSON
     * Concession value.
     */
    private String concession;


    public String getTaxName() {
        return taxName;
    }

    public void setTaxName(String taxName) {
        this.taxName = taxName;
    }

    public String getFeeType() {
        return feeType;
    }

    public void setFeeType(String feeType) {
        this.feeType = feeType;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getDueDate() {
        return dueDate;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public String getAmountToBePaid() {
        return amountToBePaid;
    }

    public void setAmountToBePaid(String amountToBePaid) {
        this.amountToBePaid = amountToBePaid;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getAmountPaid() {
        return amountPaid;
    }

    public void setAmountPaid(String amountPaid) {
        this.amountPaid = amountPaid;
    }

    public String getInstallmentName() {
        return installmentName;
    }

    public void setInstallmentName(String installmentName) {
        this.installmentName = installmentName;
    }

    public String getFeeInstallmentStudentID() {
        return feeInstallmentStudentID;
    }

    public void setFeeInstallmentStudentID(String feeInstallmentStudentID) {
        this.feeInstallmentStudentID = feeInstallmentStudentID;
    }

    public String getFeeAccountId() {
        return feeAccountId;
    }

    public void setFeeAccountId(String feeAccountId) {
        this.feeAccountId = feeAccountId;
    }


    public String getFineAmount() {
        return fineAmount;
    }

    public void setFineAmount(String fineAmount) {
        this.fineAmount = fineAmount;
    }

    public String getAssignFeeTypeId() {
        return assignFeeTypeId;
    }

    public void setAssignFeeTypeId(String assignFeeTypeId) {
        this.assignFeeTypeId = assignFeeTypeId;
    }

    public String getInstallmentId() {
        return installmentId;
    }

    public void setInstallmentId(String installmentId) {
        this.installmentId = installmentId;
    }

    public String getFeePlanFeeTypeID()
    {
        return feePlanFeeTypeID;
    }

    public void setFeePlanFeeTypeID(String feePlanFeeTypeID)
    {
        this.feePlanFeeTypeID = feePlanFeeTypeID;
    }

    public String getOccuranceID()
    {
        return occuranceID;
    }

    public void setOccuranceID(String occuranceID) {
        this.occuranceID = occuranceID;
    }

    public String getFineStatus() {
        return fineStatus;
    }

    public void setFineStatus(String fineStatus) {
        this.fineStatus = fineStatus;
    }

    public String getPostponedDate() {
        return postponedDate;
    }

    public void setPostponedDate(String postponedDate) {
        this.postponedDate = postponedDate;
    }

    public String getFeeAccountName() {
        return feeAccountName;
    }

    public void setFeeAccountName(String feeAccountName) {
        this.feeAccountName = feeAccountName;
    }

    public int getpType() {
        return pType;
    }

    public void setpType(int pType) {
        this.pType = pType;
    }

    /**
     * Has no setter, so this value is only ever what Gson parsed.
     */
    public String getEffectiveStartDate() {
        return effectiveStartDate;
    }


    public double getGstPercentage() {
        return gstPercentage;
    }

    public void setGstPercentage(double gstPercentage) {
        this.gstPercentage = gstPercentage;
    }

    /**
     * Uses the is-prefixed boolean getter form; setTransportFee writes the same field.
     */
    public boolean isTransportFee() {
        return isTransportFee;
    }

    public void setTransportFee(boolean isTransportFee) {
        this.isTransportFee = isTransportFee;
    }

    public String getConcession() {
        return concession;
    }

    public void setConcession(String concession) {
        this.concession = concession;
    }

    public String getPaymentTypeId() {
        return paymentTypeId;
    }

    public void setPaymentTypeId(String paymentTypeId) {
        this.paymentTypeId = paymentTypeId;
    }


    public int getFeeTypeId() {
        return feeTypeId;
    }

    public void setFeeTypeId(int feeTypeId) {
        this.feeTypeId = feeTypeId;
    }
}
