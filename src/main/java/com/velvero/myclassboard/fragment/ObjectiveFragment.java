/*
 * Fills StudentRowsFragment's hooks for objective exams. rowsCall picks the month-wise exam
 * request, and rowText turns each month into a heading followed by one line per exam. onRowClick
 * requests the marks for the tapped month and year and shows them in a dialog. The marks request
 * goes through load with a Rows callback, whose onRows receives the list.
 */
package com.velvero.myclassboard.fragment;

import androidx.appcompat.app.AlertDialog;

import com.velvero.myclassboard.model.ExamMonthWiseDataModelClass;
import com.velvero.myclassboard.model.MonthObjectiveExamsModelClass;
import com.velvero.myclassboard.model.MonthWiseExamAnalysisModelClass;
import com.velvero.myclassboard.services.ApiInterface;
import com.velvero.myclassboard.utils.Utility;

import java.util.ArrayList;

import retrofit2.Call;

/**
 * The student's objective exams month by month; tapping a month shows the marks of that month's
 * exams.
 */
public class ObjectiveFragment extends StudentRowsFragment<ExamMonthWiseDataModelClass> {

    @Override
    protected Call<ArrayList<ExamMonthWiseDataModelClass>> rowsCall(ApiInterface apiService, int studentEnrollmentId, int academicYearId, String apikey) {
        return apiService.GetStudentObjectiveExams(studentEnrollmentId, academicYearId, apikey);
    }

    @Override
    protected String rowText(ExamMonthWiseDataModelClass row) {
        // For example, a month with one exam "Unit 1" of type "MCQ" on date D gives two lines: the
        // month name and year, then "Unit 1 (MCQ) D". A null exam list leaves only the heading.
        StringBuilder text = new StringBuilder(row.getMonthName() + " " + row.getYear());
        if (row.getExamList() != null) {
            for (MonthObjectiveExamsModelClass exam : row.getExamList()) {
                text.append("\n").append(exam.getExamName()).append(" (").append(exam.getExamType()).append(") ").append(exam.getExamDate());
            }
        }
        return text.toString();
    }

    @Override
    protected void onRowClick(final ExamMonthWiseDataModelClass row) {
        // The enrollment id is read through getIntPref here, and the tapped row's month number and
        // year pick which exams' marks are returned.
        load(getApiService().GetStudentMonthWiseExamAnalysis(getIntPref("studentEnrollmentIdKey"), row.getMonth(), row.getYear(), Utility.getSchoolApiKey(context)), new Rows<MonthWiseExamAnalysisModelClass>() {
            @Override
            public void onRows(ArrayList<MonthWiseExamAnalysisModelClass> list) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle("Marks - " + row.getMonthName() + " " + row.getYear())
                        .setPositiveButton(android.R.string.ok, null);
                // Two exams give the items "Unit 1 : 18" and "Unit 2 : 20". An empty list gets the
                // no-data message in place of items.
                if (list.size() > 0) {
                    String[] lines = new String[list.size()];
                    for (int i = 0; i < list.size(); i++) {
                        lines[i] = list.get(i).getExamName() + " : " + list.get(i).getMarks();
                    }
                    builder.setItems(lines, null);
                } else {
                    builder.setMessage("No Data Available");
                }
                builder.show();
            }
        });
    }
}
