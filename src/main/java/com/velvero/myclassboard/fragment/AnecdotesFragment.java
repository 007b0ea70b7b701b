/*
 * Supplies StudentRowsFragment with the call that fetches the student's anecdotes for an academic
 * year, and with the text shown for each row.
 */
package com.velvero.myclassboard.fragment;

import com.velvero.myclassboard.model.AnecdotalDetailModelClass;
import com.velvero.myclassboard.services.ApiInterface;

import java.util.ArrayList;

import retrofit2.Call;

/**
 * The student's anecdotes of the academic year: date, anecdote, remarks and who recorded it.
 */
public class AnecdotesFragment extends StudentRowsFragment<AnecdotalDetailModelClass> {

    @Override
    protected Call<ArrayList<AnecdotalDetailModelClass>> rowsCall(ApiInterface apiService, int studentEnrollmentId, int academicYearId, String apikey) {
        return apiService.GetStudentAnecdotes(studentEnrollmentId, academicYearId, apikey);
    }

    @Override
    protected String rowText(AnecdotalDetailModelClass row) {
        // Each row has four lines: the date, the anecdote, the remarks, then "By: " followed by
        // who recorded it.
        return row.getDate() + "\n" + row.getAnecdotesName() + "\n" + row.getRemaks() + "\nBy: " + row.getAppliedBy();
    }
}
