/*
 * Lists the student's Google Classroom coursework for the academic year and opens a tapped item's
 * link through an ACTION_VIEW intent.
 */
package com.velvero.myclassboard.fragment;

import android.content.Intent;
import android.net.Uri;

import com.velvero.myclassboard.model.GoogleClassRoomsAssignmentsModel;
import com.velvero.myclassboard.services.ApiInterface;

import java.util.ArrayList;

import retrofit2.Call;

/**
 * The student's Google Classroom coursework: subject, topic, title, description, type, date and due
 * date; tapping one opens it in Google Classroom.
 */
public class GoogleClassRoomsAssignmentsFragment extends StudentRowsFragment<GoogleClassRoomsAssignmentsModel> {

    @Override
    protected Call<ArrayList<GoogleClassRoomsAssignmentsModel>> rowsCall(ApiInterface apiService, int studentEnrollmentId, int academicYearId, String apikey) {
        return apiService.GetGoogleClassRoomAssignments(studentEnrollmentId, academicYearId, apikey);
    }

    @Override
    protected String rowText(GoogleClassRoomsAssignmentsModel row) {
        // Four lines: "subject - topic", title, description, then "type | date | Due: due date";
        // e.g. "Maths - Algebra" above "Worksheet 3" above its description.
        return row.getSubjectName() + " - " + row.getClassRoomTopicName() + "\n" + row.getTitle() + "\n" + row.getDescription()
                + "\n" + row.getType() + " | " + row.getsDate() + " | Due: " + row.getDueDate();
    }

    @Override
    protected void onRowClick(GoogleClassRoomsAssignmentsModel row) {
        // The server's link is parsed as it stands and handed to whichever app handles it.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(row.getAlternateLink())));
    }
}
