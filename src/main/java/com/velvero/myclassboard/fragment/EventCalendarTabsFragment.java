/*
 * Shows the organization's event types as a filter and the student's events of the chosen type in
 * the academic year. loadContent fetches the types by the organization id held in preferences;
 * choosing one stores its id and calls loadRows, and rowsCall builds the events query from that
 * id.
 */
package com.velvero.myclassboard.fragment;

import com.velvero.myclassboard.model.EventModelClass;
import com.velvero.myclassboard.model.EventTypesModelClass;
import com.velvero.myclassboard.services.ApiInterface;
import com.velvero.myclassboard.utils.Utility;

import java.util.ArrayList;

import retrofit2.Call;

/**
 * The event calendar: the school's event types in the spinner, and the student's events of the
 * chosen type below it.
 */
public class EventCalendarTabsFragment extends StudentRowsFragment<EventModelClass> {
    /**
     * 0 until a type is chosen; rowsCall reads it on each load.
     */
    private int eventTypeId;

    @Override
    protected void loadContent() {
        load(getApiService().GetEventTypes(getIntPref("orgnizationIdKey"), Utility.getSchoolApiKey(context)), new Rows<EventTypesModelClass>() {
            @Override
            public void onRows(ArrayList<EventTypesModelClass> list) {
                showFilter(list, new Selected<EventTypesModelClass>() {
                    @Override
                    public void onSelected(EventTypesModelClass item) {
                        eventTypeId = item.getEventTypeId();
                        loadRows();
                    }
                });
            }
        });
    }

    @Override
    protected Call<ArrayList<EventModelClass>> rowsCall(ApiInterface apiService, int studentEnrollmentId, int academicYearId, String apikey) {
        return apiService.GetStudentEventsByType(studentEnrollmentId, academicYearId, eventTypeId, apikey);
    }

    @Override
    protected String rowText(EventModelClass row) {
        // Uses EventsFragment's format, so both screens show an event the same way.
        return EventsFragment.eventText(row);
    }
}
