/*
 * Fetches one student's fee breakdown for the stored academic year, class and branch and fills two
 * non-scrolling lists with it, with three totals shown above them. onActivityCreated reads the ids
 * from preferences, loads the font, sets up the views through setUpIds and then calls
 * loadFeeDetails, which checks the network before getFeeDetails sends the request. The static
 * instance set in onCreateView is how code outside the fragment reaches setTotals; the totals read
 * 0.00 until something calls it.
 */
package com.velvero.myclassboard.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.velvero.myclassboard.R;
import com.velvero.myclassboard.adapter.FeeDetailsAdapter;
import com.velvero.myclassboard.adapter.FeeDueDateWiseFeeDetailsAdapter;
import com.velvero.myclassboard.model.DueDateWiseFeeDetailsModelClass;
import com.velvero.myclassboard.model.FeeDetailsModelClass;
import com.velvero.myclassboard.services.ApiClient;
import com.velvero.myclassboard.services.ApiInterface;
import com.velvero.myclassboard.utils.NonScrollListView;
import com.velvero.myclassboard.utils.TransparentProgressDialog;
import com.velvero.myclassboard.utils.Utility;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The "Fee Details" tab: the totals, one row per fee type and one row per due date for the year
 * and class chosen in FeeDetailsTabsActivity. FeeDetailsAdapter sends the totals here through
 * getInstance().setTotals.
 */
public class FeeDetailsFragment extends Fragment {
    /**
     * Set in onCreateView, so it names the fragment whose view was inflated most recently; nothing
     * in this class clears it.
     */
    private static FeeDetailsFragment instance;

    private Context context;
    private Activity activity;
    private SharedPreferences mSharedPref;
    private TransparentProgressDialog mProgressbar;
    private ConnectivityManager conMgr;
    private Typeface mLatoFont;

    private TextView mTotal, mPaid, mBalance, mShowNodataText;
    private NonScrollListView mFeeTypesList, mDueDatesList;

    /**
     * Filled from preferences in onActivityCreated; the two string ids are parsed to int when the
     * request is built.
     */
    private String mStudentEnrollmentID, mBranchId;
    private int mAcademicYearId, mClassId;

