/*
 * Carries one editable profile field: its column metadata as strings (display label, current
 * value, column and table name, data type, maximum length and entry group type), together with
 * references to the Android input widgets that show the field on screen. The metadata fields match
 * the ones EditableProfileSettingsModel reads from JSON, and a caller can attach a RadioGroup,
 * EditText, Spinner or profile ImageView beside them. Each of the eleven fields has a plain
 * setter, and no accessor validates or converts anything, so a field that was never set reads back
 * as null.
 */
package com.velvero.myclassboard.model;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Spinner;

public class EditableProfileFieldsModelClass
{
    private String columnDisplayText;
    private String actualData;
    private String columnName;
    private String dataType;
    private String entryGroupType;
    /**
     * Kept as a String, like the JSON-backed model, so it must be parsed before it can be used as
     * a numeric length limit.
     */
    private String maxLength;
    private String tableName;
    private RadioGroup rgp;
    private EditText edt;
    private Spinner spn;
    private ImageView profilePicImageView;

    public void setProfilePicImageView(ImageView profilePicImageView) {
        this.profilePicImageView = profilePicImageView;
    }

    public RadioGroup getRgp() {
        return rgp;
    }

    public void setRgp(RadioGroup rgp) {
        this.rgp = rgp;
    }

    public EditText getEdt() {
        return edt;
    }

    public void setEdt(EditText edt) {
        this.edt = edt;
    }

    public Spinner getSpn() {
        return spn;
    }

    public void setSpn(Spinner spn) {
        this.spn = spn;
    }

    public String getActualData() {
        return actualData;
    }

    public void setActualData(String actualData) {
        this.actualData = actualData;
    }

    public String getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(String maxLength) {
        this.maxLength = maxLength;
    }

    public String getColumnDisplayText() {
        return columnDisplayText;
    }

    public void setColumnDisplayText(String columnDisplayText) {
        this.columnDisplayText = columnDisplayText;
    }

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public void setEntryGroupType(String entryGroupType) {
        this.entryGroupType = entryGroupType;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }
}
