/*
 * Shows a student's fee payment transactions for the current academic year, filtered by status,
 * and opens a dialog with the fee breakdown of a tapped transaction. onActivityCreated reads the
 * stored ids, then setUpIds builds the views and one reusable details dialog.
 * loadFeeTransactionDetails, also called from onResume, checks connectivity and fetches the list
 * with Retrofit. A response replaces feeTransactionStatusList and selects Success in the spinner,
 * whose listener copies matching records into statusWiseFeeTransactionStatusList for setData. A
 * row tap finds its record in that filtered list and fetches the details for its transaction id
 * into the dialog's table.
 */
package com.velvero.myclassboard.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.velvero.myclassboard.R;
import com.velvero.myclassboard.adapter.FeeTransactionStatusAdapter;
import com.velvero.myclassboard.model.FeeTransactionStatusDetailsModel;
import com.velvero.myclassboard.model.FeeTransactionStatusModelClass;
import com.velvero.myclassboard.services.ApiClient;
import com.velvero.myclassboard.services.ApiInterface;
import com.velvero.myclassboard.utils.TransparentProgressDialog;
import com.velvero.myclassboard.utils.Utility;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class FeeTransactionStatusFragment extends Fragment{

    public String TAG = FeeTransactionStatusFragment.class.getName();

    private Context context;
    private Activity activity;
    private TextView mStatusText,mShowNodataText,mHeader;
    private Spinner mStatus;
    private ListView mListView;
    private Typeface mLatoFont;
    /**
     * Spinner labels in display order; they are filled only after a successful list response, so
     * the spinner listener's index i maps straight into this list.
     */
    private ArrayList<String> statusList =  new ArrayList<>();
    /**
     * Full server result for the enrolment and year; it is replaced wholesale on every successful
     * fetch and never filtered in place.
     */
    private ArrayList<FeeTransactionStatusModelClass> feeTransactionStatusList = new ArrayList<>();
    /**
     * Subset shown in the list view; the list adapter is built over this same list, so a clicked
     * position indexes it directly.
     */
    private ArrayList<FeeTransactionStatusModelClass> statusWiseFeeTransactionStatusList = new ArrayList<>();
    private TransparentProgressDialog mProgressbar;
    private String mUserId,mStudentEnrollmentID,mBranchId;
    private int mAcademicYearId,mClassId;
    private SharedPreferences.Editor mEditor;
    private SharedPreferences mSharedPref;
    private ImageView mClose;

    private ConnectivityManager conMgr;
    /**
     * Built once in setUpIds and reused for every tapped transaction; its table is cleared before
     * each fill.
     */
    private Dialog mFeeDetailsDialog;
    private TableLayout mFeeTypes;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_fee_transaction_status, container, false);

    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
        context = activity.getApplicationContext();
        mSharedPref = context.getSharedPreferences("", Context.MODE_PRIVATE);
        mEditor = mSharedPref.edit();

        // Each read passes the field's current value as its default, so on first creation a
        // missing key leaves null for the strings and 0 for the ints. mStudentEnrollmentID must
        // hold decimal digits, since the list request parses it with Integer.parseInt.
        mUserId = mSharedPref.getString("UseridKey", mUserId);
        mStudentEnrollmentID = mSharedPref.getString("studentEnrollmentIdKey", mStudentEnrollmentID);

        mBranchId = mSharedPref.getString("BranchIdKey", mBranchId);

        mAcademicYearId = mSharedPref.getInt("AcademicYearId", mAcademicYearId);

        mClassId = mSharedPref.getInt("AcademicClassId", mClassId);

        mLatoFont = Typeface.createFromAsset(context.getAssets(), "Lato-Regular.ttf");

        // The views and the dialog must exist before loading, because the response callbacks write
        // to the spinner, list and dialog.
        setUpIds();
        loadFeeTransactionDetails();
    }

    private void setUpIds() {
        mProgressbar = new TransparentProgressDialog(activity, R.drawable.tab_loader);

        mStatusText = getView().findViewById(R.id.status);
        mStatus = getView().findViewById(R.id.fee_transactions_status_spinner);
        mListView = getView().findViewById(R.id.listForFeetransactionsStatus);
        mShowNodataText = getView().findViewById(R.id.nodata);

        mStatusText.setTypeface(mLatoFont);
        mShowNodataText.setTypeface(mLatoFont);

        mShowNodataText.setText("No Data Available");
        // The list and the empty-state text both start hidden, so nothing shows until the first
        // filter result reaches setData.
        mListView.setVisibility(View.GONE);
        mShowNodataText.setVisibility(View.GONE);

        mFeeDetailsDialog = new Dialog(activity);
        mFeeDetailsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mFeeDetailsDialog.setContentView(R.layout.fee_transaction_status_cus_dialog);
        // The dialog spans the screen width and grows in height to fit its fee rows.
        mFeeDetailsDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        mHeader = mFeeDetailsDialog.findViewById(R.id.tvDialogHeader);
        mFeeTypes = mFeeDetailsDialog.findViewById(R.id.list);
        mClose = mFeeDetailsDialog.findViewById(R.id.cancel_button);
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses only when the dialog exists and is on screen, so repeated taps do
                // nothing extra.
                if(mFeeDetailsDialog != null){
                    if(mFeeDetailsDialog.isShowing()){
                        mFeeDetailsDialog.dismiss();
                    }
                }
            }
        });

        mStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The filtered list is rebuilt from scratch on each selection so results from an
                // earlier filter do not accumulate.
                statusWiseFeeTransactionStatusList.clear();
                String status = statusList.get(i);
                if(status.equalsIgnoreCase("All")){
                    statusWiseFeeTransactionStatusList.addAll(feeTransactionStatusList);
                }else{
                    for(FeeTransactionStatusModelClass feeTransactionStatus: feeTransactionStatusList){
                        // Matching ignores case, so a record whose status is "success" falls under
                        // the Success label.
                        if(feeTransactionStatus.getTransactionStatus().equalsIgnoreCase(status)){
                            statusWiseFeeTransactionStatusList.add(feeTransactionStatus);
                        }
                    }
                }
                setData();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position comes from the adapter built over statusWiseFeeTransactionStatusList,
                // so it is valid for that filtered list, not for the full result.
                FeeTransactionStatusModelClass currentItem = statusWiseFeeTransactionStatusList.get(position);
                String mOpTransactionID = currentItem.getOpTransactionId();
                getTransactionFeeDetails(mOpTransactionID);
            }
        });
    }

    /**
     * Add firebase event
     */
    @Override
    public void onResume() {
        super.onResume();
        String mUserName = mSharedPref.getString("usernamekey","");
        Bundle bundle = new Bundle();
        bundle.putString("user_name", mUserName);
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        mFirebaseAnalytics.logEvent("PAGE_FEE_TRANSACTION_STATUS", bundle);
        // Reloads each time the screen returns to the foreground, so statuses that changed while
        // away are picked up; on first display this runs right after onActivityCreated.
        loadFeeTransactionDetails();
    }

    private void loadFeeTransactionDetails() {
        // Hides any empty-state text left from an earlier result while a new request is pending.
        mShowNodataText.setVisibility(View.GONE);
        conMgr = (ConnectivityManager) context.
                getSystemService(Context.CONNECTIVITY_SERVICE);
        // A request is made only when there is an active network that reports both available and
        // connected; otherwise a toast is shown and the current list stays.
        if (conMgr.getActiveNetworkInfo() != null && conMgr.getActiveNetworkInfo().isAvailable() && conMgr.getActiveNetworkInfo().isConnected()) {
            getViewTransactionsStatus();
        } else {
            Toast.makeText(context, "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }
    }

    private void getViewTransactionsStatus() {
        // The isShowing check keeps a second call from showing an already visible loader again.
        if(mProgressbar != null && !mProgressbar.isShowing()){

            mProgressbar.show();
        }
        Retrofit adapter = ApiClient.getClient1(context);
        ApiInterface service = adapter.create(ApiInterface.class);
        // The enrolment id and academic year select the records; the school key comes from
        // Utility.
        Call<ArrayList<FeeTransactionStatusModelClass>> call = service.GetViewTransactionsStatus(Integer.parseInt(mStudentEnrollmentID), mAcademicYearId, Utility.getSchoolApiKey(context));
        call.enqueue(new Callback<ArrayList<FeeTransactionStatusModelClass>>() {
            @Override
            public void onResponse(Call<ArrayList<FeeTransactionStatusModelClass>> call, Response<ArrayList<FeeTransactionStatusModelClass>> response) {
                // Both callbacks dismiss the loader first, so it does not stay on screen after the
                // call returns.
                if(mProgressbar != null && mProgressbar.isShowing()){
                    mProgressbar.dismiss();
                }
                // A non-null body counts as success even when empty; an empty list ends in the No
                // Data Available text after filtering.
                if(response != null && response.body() != null){
                    feeTransactionStatusList = response.body();
                    // The labels are cleared before being added so repeated loads do not duplicate
                    // them.
                    statusList.clear();
                    statusList.add("All");
                    statusList.add("Initiated");
                    statusList.add("Success");
                    statusList.add("Failure");

                    ArrayAdapter<String> mStatusListAdapter = new ArrayAdapter<String>(context, R.layout.simple_spinner_item, statusList);
                    mStatus.setAdapter(mStatusListAdapter);
                    // Success sits at index 2, so the spinner opens on successful payments; the
                    // selection listener then filters and calls setData.
                    mStatus.setSelection(statusList.indexOf("Success"));

                } else {
                    // A null body and a transport failure end in the same alert.
                    Utility.showAlertDialog(activity);
                }

            }

            @Override
            public void onFailure(Call<ArrayList<FeeTransactionStatusModelClass>> call, Throwable t) {
                if(mProgressbar != null && mProgressbar.isShowing()){
                    mProgressbar.dismiss();
                }
                Utility.showAlertDialog(activity);
            }
        });

    }

    private void setData() {
        // A fresh adapter is set on each filter change rather than notifying the old one.
        FeeTransactionStatusAdapter mFeeTransactionStatusAdapter = new FeeTransactionStatusAdapter(context,statusWiseFeeTransactionStatusList);
        mListView.setAdapter(mFeeTransactionStatusAdapter);
        // Example: choosing Failure when no record has that status leaves the filtered list empty,
        // so the list hides and No Data Available shows.
        if(statusWiseFeeTransactionStatusList.size()>0){
            mListView.setVisibility(View.VISIBLE);
            mShowNodataText.setVisibility(View.GONE);
        } else {
            mListView.setVisibility(View.GONE);
            mShowNodataText.setVisibility(View.VISIBLE);
        }
    }

    private void getTransactionFeeDetails(String opTransactionId) {
        // Same connectivity gate as loadFeeTransactionDetails, applied to the tapped transaction
        // id.
        mShowNodataText.setVisibility(View.GONE);
        conMgr = (ConnectivityManager) context.
                getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conMgr.getActiveNetworkInfo() != null && conMgr.getActiveNetworkInfo().isAvailable() && conMgr.getActiveNetworkInfo().isConnected()) {
            getFeeTransactionStatusDetails(opTransactionId);
        } else {
            Toast.makeText(context, "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }
    }

    private void getFeeTransactionStatusDetails(String opTransactionId) {
        if(mProgressbar != null && !mProgressbar.isShowing()){
            mProgressbar.show();
        }
        Retrofit adapter = ApiClient.getClient1(context);
        ApiInterface service = adapter.create(ApiInterface.class);
        Call<ArrayList<FeeTransactionStatusDetailsModel>> call = service.getFeeTransactionStatusDetails(opTransactionId, Utility.getSchoolApiKey(context));
        call.enqueue(new Callback<ArrayList<FeeTransactionStatusDetailsModel>>() {
            @Override
            public void onResponse(Call<ArrayList<FeeTransactionStatusDetailsModel>> call, Response<ArrayList<FeeTransactionStatusDetailsModel>> response) {
                if(mProgressbar != null && mProgressbar.isShowing()){
                    mProgressbar.dismiss();
                }
                if(response != null && response.body() != null){
                    ArrayList<FeeTransactionStatusDetailsModel> mDetailsListArray = response.body();
                    // Rows from the previously tapped transaction are removed so the table lists
                    // only this one's fees.
                    mFeeTypes.removeAllViews();
                    for(FeeTransactionStatusDetailsModel mDetails :mDetailsListArray){
                        String mFeeType = mDetails.getFeeType();
                        // The paid amount arrives as text and is parsed with Float.parseFloat, so
                        // it must be numeric; each fee becomes one row reading the fee type, a
                        // hyphen and the amount formatted by Utility.currencyFormat.
                        float PaidAmount = Float.parseFloat(mDetails.getPaidAmount());
                        TableRow tr = new TableRow(context);
                        tr.addView(getElementTextView(mFeeType + "-" + Utility.currencyFormat(context, PaidAmount), 1f));
                        mFeeTypes.addView(tr);
                    }
                    // The header shows the transaction id the details were fetched for.
                    mHeader.setText(opTransactionId);
                    if(mFeeDetailsDialog != null){
                        // Shown only when not already visible; a second tap while it is open just
                        // refreshes the rows.
                        if(!mFeeDetailsDialog.isShowing()){
                            mFeeDetailsDialog.show();
                        }
                    }
                } else {
                    Utility.showAlertDialog(activity);
                }

            }

            @Override
            public void onFailure(Call<ArrayList<FeeTransactionStatusDetailsModel>> call, Throwable t) {
                if(mProgressbar != null && mProgressbar.isShowing()){
                    mProgressbar.dismiss();
                }
                Utility.showAlertDialog(activity);
            }
        });
    }

    /**
     * Builds one styled table cell for a fee row in the details dialog.
     */
    private TextView getElementTextView(String text, float weight)
    {
        TextView textView = new TextView(context);
        // A width of 0 with a weight lets the row split its width by weight; the single cell with
        // weight 1 takes all of it.
        TableRow.LayoutParams params = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, weight);
        textView.setLayoutParams(params);
        textView.setText(text);
        // Text size is in scaled pixels; the padding is 10 raw pixels on each side.
        textView.setTextSize(16);
        textView.setTypeface(mLatoFont);
        textView.setTextColor(context.getResources().getColor(R.color.black));
        textView.setGravity(Gravity.LEFT);
        textView.setPadding(10, 10, 10, 10);
        return textView;
    }

    @Override
    public void onStop() {
        // The loader is closed when the screen stops; a callback arriving later then skips its own
        // dismiss through the isShowing check.
        if(mProgressbar != null && mProgressbar.isShowing()){
            mProgressbar.dismiss();
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // The fee details dialog is closed with its screen so its window does not leak.
        if(mFeeDetailsDialog != null && mFeeDetailsDialog.isShowing()){
            mFeeDetailsDialog.dismiss();
        }
        super.onDestroy();
    }

}
