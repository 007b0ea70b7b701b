/*
 * Lists the student's monthly events for the academic year, each row built by eventText, which
 * EventCalendarTabsFragment shares.
 */
package com.velvero.myclassboard.fragment;

import com.velvero.myclassboard.model.EventModelClass;
import com.velvero.myclassboard.services.ApiInterface;

import java.util.ArrayList;

import retrofit2.Call;

/**
 * The monthly events of the student's academic year: name, classes, date and attached file name.
 */
public class EventsFragment extends StudentRowsFragment<EventModelClass> {

    @Override
    protected Call<ArrayList<EventModelClass>> rowsCall(ApiInterface apiService, int studentEnrollmentId, int academicYearId, String apikey) {
        return apiService.GetStudentMonthlyEvents(studentEnrollmentId, academicYearId, apikey);
    }

    @Override
    protected String rowText(EventModelClass row) {
        return eventText(row);
    }

    /**
     * Joins name, class names and created date with newlines and adds an "Attachment: " line only
     * when the file name is non-null; name Sports Day, classes V-A and file plan.pdf give four
     * lines ending "Attachment: plan.pdf".
     */
    static String eventText(EventModelClass event) {
        String text = event.getEventName() + "\n" + event.getClassNames() + "\n" + event.getCreatedDate();
        if (event.getDisplayFileName() != null) {
            text = text + "\nAttachment: " + event.getDisplayFileName();
        }
        return text;
    }
}
