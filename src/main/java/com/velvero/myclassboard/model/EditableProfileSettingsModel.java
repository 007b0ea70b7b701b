/*
 * Holds one column's description from an editable profile settings response that Gson has parsed:
 * the table and column, the display text, the data type, the maximum character length and the
 * entry group, plus the value currently stored. The fields have getters but no setters. Gson fills
 * them by reflection using the key in each @SerializedName, and a key missing from the JSON leaves
 * that field null.
 */
package com.velvero.myclassboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EditableProfileSettingsModel
{

    @SerializedName("ActualData")
    @Expose
    private String actualData;
    @SerializedName("EntryGroupType")
    @Expose
    private String entryGroupType;
    @SerializedName("data_type")
    @Expose
    private String dataType;
    /**
     * Gson reads a JSON number into this String as its digits, so a length such as 50 arrives as
     * the text "50".
     */
    @SerializedName("character_maximum_length")
    @Expose
    private String maxLength;
    @SerializedName("ColumnName")
    @Expose
    private String columnName;
    @SerializedName("ColumnDisplayText")
    @Expose
    private String columnDisplayText;
    @SerializedName("TableName")
    @Expose
    private String tableName;

    /**
     * @return The actualData
     */
    public String getActualData()
    {
        return actualData;
    }

    /**
     * @return The character_maximum_length
     */
    public String getMaxLength() {
        return maxLength;
    }

    public String getColumnDisplayText() {
        return columnDisplayText;
    }

    public String getColumnName() {
        return columnName;
    }

    /**
     * @return The data_type
     */
    public String getDataType() {
        return dataType;
    }

    /**
     * @return The entryGroupType
     */
    public String getEntryGroupType() {
        return entryGroupType;
    }

    public String getTableName() {
        return tableName;
    }
}
