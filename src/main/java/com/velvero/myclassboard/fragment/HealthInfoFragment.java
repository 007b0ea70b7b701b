/*
 * Shows the student's general health entries as text rows and, in a second list of the same
 * layout, the dental records from a request of their own. getLayoutId supplies a layout holding
 * both lists; onCreateView starts the dental request, while the general entries come through
 * rowsCall.
 */
package com.velvero.myclassboard.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.velvero.myclassboard.R;
import com.velvero.myclassboard.adapter.DentalAdapter;
import com.velvero.myclassboard.model.GeneralHealthModelClass;
import com.velvero.myclassboard.model.HealthBMIModel;
import com.velvero.myclassboard.services.ApiInterface;
import com.velvero.myclassboard.utils.Utility;

import java.util.ArrayList;

import retrofit2.Call;

/**
 * The student's health record: general health entries, and below them the dental check-ups
 * through DentalAdapter.
 */
public class HealthInfoFragment extends StudentRowsFragment<GeneralHealthModelClass> {
    private ListView mDentalLv;

    @Override
    protected int getLayoutId() {
        return R.layout.health_info_fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // super.onCreateView must run first, since the dental list and its no-data view are looked
        // up in the view it returns.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        mDentalLv = view.findViewById(R.id.health_info_dental_list);
        // ListView shows this view while its adapter is missing or empty, so it covers both the
        // wait and an empty answer.
        mDentalLv.setEmptyView(view.findViewById(R.id.health_info_dental_no_data));
        // Sent from onCreateView on its own and fills only the dental list, through DentalAdapter.
        load(getApiService().GetStudentDentalHealth(getIntPref("studentEnrollmentIdKey"), getIntPref("academicyearIdKey"), Utility.getSchoolApiKey(context)), new Rows<HealthBMIModel>() {
            @Override
            public void onRows(ArrayList<HealthBMIModel> list) {
                mDentalLv.setAdapter(new DentalAdapter(activity, list));
            }
        });
        return view;
    }

    @Override
    protected Call<ArrayList<GeneralHealthModelClass>> rowsCall(ApiInterface apiService, int studentEnrollmentId, int academicYearId, String apikey) {
        return apiService.GetStudentGeneralHealth(studentEnrollmentId, academicYearId, apikey);
    }

    @Override
    protected String rowText(GeneralHealthModelClass row) {
        // One entry reads type and created date, then the description, then labelled observer,
        // doctor and "Medicine given: " followed by both medicine fields on one line.
        return row.getStudentMedicalHistoryType() + " - " + row.getCreatedDate() + "\n" + row.getDescription()
                + "\nObserved at: " + row.getObservedAt() + "\nDoctor: " + row.getDoctorName()
                + "\nMedicine given: " + row.getMedicineGiven() + " " + row.getWhatMedicine();
    }
}
