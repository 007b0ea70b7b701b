/*
 * Lists a student's fee payment transactions and opens a receipt screen for a chosen transaction.
 * onCreate reads the user, enrollment, branch, academic-year, class and student ids from shared
 * preferences. The academic-year and class ids are the values FeeDetailsTabsActivity stores when a
 * dropdown entry is selected. The list is fetched asynchronously with Retrofit, and the fetch runs
 * again in every onResume. The activity passes itself to FeeTransactionAdapter as a GetFeeReceipt.
 * When sendFeeReceipt is called, it builds the receipt URL and starts
 * FeeTransactionReceiptActivity.
 */
package com.velvero.myclassboard.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velvero.myclassboard.R;
import com.velvero.myclassboard.adapter.FeeTransactionAdapter;
import com.velvero.myclassboard.model.FeeTransactionDetailsModelClass;
import com.velvero.myclassboard.services.ApiClient;
import com.velvero.myclassboard.services.ApiInterface;
import com.velvero.myclassboard.utils.GetFeeReceipt;
import com.velvero.myclassboard.utils.TransparentProgressDialog;
import com.velvero.myclassboard.utils.Utility;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FeeTransactionDetailsActivity extends AppCompatActivity implements GetFeeReceipt {
    private Activity activity;
    private ConnectivityManager conMgr;
    private PullToRefreshListView mPullRefreshListView;
    private Context context;
    private String mStudentEnrollmentID, mBranchId, mUserId;
    private TextView mShowNodataText;
    private Typeface mLatoFont;
    private TransparentProgressDialog mProgressbar;
    private String TAG = FeeTransactionDetailsActivity.class.getName();
    private ArrayList<FeeTransactionDetailsModelClass> mFeeDetailsList = new ArrayList<>();
    /**
     * These ints default to 0 when the preference keys are absent, and are sent to the server as
     * they are.
     */
    private int mAcademicYearId, mClassId;
    private String mStudentGuid;
    private GetFeeReceipt getFeeReceipt;
    private SharedPreferences mSharedPref;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fee_transaction_details);

        activity = FeeTransactionDetailsActivity.this;
        context = getApplicationContext();
        // Kept in a field so the Retrofit callback can pass this activity to the adapter; inside
        // that anonymous class, "this" would refer to the callback.
        getFeeReceipt = this;
        getSupportActionBar().setTitle("Fee Transactions");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        mSharedPref = context.getSharedPreferences("", Context.MODE_PRIVATE);

        mUserId = mSharedPref.getString("UseridKey",mUserId);
        mStudentEnrollmentID = mSharedPref.getString("studentEnrollmentIdKey",mStudentEnrollmentID);
        mBranchId = mSharedPref.getString("BranchIdKey",mBranchId);
        mAcademicYearId = mSharedPref.getInt("AcademicYearId",mAcademicYearId);
        mClassId = mSharedPref.getInt("AcademicClassId",mClassId);
        mStudentGuid = mSharedPref.getString("StudentGUID",mStudentGuid);
        mLatoFont = Typeface.createFromAsset(context.getAssets(),"Roboto-Regular.ttf");

        setUpIds();
        loadFeeTransactionDetails();
    }
    private void setUpIds() {
        mProgressbar = new TransparentProgressDialog(activity,R.drawable.loading);
        mPullRefreshListView = findViewById(R.id.lv_transactions);
        mShowNodataText = findViewById(R.id.tv_empty);
        mShowNodataText.setText("No Data Available");
        mShowNodataText.setVisibility(View.GONE);

        mShowNodataText.setTypeface(mLatoFont);
        // Pull-down only refreshes the "last updated" label and does not reload data. With
        // Mode.DISABLED set below, pulling is switched off, so neither method runs unless the mode
        // is changed.
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(context, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        mPullRefreshListView.setVisibility(View.VISIBLE);

    }
    private void loadFeeTransactionDetails() {
        // Hides the empty-state text before each load, so a stale "No Data Available" does not
        // show while the request is in progress.
        mShowNodataText.setVisibility(View.GONE);
        conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conMgr.getActiveNetworkInfo() != null
                && conMgr.getActiveNetworkInfo().isAvailable()
                && conMgr.getActiveNetworkInfo().isConnected()) {
            getFeePaidDetails();
        }
        else {
            Toast.makeText(context, "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }
    }
    private void getFeePaidDetails(){
        if(mProgressbar != null && !mProgressbar.isShowing())
            mProgressbar.show();
        ApiInterface apiService = ApiClient.getClient1(context).create(ApiInterface.class);
        // Enrollment and branch ids are stored as strings and parsed here. A non-numeric value
        // throws before the call is made.
        Call<ArrayList<FeeTransactionDetailsModelClass>> call = apiService.GetFeePaidDetails(Integer.parseInt(mStudentEnrollmentID),mAcademicYearId, mClassId, Integer.parseInt(mBranchId), Utility.getSchoolApiKey(context));
        call.enqueue(new Callback<ArrayList<FeeTransactionDetailsModelClass>>() {
            @Override
            public void onResponse(Call<ArrayList<FeeTransactionDetailsModelClass>> call, Response<ArrayList<FeeTransactionDetailsModelClass>> response) {
                if(mProgressbar != null && mProgressbar.isShowing())
                    mProgressbar.dismiss();
                // Three outcomes: a non-empty list fills the list view; an empty list hides it and
                // shows the empty text; a null body shows an alert dialog.
                if(response != null && response.body() != null) {
                    mFeeDetailsList.clear();
                    // The field now refers to the response list, which the new adapter below
                    // displays.
                    mFeeDetailsList = response.body();
                    if(mFeeDetailsList != null && mFeeDetailsList.size() >0) {
                        mPullRefreshListView.setAdapter(new FeeTransactionAdapter(context,mFeeDetailsList, getFeeReceipt));
                        mPullRefreshListView.setVisibility(View.VISIBLE);
                        mShowNodataText.setVisibility(View.GONE);
                    }else{
                        mPullRefreshListView.setVisibility(View.GONE);
                        mShowNodataText.setVisibility(View.VISIBLE);
                    }
                }
                else{
                    Utility.showAlertDialog(FeeTransactionDetailsActivity.this.activity);
                }
            }

            @Override
            public void onFailure(Call<ArrayList<FeeTransactionDetailsModelClass>> call, Throwable t) {
                if(mProgressbar != null && mProgressbar.isShowing())
                    mProgressbar.dismiss();
                Utility.showAlertDialog(FeeTransactionDetailsActivity.this.activity);
            }
        });
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        if (id == android.R.id.home) {

            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void sendFeeReceipt(FeeTransactionDetailsModelClass data) {
        String branchId = data.getBranchGuid();
        String mainReceiptType;
        // Payment type 12 selects the school-store receipt page; every other type uses the
        // standard receipt page.
        if( data.getpType() == 12){
            mainReceiptType = "PrintReceipt_SchoolStore";
        }else{
            mainReceiptType = "PrintReceipt_NewWeb";
        }
        // The URL is the base from Utility.getDBUrl plus "/Receipt/" and the chosen page, with
        // branch, transaction, student, year and payment mode passed as query parameters. Example:
        // pType 12 gives ".../Receipt/PrintReceipt_SchoolStore?bid=…", and any other pType gives
        // ".../Receipt/PrintReceipt_NewWeb?bid=…".
        String url = Utility.getDBUrl(context)+"/Receipt/"+mainReceiptType+"?bid="+ branchId +"&mcbtransactionid="+data.getMcbTransactionID()+"&sid="+ mStudentGuid +"&receipttype=1&aid="+mAcademicYearId+"&iscancel=false&PaymentModeID="+data.getPaymentModeID()+"&MainReceiptType=1&ismapp=1";

        // The receipt screen gets the full URL and the transaction id as extras.
        Intent i = new Intent(context,FeeTransactionReceiptActivity.class);
        i.putExtra("PaymentReceiptDownloadUrl",url);
        i.putExtra("TransactionId", data.getMcbTransactionID());
        startActivity(i);
    }

    @Override
    public void onResume() {
        super.onResume();

        String username = mSharedPref.getString("usernamekey","");

        Bundle params = new Bundle();
        params.putString("user_name", username);
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(FeeTransactionDetailsActivity.this);
        // Logs a page-view event with the stored username on every resume.
        mFirebaseAnalytics.logEvent("PAGE_FEE_TRANSACTIONS", params);

        // Reloads the list on every resume, including right after onCreate and after returning
        // from the receipt screen.
        loadFeeTransactionDetails();
    }
    @Override
    protected void onStop() {
        // The loading dialog is dismissed before the activity stops, so it is not left showing
        // over a window that is no longer visible.
        if(mProgressbar != null && mProgressbar.isShowing())
            mProgressbar.dismiss();
        super.onStop();
    }
}
