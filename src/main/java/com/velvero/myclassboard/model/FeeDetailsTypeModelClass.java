/*
 * Plain holder that pairs a label with an int value; toString returns the label for list display
 * and is null until setFeeDetailsType runs.
 */
package com.velvero.myclassboard.model;

public class FeeDetailsTypeModelClass
{
    String feeDetailsType;
    int value;

    @Override
    public String toString() {
        return feeDetailsType;
    }

    public void setFeeDetailsType(String feeDetailsType) {
        this.feeDetailsType = feeDetailsType;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
