/*
 * Evaluation entry parsed by Gson, holding an id and a name, both as strings.
 */
package com.velvero.myclassboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EvaluationsModelClass
{
    @SerializedName("CCEvaluationID")
    @Expose
    String evaluationId;

    @SerializedName("CCEvaluationName")
    @Expose
    String evaluationName;

    /**
     * Returns the name, so adapters that render items through toString show it; this is null when
     * CCEvaluationName was absent.
     */
    @Override
    public String toString() {
        return evaluationName;
    }

    public String getEvaluationId() {
        return evaluationId;
    }

    public String getEvaluationName() {
        return evaluationName;
    }
}
