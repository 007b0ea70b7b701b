/*
 * Shows a student's fee payment transactions for a chosen academic year and opens a receipt for
 * one of them. On activity creation it reads student identifiers from shared preferences, wires
 * the views, and fetches the student's academic years over Retrofit. Filling the spinner and
 * selecting a year triggers the fee transaction request for that year and class. Results go into a
 * FeeTransactionAdapter, which receives this fragment as its GetFeeReceipt and can call
 * sendFeeReceipt to build a receipt URL and open FeeTransactionReceiptActivity. The selected year
 * and class ids are shared fields read by both the fee request and the receipt URL, and one
 * progress dialog is shown and dismissed around each request.
 */
package com.velvero.myclassboard.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velvero.myclassboard.R;
import com.velvero.myclassboard.activity.FeeTransactionReceiptActivity;
import com.velvero.myclassboard.adapter.FeeTransactionAdapter;
import com.velvero.myclassboard.model.FeeTransactionDetailsModelClass;
import com.velvero.myclassboard.model.AcademicYearWithGradeModel;
import com.velvero.myclassboard.services.ApiClient;
import com.velvero.myclassboard.services.ApiInterface;
import com.velvero.myclassboard.utils.GetFeeReceipt;
import com.velvero.myclassboard.utils.TransparentProgressDialog;
import com.velvero.myclassboard.utils.Utility;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FeeTransactionDetailsFragment extends Fragment implements GetFeeReceipt {
    private String TAG = FeeTransactionDetailsFragment.class.getName();

    private Context context;
    private Activity activity;
    /**
     * Holds this fragment itself; it is handed to every FeeTransactionAdapter so the adapter can
     * route a transaction back to sendFeeReceipt.
     */
    private GetFeeReceipt getFeeReceipt;

    private SharedPreferences mSharedPref;
    private TransparentProgressDialog mProgressbar;
    private ConnectivityManager conMgr;

    private Spinner mAcademicYearsSp;
    private PullToRefreshListView mPullRefreshListView;
    private TextView mShowNodataText;

    /**
     * The enrollment and branch ids must hold integer text, because both requests run them through
     * Integer.parseInt, which throws on null or non-numeric values.
     */
    private String mUserId, mStudentEnrollmentID, mBranchId, mStudentGuid;
    private Typeface mLatoFont;
    /**
     * The currently selected year and class. Both stay 0 until a spinner selection sets them, and
     * both requests and the receipt URL read whatever values they hold at the time.
     */
    private int academicYearId, mClassId;

    /**
     * Replaced by each successful fee response body rather than filled in place.
     */
    private ArrayList<FeeTransactionDetailsModelClass> mFeeDetailsList = new ArrayList<>();
    private List<AcademicYearWithGradeModel> academicYearList = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_fee_transactions, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        activity = getActivity();
        context = activity.getApplicationContext();
        // Must be set before any fee response arrives, since each new adapter receives it.
        getFeeReceipt = this;

        mSharedPref = context.getSharedPreferences("", Context.MODE_PRIVATE);
        // Each lookup falls back to the field's current value, which is null on a fresh fragment,
        // so a missing key leaves the field null.
        mUserId = mSharedPref.getString("UseridKey", mUserId);
        mStudentEnrollmentID = mSharedPref.getString("studentEnrollmentIdKey", mStudentEnrollmentID);
        mBranchId = mSharedPref.getString("BranchIdKey", mBranchId);
        mStudentGuid = mSharedPref.getString("StudentGUID", mStudentGuid);

        mLatoFont = Typeface.createFromAsset(context.getAssets(), "Lato-Regular.ttf");

        // Views and the progress dialog are set up first because the academic-year request and its
        // callback use them.
        setUpIds();
        loadAcademicYearClasses();
    }

    private void setUpIds() {
        mProgressbar = new TransparentProgressDialog(activity, R.drawable.loading);

        // getView() is non-null here because onCreateView has already returned the inflated
        // layout.
        mAcademicYearsSp = getView().findViewById(R.id.academic_years_spinner);
        mPullRefreshListView = getView().findViewById(R.id.fee_transactions_list);

        mShowNodataText = getView().findViewById(R.id.no_data);
        mShowNodataText.setText("No Data Available");
        mShowNodataText.setVisibility(View.GONE);
        mShowNodataText.setTypeface(mLatoFont);

        mAcademicYearsSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // With an empty year list the ids keep their previous values, yet the fee request
                // below is still sent.
                if (academicYearList.size() > 0) {
                    academicYearId = academicYearList.get(position).getAcademicYearId();
                    mClassId = academicYearList.get(position).getClassId();
                }

                // Every selection reloads fees, including the one made in code right after the
                // year adapter is set.
                loadFeeTransactionDetails();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Only refreshes the "last updated" label; no data is reloaded on pull.
                String upLabel = DateUtils.formatDateTime(context, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(upLabel);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
        // DISABLED stops pull gestures from starting, so the listener above never does any work
        // while this mode holds.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        mPullRefreshListView.setVisibility(View.VISIBLE);
    }

    private void loadAcademicYearClasses() {
        conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // A request is sent only when active network info exists and reports available and
        // connected; otherwise a toast appears and the spinner stays empty.
        if (null != conMgr.getActiveNetworkInfo()
                && conMgr.getActiveNetworkInfo().isAvailable()
                && conMgr.getActiveNetworkInfo().isConnected()) {
            getAcademicYears();
        } else {
            Toast.makeText(context, "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }
    }

    private void getAcademicYears() {
        if (null != mProgressbar) {
            if (!mProgressbar.isShowing()) {
                mProgressbar.show();
            }
        }

        ApiInterface apiService = ApiClient.getClient1(context).create(ApiInterface.class);
        Call<ArrayList<AcademicYearWithGradeModel>> call = apiService.GetAcademicYears(
                Integer.parseInt(mStudentEnrollmentID),
                Utility.getSchoolApiKey(context)
        );
        call.enqueue(new Callback<ArrayList<AcademicYearWithGradeModel>>() {
            @Override
            public void onResponse(@NonNull Call<ArrayList<AcademicYearWithGradeModel>> call, @NonNull Response<ArrayList<AcademicYearWithGradeModel>> response) {
                if (null != mProgressbar && mProgressbar.isShowing()) {
                    mProgressbar.dismiss();
                }

                if (null != response && null != response.body()) {
                    // Clears the old list, then swaps in the response list as the spinner's data
                    // source.
                    academicYearList.clear();
                    academicYearList = response.body();

                    ArrayAdapter adapter = new ArrayAdapter(context,
                            R.layout.support_simple_spinner_dropdown_item,
                            academicYearList);
                    mAcademicYearsSp.setAdapter(adapter);
                    // An empty list sets no selection, so no fee request starts from here.
                    if (academicYearList.size() > 0) {
                        mAcademicYearsSp.setSelection(
                                getCurrentAcademicYearPos(academicYearList)
                        );
                    }
                } else {
                    // Retrofit gives a null body for unsuccessful responses, so those end here
                    // with the alert dialog.
                    Utility.showAlertDialog(activity);
                }
            }

            @Override
            public void onFailure(@NonNull Call<ArrayList<AcademicYearWithGradeModel>> call, @NonNull Throwable t) {
                if (null != mProgressbar && mProgressbar.isShowing()) {
                    mProgressbar.dismiss();
                }

                Utility.showAlertDialog(activity);
            }
        });
    }

    /**
     * Returns the first index whose year id equals academicYearId, else 0. With ids 5, 6, 7 and
     * academicYearId 6 it returns 1, keeping the previous choice across reloads. On first load
     * academicYearId is 0, so it returns 0 (the first entry) unless some year has id 0.
     */
    private int getCurrentAcademicYearPos(List<AcademicYearWithGradeModel> list) {
        for (int j = 0; j < list.size(); j++) {
            if (academicYearId == list.get(j).getAcademicYearId()) {
                return j;
            }
        }
        return 0;
    }

    private void loadFeeTransactionDetails() {
        // Hides any earlier no-data message while the new request runs.
        mShowNodataText.setVisibility(View.GONE);

        conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (null != conMgr.getActiveNetworkInfo()
                && conMgr.getActiveNetworkInfo().isAvailable()
                && conMgr.getActiveNetworkInfo().isConnected()) {
            getFeePaidDetails();
        } else {
            Toast.makeText(context, "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }
    }

    private void getFeePaidDetails() {
        if (null != mProgressbar) {
            if (!mProgressbar.isShowing()) {
                mProgressbar.show();
            }
        }

        ApiInterface apiService = ApiClient.getClient1(context).create(ApiInterface.class);
        // Sends the year and class ids as they stand at this moment, plus the parsed enrollment
        // and branch ids.
        Call<ArrayList<FeeTransactionDetailsModelClass>> call = apiService.GetFeePaidDetails(
                Integer.parseInt(mStudentEnrollmentID),
                academicYearId,
                mClassId, Integer.parseInt(mBranchId),
                Utility.getSchoolApiKey(context)
        );
        call.enqueue(new Callback<ArrayList<FeeTransactionDetailsModelClass>>() {
            @Override
            public void onResponse(@NonNull Call<ArrayList<FeeTransactionDetailsModelClass>> call, @NonNull Response<ArrayList<FeeTransactionDetailsModelClass>> response) {
                if (null != mProgressbar && mProgressbar.isShowing()) {
                    mProgressbar.dismiss();
                }

                if (null != response && null != response.body()) {
                    // Clears the previous list, which the current adapter still refers to, before
                    // taking the response list.
                    mFeeDetailsList.clear();
                    mFeeDetailsList = response.body();

                    // An empty result hides the list and shows the no-data text instead of an
                    // empty list.
                    if (null != mFeeDetailsList && mFeeDetailsList.size() > 0) {
                        FeeTransactionAdapter adapter = new FeeTransactionAdapter(context, mFeeDetailsList, getFeeReceipt);
                        mPullRefreshListView.setAdapter(adapter);
                        mPullRefreshListView.setVisibility(View.VISIBLE);
                        mShowNodataText.setVisibility(View.GONE);
                    } else {
                        mPullRefreshListView.setVisibility(View.GONE);
                        mShowNodataText.setVisibility(View.VISIBLE);
                    }
                } else {
                    // A null body shows the alert without changing which view is visible.
                    Utility.showAlertDialog(activity);
                }
            }

            @Override
            public void onFailure(@NonNull Call<ArrayList<FeeTransactionDetailsModelClass>> call, @NonNull Throwable t) {
                if (null != mProgressbar && mProgressbar.isShowing()) {
                    mProgressbar.dismiss();
                }

                Utility.showAlertDialog(activity);
            }
        });
    }

    @Override
    public void sendFeeReceipt(FeeTransactionDetailsModelClass transaction) {
        // The branch guid comes from the transaction, the student guid from preferences, and the
        // academic year from the current spinner selection.
        String mBranchGuid = transaction.getBranchGuid();
        // payment type 12 receipts come from the school store
        String page = "PrintReceipt_NewWeb";
        if (transaction.getpType() == 12) {
            page = "PrintReceipt_SchoolStore";
        }
        // Builds the base URL plus /Receipt/<page> and query parameters. For a transaction with
        // payment type 12 the path becomes /Receipt/PrintReceipt_SchoolStore; any other type uses
        // /Receipt/PrintReceipt_NewWeb.
        String mFeeReceiptUrl = Utility.getDBUrl(context)
                + "/Receipt/" + page
                + "?bid=" + mBranchGuid
                + "&mcbtransactionid=" + transaction.getMcbTransactionID()
                + "&sid=" + mStudentGuid
                + "&receipttype=1&aid=" + academicYearId
                + "&iscancel=false&PaymentModeID=" + transaction.getPaymentModeID()
                + "&MainReceiptType=1&ismapp=1";

        // The receipt screen gets both the full URL and the transaction id as extras.
        Intent mIntent = new Intent(context, FeeTransactionReceiptActivity.class);
        mIntent.putExtra("PaymentReceiptDownloadUrl", mFeeReceiptUrl);
        mIntent.putExtra("TransactionId", transaction.getMcbTransactionID());
        startActivity(mIntent);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Logs a page-view event tagged with the stored user name.
        String mUserName = mSharedPref.getString("usernamekey", "");
        Bundle bundle = new Bundle();
        bundle.putString("user_name", mUserName);
        FirebaseAnalytics.getInstance(context).logEvent("PAGE_FEE_TRANSACTIONS", bundle);

        // Reloads fees on every resume. On first display this runs while the academic-year request
        // may still be pending, so it uses the ids as they stand, 0 at the start.
        loadFeeTransactionDetails();
    }

    @Override
    public void onStop() {
        // Dismisses the dialog before the fragment stops. The callbacks also check isShowing, so a
        // response arriving later does not dismiss it a second time.
        if (null != mProgressbar && mProgressbar.isShowing()) {
            mProgressbar.dismiss();
        }
        super.onStop();
    }
}