    /**
     * The instance whose view was created last, or null before any.
     */
    public static FeeDetailsFragment getInstance() {
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Assigned before the layout exists, so a caller reaching setTotals through getInstance
        // still needs setUpIds to have run on this instance.
        instance = this;
        return inflater.inflate(R.layout.fee_details_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
        context = activity.getApplicationContext();
        mSharedPref = context.getSharedPreferences("", Context.MODE_PRIVATE);

        // Each read falls back to the field's current value, so a missing key leaves the field
        // unchanged: null for the strings and 0 for the ints on a fresh instance.
        mStudentEnrollmentID = mSharedPref.getString("studentEnrollmentIdKey", mStudentEnrollmentID);
        mBranchId = mSharedPref.getString("BranchIdKey", mBranchId);
        mAcademicYearId = mSharedPref.getInt("AcademicYearId", mAcademicYearId);
        mClassId = mSharedPref.getInt("AcademicClassId", mClassId);

        // Loaded before setUpIds because setUpIds applies it to four text views.
        mLatoFont = Typeface.createFromAsset(context.getAssets(), "Lato-Regular.ttf");
        setUpIds();
        loadFeeDetails();
    }

    private void setUpIds() {
        mProgressbar = new TransparentProgressDialog(activity, R.drawable.loading);
        mTotal = getView().findViewById(R.id.feeDetailsFragmentTotal);
        mPaid = getView().findViewById(R.id.feeDetailsFragmentPaid);
        mBalance = getView().findViewById(R.id.feeDetailsFragmentBalance);
        mShowNodataText = getView().findViewById(R.id.feeDetailsFragmentNoData);
        mFeeTypesList = getView().findViewById(R.id.feeDetailsFragmentFeeTypes);
        mDueDatesList = getView().findViewById(R.id.feeDetailsFragmentDueDates);
        mTotal.setTypeface(mLatoFont);
        mPaid.setTypeface(mLatoFont);
        mBalance.setTypeface(mLatoFont);
        mShowNodataText.setTypeface(mLatoFont);
        mShowNodataText.setText("No Data Available");
        mShowNodataText.setVisibility(View.GONE);
        // Starts the totals at zero so they show 0.00 rather than the layout's text until real
        // figures arrive.
        setTotals("0.00", "0.00", "0.00");
    }

    /**
     * Puts each figure under its label on a second line, so setTotals("100.00", "40.00", "60.00")
     * shows "Total\n100.00", "Paid\n40.00" and "Balance\n60.00"; it needs setUpIds to have run, as
     * the three views are looked up there.
     */
    public void setTotals(String total, String paid, String balance) {
        mTotal.setText("Total\n" + total);
        mPaid.setText("Paid\n" + paid);
        mBalance.setText("Balance\n" + balance);
    }

    private void loadFeeDetails() {
        conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Requires an active network that reports itself both available and connected; otherwise
        // only a toast is shown and no request is made.
        if (conMgr.getActiveNetworkInfo() != null
                && conMgr.getActiveNetworkInfo().isAvailable()
                && conMgr.getActiveNetworkInfo().isConnected()) {
            getFeeDetails();
        } else {
            Toast.makeText(context, "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }
    }

    private void getFeeDetails() {
        if (mProgressbar != null && !mProgressbar.isShowing())
            mProgressbar.show();
        ApiInterface apiService = ApiClient.getClient1(context).create(ApiInterface.class);
        // Integer.parseInt turns the stored enrollment and branch strings into the ints the
        // request takes.
        Call<JsonObject> call = apiService.GetFeeDetails(Integer.parseInt(mStudentEnrollmentID), mAcademicYearId, mClassId,
                Integer.parseInt(mBranchId), Utility.getSchoolApiKey(context));
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (mProgressbar != null && mProgressbar.isShowing())
                    mProgressbar.dismiss();
                if (response != null && response.body() != null) {
                    // The answer holds two lists: "FeeDetails" (one entry per fee type) and
                    // "DueDateWiseFeeDetails" (one entry per due date with its fee-type lines).
                    Gson gson = new Gson();
                    ArrayList<FeeDetailsModelClass> feeDetails = gson.fromJson(response.body().get("FeeDetails"),
                            new TypeToken<ArrayList<FeeDetailsModelClass>>() {}.getType());
                    ArrayList<DueDateWiseFeeDetailsModelClass> dueDateWiseFeeDetails = gson.fromJson(response.body().get("DueDateWiseFeeDetails"),
                            new TypeToken<ArrayList<DueDateWiseFeeDetailsModelClass>>() {}.getType());

                    // Both lists get fresh adapters on every answer, each fed from its own part of
                    // the JSON.
                    mFeeTypesList.setAdapter(new FeeDetailsAdapter(context, feeDetails));
                    mDueDatesList.setAdapter(new FeeDueDateWiseFeeDetailsAdapter(context, dueDateWiseFeeDetails));
                    // Only the fee-type list decides the no-data text; due-date rows do not affect
                    // it.
                    if (feeDetails.size() > 0) {
                        mShowNodataText.setVisibility(View.GONE);
                    } else {
                        mShowNodataText.setVisibility(View.VISIBLE);
                    }
                } else {
                    // A null body, which Retrofit gives for a non-2xx answer, leaves the lists as
                    // they were and shows the alert.
                    Utility.showAlertDialog(activity);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                if (mProgressbar != null && mProgressbar.isShowing())
                    mProgressbar.dismiss();
                Utility.showAlertDialog(activity);
            }
        });
    }

    @Override
    public void onStop() {
        // Dismissed on stop so a request still in flight does not leave the dialog up over a
        // screen that is no longer shown; the later callback then finds it not showing and skips
        // its own dismiss.
        if (mProgressbar != null && mProgressbar.isShowing()) {
            mProgressbar.dismiss();
        }
        super.onStop();
    }
}
