/*
 * Lists the books issued to the student in the academic year, one six-line text row per book.
 */
package com.velvero.myclassboard.fragment;

import com.velvero.myclassboard.model.LibraryModelClass;
import com.velvero.myclassboard.services.ApiInterface;

import java.util.ArrayList;

import retrofit2.Call;

/**
 * The library books issued to the student: title, author, access number, status and dates.
 */
public class LibraryClassFragment extends StudentRowsFragment<LibraryModelClass> {

    @Override
    protected Call<ArrayList<LibraryModelClass>> rowsCall(ApiInterface apiService, int studentEnrollmentId, int academicYearId, String apikey) {
        return apiService.GetStudentLibraryBooks(studentEnrollmentId, academicYearId, apikey);
    }

    @Override
    protected String rowText(LibraryModelClass row) {
        // Six lines: title, then labelled author, access number, status, issue date and return
        // date, each as the model returns it.
        return row.getBookTitle() + "\nAuthor: " + row.getAuthor() + "\nAccess No: " + row.getAccessNum()
                + "\nStatus: " + row.getBookStatus() + "\nIssued: " + row.getIssueDate() + "\nReturn Date: " + row.getReturnDate();
    }
}
