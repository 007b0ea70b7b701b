/*
 * Fetches the forms filled for the student in the stored branch and academic year, shows each as a
 * two-line row, and starts ViewDynamicFormActivity for a tapped row. onActivityCreated reads the
 * three ids from preferences, sets up the list and its click handler, then calls
 * getStudentDynamicForms when the network is up. The response replaces the forms field, and that
 * same list both builds the rows and answers the click, so a row's position is the index of its
 * form.
 */
package com.velvero.myclassboard.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.velvero.myclassboard.R;
import com.velvero.myclassboard.activity.ViewDynamicFormActivity;
import com.velvero.myclassboard.services.ApiClient;
import com.velvero.myclassboard.services.ApiInterface;
import com.velvero.myclassboard.utils.TransparentProgressDialog;
import com.velvero.myclassboard.utils.Utility;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the forms filled for the student; tapping one shows its answers in
 * ViewDynamicFormActivity.
 */
public class DynamicFormsFragment extends Fragment {

    private Activity activity;
    private Context context;
    private TransparentProgressDialog mProgressbar;
    private ListView mForms;
    private TextView mNoData;
    private String studentEnrollmentId, branchId, academicYearId;
    /**
     * Starts empty and is replaced by each response; the click handler indexes it by row position,
     * so it must stay in the order the rows were built from.
     */
    private ArrayList<FilledFormModel> forms = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dynamic_forms, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
        context = activity.getApplicationContext();
        mProgressbar = new TransparentProgressDialog(activity, R.drawable.progress_indeterminate);
        SharedPreferences mSharedPref = Utility.getSharedPrefs(context);
        studentEnrollmentId = mSharedPref.getString("studentEnrollmentIdKey", "0");
        branchId = mSharedPref.getString("BranchIdKey", "0");
        // All three are stored as strings and parsed to int for the query; a missing key gives
        // "0", which becomes 0.
        academicYearId = mSharedPref.getString("academicyearIdKey", "0");

        mForms = getView().findViewById(R.id.dynamic_forms_list);
        mNoData = getView().findViewById(R.id.dynamic_forms_nodata);
        // Both stay hidden until the answer picks one; without a network they stay hidden after
        // the toast.
        mForms.setVisibility(View.GONE);
        mNoData.setVisibility(View.GONE);
        mForms.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is valid for forms because the adapter's rows were built from this list
                // in the same order.
                FilledFormModel form = forms.get(position);
                Intent intent = new Intent(context, ViewDynamicFormActivity.class);
                // The activity gets the form's id, name and raw submitted date as extras; the date
                // is not prefixed here as it is in the row.
                intent.putExtra("FormId", form.formId);
                intent.putExtra("FormName", form.formName);
                intent.putExtra("EntryDate", form.entryDate);
                startActivity(intent);
            }
        });

        if (Utility.hasNetworkConnection(context)) {
            getStudentDynamicForms();
        } else {
            Toast.makeText(context, "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }
    }

    private void getStudentDynamicForms() {
        if (mProgressbar != null && !mProgressbar.isShowing()) {
            mProgressbar.show();
        }
        ApiInterface mApiInterface = ApiClient.getClient1(context).create(ApiInterface.class);
        Call<ArrayList<FilledFormModel>> mCall = mApiInterface.GetStudentDynamicForms(Integer.parseInt(studentEnrollmentId),
                Integer.parseInt(branchId), Integer.parseInt(academicYearId), Utility.getSchoolApiKey(context));
        mCall.enqueue(new Callback<ArrayList<FilledFormModel>>() {
            @Override
            public void onResponse(Call<ArrayList<FilledFormModel>> call, Response<ArrayList<FilledFormModel>> response) {
                if (mProgressbar != null && mProgressbar.isShowing()) {
                    mProgressbar.dismiss();
                }
                if (response == null || response.body() == null) {
                    Utility.showAlertDialog(activity);
                    return;
                }
                forms = response.body();
                // Each form becomes a map whose keys match the from array below; a form named
                // "Leave Request" submitted on D shows "Leave Request" above "Form filled on D".
                ArrayList<HashMap<String, String>> rows = new ArrayList<>();
                for (FilledFormModel form : forms) {
                    HashMap<String, String> row = new HashMap<>();
                    row.put("FormName", form.formName);
                    row.put("EntryDate", "Form filled on " + form.entryDate);
                    rows.add(row);
                }
                // simple_list_item_2 holds text1 and text2, so FormName fills the first line and
                // EntryDate the second.
                mForms.setAdapter(new SimpleAdapter(activity, rows, android.R.layout.simple_list_item_2,
                        new String[]{"FormName", "EntryDate"}, new int[]{android.R.id.text1, android.R.id.text2}));
                // An empty answer still gets an empty adapter, and then the no-data text is shown
                // instead of the list.
                if (forms.size() > 0) {
                    mForms.setVisibility(View.VISIBLE);
                    mNoData.setVisibility(View.GONE);
                } else {
                    mForms.setVisibility(View.GONE);
                    mNoData.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<ArrayList<FilledFormModel>> call, Throwable t) {
                if (mProgressbar != null && mProgressbar.isShowing()) {
                    mProgressbar.dismiss();
                }
                Utility.showAlertDialog(activity);
            }
        });
    }

    /**
     * One filled form as the server sends it.
     */
    public static class FilledFormModel {
        @SerializedName("FormID")
        @Expose
        private int formId;
        @SerializedName("FormName")
        @Expose
        private String formName;
        @SerializedName("SubmittedDate")
        @Expose
        private String entryDate;
    }
}
