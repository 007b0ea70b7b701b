/*
 * Shows the saved entries of one filled-in dynamic form. The form name, entry date and form id
 * come from intent extras and fill the action bar. The enrolment, branch and academic year ids
 * come from shared preferences and, after a connectivity check, are sent to the server. The
 * returned list is handed to a list adapter. A page-view analytics event is logged on each resume,
 * and the progress dialog is dismissed on stop.
 */
package com.velvero.myclassboard.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.velvero.myclassboard.R;
import com.velvero.myclassboard.adapter.ViewDynamicFormsAdapter;
import com.velvero.myclassboard.model.ViewDynamicFormModelClass;
import com.velvero.myclassboard.services.ApiClient;
import com.velvero.myclassboard.services.ApiInterface;
import com.velvero.myclassboard.utils.TransparentProgressDialog;
import com.velvero.myclassboard.utils.Utility;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ViewDynamicFormActivity extends AppCompatActivity {
    private Context context;
    private Activity activity;
    /**
     * Initial values double as fallbacks: each lookup in onCreate passes the field's current value
     * as its default.
     */
    private String formName = "";
    private String entryDate = "";
    private int formId;
    /**
     * Id strings default to "0" when a preference key is missing; they are parsed to ints only
     * when the request is built, so a missing branch id is sent as 0.
     */
    private String userId = "0";
    private String studentEnrolmentId = "0";
    private String orgId = "0";
    private String academicYearId = "0";
    private String branchId = "0";
    private TransparentProgressDialog mProgressbar;
    private ListView mDynamicForm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_dynamic_form);
        activity = this;
        context = getApplicationContext();
        mProgressbar = new TransparentProgressDialog(activity, R.drawable.progress_indeterminate);
        // The launching intent must carry extras; any key it lacks keeps the field's initial
        // value, so formId falls back to 0.
        Bundle extras = getIntent().getExtras();
        formName = extras.getString("FormName", formName);
        entryDate = extras.getString("EntryDate", entryDate);
        formId = extras.getInt("FormId", formId);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(formName);
        getSupportActionBar().setSubtitle("Form filled on " + entryDate);

        // The same preferences file name is used here and in ValidateUserNameActivity, which is
        // where "usernamekey", read in onResume, is written.
        SharedPreferences prefs = context.getSharedPreferences("", MODE_PRIVATE);
        userId = prefs.getString("UseridKey", userId);
        studentEnrolmentId = prefs.getString("studentEnrollmentIdKey", studentEnrolmentId);
        orgId = prefs.getString("orgnizationIdKey", orgId);
        branchId = prefs.getString("BranchIdKey", branchId);
        academicYearId = prefs.getString("academicyearIdKey", academicYearId);
        initializations();
    }

    private void initializations() {
        mDynamicForm = findViewById(R.id.viewdynamicformsDynamicFormListview);
        // A divider height of 0 removes the separators between rows.
        mDynamicForm.setDividerHeight(0);
        getDynamicForms();

    }

    private void getDynamicForms() {
        // Without a network only a toast appears; the list stays empty and nothing retries the
        // request.
        ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conMgr.getActiveNetworkInfo() != null && conMgr.getActiveNetworkInfo().isAvailable()
                && conMgr.getActiveNetworkInfo().isConnected()) {
            getStudentDynamicFormData();
        } else {
            Toast.makeText(context, "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }
    }

    private void getStudentDynamicFormData() {
        if ((mProgressbar != null) && !mProgressbar.isShowing()) {
            mProgressbar.show();
        }
        ApiInterface apiService = ApiClient.getClient1(context).create(ApiInterface.class);
        // Each id string is parsed to an int here, so the stored values must be numeric text.
        Call<ArrayList<ViewDynamicFormModelClass>> call = apiService.GetStudentDynamicFormData(Integer.parseInt(studentEnrolmentId),
                Integer.parseInt(branchId), Integer.parseInt(academicYearId), formId, Utility.getSchoolApiKey(context));
        call.enqueue(new Callback<ArrayList<ViewDynamicFormModelClass>>() {
            @Override
            public void onResponse(Call<ArrayList<ViewDynamicFormModelClass>> call, Response<ArrayList<ViewDynamicFormModelClass>> response) {
                if ((mProgressbar != null) && mProgressbar.isShowing()) {
                    mProgressbar.dismiss();
                }
                // A non-null body replaces whatever adapter was set before; an empty list simply
                // shows no rows.
                if (response != null && response.body() != null) {
                    ArrayList<ViewDynamicFormModelClass> viewDynamicFormsList = response.body();
                    ViewDynamicFormsAdapter dynamicFormsAdapter = new ViewDynamicFormsAdapter(context, viewDynamicFormsList);
                    mDynamicForm.setAdapter(dynamicFormsAdapter);
                } else {
                    Utility.showAlertDialog(activity);
                }
            }

            @Override
            public void onFailure(Call<ArrayList<ViewDynamicFormModelClass>> call, Throwable t) {
                if ((mProgressbar != null) && mProgressbar.isShowing()) {
                    mProgressbar.dismiss();
                }
                Utility.showAlertDialog(activity);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow finishes the screen; there is no return in the case, so the superclass
            // handler's result is still returned.
            case android.R.id.home:
                finish();

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs every time the screen becomes visible, so returning from another screen logs the page
     * view again; the username is empty if none was saved.
     */
    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferences prefs = getSharedPreferences("", MODE_PRIVATE);
        String username = prefs.getString("usernamekey", "");

        Bundle params = new Bundle();
        params.putString("user_name", username);
        FirebaseAnalytics.getInstance(this).logEvent("PAGE_VIEW_DYNAMIC_FORMS", params);
    }

    @Override
    protected void onStop() {
        // Dismissed on stop so the dialog does not stay attached while the screen is hidden; the
        // callbacks check isShowing before dismissing again.
        if ((mProgressbar != null) && mProgressbar.isShowing()) {
            mProgressbar.dismiss();
        }
        super.onStop();
    }
}
