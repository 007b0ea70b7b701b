/*
 * In onCreate, reads the student's enrollment, branch, academic year and class from the shared
 * prefs. On each onResume with a network, it fetches the fee accounts for them and shows them
 * through FeeAccountsAdapter. An empty list swaps the list for the "No Data Available" text, while
 * a missing body or a failed call shows the alert dialog. A progress dialog covers each request
 * and is dismissed on the answer or in onStop.
 */
package com.velvero.myclassboard.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.velvero.myclassboard.R;
import com.velvero.myclassboard.adapter.FeeAccountsAdapter;
import com.velvero.myclassboard.model.FeeAccountsModelClass;
import com.velvero.myclassboard.services.ApiClient;
import com.velvero.myclassboard.services.ApiInterface;
import com.velvero.myclassboard.utils.TransparentProgressDialog;
import com.velvero.myclassboard.utils.Utility;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The "PayMonthlyFee" screen: the student's fee accounts for the current academic year, each with
 * its balance and a "Make payment" link to FeeDueDetailsActivity. The year and class are stored
 * under the keys FeeDueDetailsActivity reads, as FeeDetailsTabsActivity does for a chosen year.
 */
public class FeeActivity extends AppCompatActivity {
    /**
     * The activity is kept for dialogs and the adapter, which need a window; context holds the
     * application context for prefs, system services and toasts.
     */
    private Activity activity;
    private Context context;
    private SharedPreferences mSharedPref;
    private TransparentProgressDialog mProgressbar;
    private ListView mFeeAccountsList;
    private TextView mShowNodataText;
    /**
     * Kept as the strings stored in the prefs and parsed only when the request is built.
     */
    private String mStudentEnrollmentID, mBranchId;
    private int mAcademicYearId, mClassId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fee_activity);
        activity = this;
        context = getApplicationContext();
        getSupportActionBar().setTitle("Pay Fee");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mSharedPref = context.getSharedPreferences("", Context.MODE_PRIVATE);
        mStudentEnrollmentID = mSharedPref.getString("studentEnrollmentIdKey", "0");
        mBranchId = mSharedPref.getString("BranchIdKey", "0");
        // Year and class are parsed once, here, so a stored value that is not an integer throws
        // NumberFormatException in onCreate; a missing key gives 0.
        mAcademicYearId = Integer.parseInt(mSharedPref.getString("academicyearIdKey", "0"));
        mClassId = Integer.parseInt(mSharedPref.getString("ClassidKey", "0"));
        // Copies the current year and class as ints, plus the class and section names. For
        // example, academicyearIdKey "7" is stored as the int 7 under AcademicYearId.
        SharedPreferences.Editor mEditor = mSharedPref.edit();
        mEditor.putInt("AcademicYearId", mAcademicYearId);
        mEditor.putInt("AcademicClassId", mClassId);
        mEditor.putString("AcademicClassName", mSharedPref.getString("Class", ""));
        mEditor.putString("AcademicSection", mSharedPref.getString("SectionNameKey", ""));
        mEditor.commit();

        mProgressbar = new TransparentProgressDialog(activity, R.drawable.loading);
        mFeeAccountsList = findViewById(R.id.feeActivityAccountsList);
        mShowNodataText = findViewById(R.id.feeActivityNoData);
        mShowNodataText.setText("No Data Available");
        mShowNodataText.setTypeface(Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf"));
        // The no-data text stays hidden until a response brings an empty list.
        mShowNodataText.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every return, so balances paid meanwhile are shown.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo() is null when there is no network, so it is checked before its
        // flags are read. Without a connection only a toast is shown, and the last loaded list
        // stays on screen.
        if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable()
                && cm.getActiveNetworkInfo().isConnected()) {
            getStudentFeeAccounts();
        } else {
            Toast.makeText(context, "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }
    }

    private void getStudentFeeAccounts() {
        // The isShowing check keeps show() from running twice when onResume fires while a request
        // is still open.
        if (mProgressbar != null && !mProgressbar.isShowing())
            mProgressbar.show();
        ApiInterface apiService = ApiClient.getClient1(context).create(ApiInterface.class);
        Call<ArrayList<FeeAccountsModelClass>> call = apiService.GetStudentFeeAccounts(Integer.parseInt(mStudentEnrollmentID),
                mAcademicYearId, mClassId, Integer.parseInt(mBranchId), Utility.getSchoolApiKey(context));
        call.enqueue(new Callback<ArrayList<FeeAccountsModelClass>>() {
            @Override
            public void onResponse(Call<ArrayList<FeeAccountsModelClass>> call, Response<ArrayList<FeeAccountsModelClass>> response) {
                if (mProgressbar != null && mProgressbar.isShowing())
                    mProgressbar.dismiss();
                if (response != null && response.body() != null) {
                    ArrayList<FeeAccountsModelClass> feeAccounts = response.body();
                    // A new adapter is set even for an empty list, so rows from an earlier load
                    // never remain.
                    mFeeAccountsList.setAdapter(new FeeAccountsAdapter(context, activity, feeAccounts));
                    if (feeAccounts.size() > 0) {
                        mFeeAccountsList.setVisibility(View.VISIBLE);
                        mShowNodataText.setVisibility(View.GONE);
                    } else {
                        mFeeAccountsList.setVisibility(View.GONE);
                        mShowNodataText.setVisibility(View.VISIBLE);
                    }
                } else {
                    // The alert needs the activity, not the application context, because a dialog
                    // needs a window.
                    Utility.showAlertDialog(activity);
                }
            }

            @Override
            public void onFailure(Call<ArrayList<FeeAccountsModelClass>> call, Throwable t) {
                if (mProgressbar != null && mProgressbar.isShowing())
                    mProgressbar.dismiss();
                Utility.showAlertDialog(activity);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStop() {
        // Dismisses the dialog so it does not stay attached to a stopped screen; the callbacks
        // check isShowing, so a later dismiss is skipped.
        if (mProgressbar != null && mProgressbar.isShowing()) {
            mProgressbar.dismiss();
        }
        super.onStop();
    }
}
