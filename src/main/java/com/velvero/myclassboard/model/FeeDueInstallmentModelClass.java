/*
 * Holds one fee installment row for display and selection. It keeps the installment name, the due
 * date, a freeze flag, whether the row is selected, the image view used as its checkbox, a list of
 * detail rows and some date parts. Every field is filled through its setter, and none of them
 * carries a serialization annotation.
 */
package com.velvero.myclassboard.model;

import android.widget.ImageView;

import java.util.ArrayList;

public class FeeDueInstallmentModelClass {

    private String InstallmentName;
    private String DueDate1;
    /**
     * An int flag that starts at 0; the class sets no limit on the values callers store.
     */
    private int freezeBit;
    private boolean selected;
    /**
     * Stores the view object itself; selected is a separate boolean, so changing one does not
     * change the other.
     */
    private ImageView checkboxImg;
    /**
     * These date parts are plain strings, apart from DueDate1; nothing here parses them or checks
     * their format.
     */
    private String year, startEffectiveDate, month, monthYear;

    public String getInstallmentName() {
        return InstallmentName;
    }

    public void setInstallmentName(String installmentName) {
        InstallmentName = installmentName;
    }

    public String getDueDate1() {
        return DueDate1;
    }

    public void setDueDate1(String dueDate1) {
        DueDate1 = dueDate1;
    }

    public int getFreezeBit() {
        return freezeBit;
    }

    public void setFreezeBit(int freezeBit) {
        this.freezeBit = freezeBit;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public ImageView getCheckboxImg() {
        return checkboxImg;
    }

    public void setCheckboxImg(ImageView checkboxImg) {
        this.checkboxImg = checkboxImg;
    }

    /**
     * The getter hands back the same list reference that was set, without a copy; it stays null
     * until setFeeDuesDetails is called.
     */
    private ArrayList<FeeDueDetailsModelClass> feeDuesDetails;

    public ArrayList<FeeDueDetailsModelClass> getFeeDuesDetails() {
        return feeDuesDetails;
    }

    public void setFeeDuesDetails(ArrayList<FeeDueDetailsModelClass> feeDuesDetails) {
        this.feeDuesDetails = feeDuesDetails;
    }


    public String getStartEffectiveDate() {
        return startEffectiveDate;
    }

    public void setStartEffectiveDate(String startEffectiveDate) {
        this.startEffectiveDate = startEffectiveDate;
    }

    public String getMonthYear() {
        return monthYear;
    }

    public void setMonthYear(String monthYear) {
        this.monthYear = monthYear;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public void setYear(String year) {
        this.year = year;
    }
}
