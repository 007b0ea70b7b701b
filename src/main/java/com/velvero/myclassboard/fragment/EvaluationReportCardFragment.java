/*
 * Shows the student's classes as a filter and, for the class picked, the names of its evaluations,
 * one per row. loadContent first fetches the grades; each selection stores the class id and calls
 * loadRows, and rowsCall then queries evaluations for that id.
 */
package com.velvero.myclassboard.fragment;

import com.velvero.myclassboard.model.EvaluationsModelClass;
import com.velvero.myclassboard.model.GradesModelClass;
import com.velvero.myclassboard.services.ApiInterface;
import com.velvero.myclassboard.utils.Utility;

import java.util.ArrayList;

import retrofit2.Call;

/**
 * The student's classes (grades) in the spinner, and the evaluations of the chosen class below it.
 */
public class EvaluationReportCardFragment extends StudentRowsFragment<EvaluationsModelClass> {
    /**
     * Stays 0 until a class is selected; rowsCall sends whatever value it holds at that moment.
     */
    private int classId;

    @Override
    protected void loadContent() {
        load(getApiService().GetStudentGrades(getIntPref("studentEnrollmentIdKey"), Utility.getSchoolApiKey(context)), new Rows<GradesModelClass>() {
            @Override
            public void onRows(ArrayList<GradesModelClass> list) {
                showFilter(list, new Selected<GradesModelClass>() {
                    @Override
                    public void onSelected(GradesModelClass item) {
                        classId = item.getClassID();
                        loadRows();
                    }
                });
            }
        });
    }

    @Override
    protected Call<ArrayList<EvaluationsModelClass>> rowsCall(ApiInterface apiService, int studentEnrollmentId, int academicYearId, String apikey) {
        return apiService.GetCCEvaluations(studentEnrollmentId, classId, apikey);
    }

    @Override
    protected String rowText(EvaluationsModelClass row) {
        return row.getEvaluationName();
    }
}
