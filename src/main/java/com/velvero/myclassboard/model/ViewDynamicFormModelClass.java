/*
 * One name and value pair of a submitted form from GetStudentDynamicFormData; both are text, so
 * typed answers such as numbers arrive as strings.
 */
package com.velvero.myclassboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * An answered field of a submitted dynamic form.
 */
public class ViewDynamicFormModelClass {

    @SerializedName("FieldName")
    @Expose
    private String fieldName;
    @SerializedName("FieldValue")
    @Expose
    private String fieldValue;

    public String getFieldName() {
        return fieldName;
    }

    public String getFieldValue() {
        return fieldValue;
    }
}
