/*
 * Lists the student's Google Classroom announcements for the academic year and hands a tapped
 * one's link to whichever app handles it.
 */
package com.velvero.myclassboard.fragment;

import android.content.Intent;
import android.net.Uri;

import com.velvero.myclassboard.model.GoogleClassRoomsAnnouncementsModel;
import com.velvero.myclassboard.services.ApiInterface;

import java.util.ArrayList;

import retrofit2.Call;

/**
 * The student's Google Classroom announcements: subject, title and date; tapping one opens it in
 * Google Classroom.
 */
public class GoogleClassRoomsAnnouncementsFragment extends StudentRowsFragment<GoogleClassRoomsAnnouncementsModel> {

    @Override
    protected Call<ArrayList<GoogleClassRoomsAnnouncementsModel>> rowsCall(ApiInterface apiService, int studentEnrollmentId, int academicYearId, String apikey) {
        return apiService.GetGoogleClassRoomAnnouncements(studentEnrollmentId, academicYearId, apikey);
    }

    @Override
    protected String rowText(GoogleClassRoomsAnnouncementsModel row) {
        // Three lines: subject, then title, then the date as sDate holds it; e.g. "Maths" above
        // the announcement's title above its date.
        return row.getSubjectName() + "\n" + row.getTitle() + "\n" + row.getsDate();
    }

    @Override
    protected void onRowClick(GoogleClassRoomsAnnouncementsModel row) {
        // Uri.parse does not check the link; it is passed as the server sent it in an ACTION_VIEW
        // intent.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(row.getAlternateLink())));
    }
}
