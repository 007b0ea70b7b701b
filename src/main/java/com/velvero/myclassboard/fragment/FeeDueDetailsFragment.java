/*
 * Fetches a student's outstanding fee installments from the server and draws one table per
 * installment, each with a checkbox, its fee rows and their balance-plus-fine amounts. Ticking a
 * checkbox selects that installment and every earlier one, and unticking clears it and every later
 * one. The Pay button shows the sum of the selected installments; tapping it builds two JSON
 * arrays for the payment-gateway screen. When the response enables EMI, a second button either
 * requests EMI plans and shows the cheapest instalment, or submits a loan application and opens
 * the returned URL. The fee-due response fills shared fields (the installment list, financing
 * flags, payingAmount, loanAmount) that the click handlers and amount methods read later. Data
 * reloads on activity creation, on every onResume and on pull-down refresh.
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velvero.myclassboard.R;
import com.velvero.myclassboard.activity.GrayQuestActivity;
import com.velvero.myclassboard.activity.OnlinePaymentActivity;
import com.velvero.myclassboard.activity.SelectPaymentGateWayActivity;
import com.velvero.myclassboard.model.FeeDueDetailsModelClass;
import com.velvero.myclassboard.model.FeeDueInstallmentModel;
import com.velvero.myclassboard.model.FeeDueInstallmentModelClass;
import com.velvero.myclassboard.model.FeeDuesModel;
import com.velvero.myclassboard.model.GrayQuestPlansModel;
import com.velvero.myclassboard.services.ApiClient;
import com.velvero.myclassboard.services.ApiInterface;
import com.velvero.myclassboard.utils.Constants;
import com.velvero.myclassboard.utils.TransparentProgressDialog;
import com.velvero.myclassboard.utils.Utility;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FeeDueDetailsFragment extends Fragment {
    /**
     * Points at the most recently attached instance; assigned in onActivityCreated.
     */
    public static FeeDueDetailsFragment feeDuesFragment;
    private static final String TAG = FeeDueDetailsFragment.class.getName();
    private Context context;
    private Activity activity;

    private Typeface mLatoFont;
    private ConnectivityManager conMgr;
    private TransparentProgressDialog mProgressbar;

    /**
     * Session identifiers read from shared preferences; the string ids are passed through
     * Integer.parseInt before the API calls, so a missing or non-numeric value throws
     * NumberFormatException there.
     */
    private String mUserId;
    private String mStudentEnrollmentID;
    private String studentEnrollmentCode, branchId, organisationId;
    private int mAcademicYearId;
    private int mClassId;
    private Button proceedToPay;
    private Button proceedToPayEmi;
    private LinearLayout mFeeDues;
    private LinearLayout schoolLayout;
    private TextView mShowNodataText;
    private PullToRefreshListView mPullToRefreshListView;
    private SharedPreferences mSharedPref;
    private SharedPreferences.Editor mEditor;
    /**
     * Copied from each fee-due response; the value 2 sends the EMI button, setPayAmount and
     * addFeeDuesToView down the EMI-plan path, and any other value makes the EMI button submit a
     * loan application.
     */
    private int financingSourceId;

    /**
     * Due date of the first installment in response order; every installment whose due date
     * matches it is forced selected and its checkbox disabled in addFeeDuesToView.
     */
    private String taxName = "", minDueDate = "";
    /**
     * One entry per installment in server order, rebuilt on each successful response; entries also
     * carry their selection flag and the checkbox view that draws it.
     */
    private ArrayList<FeeDueInstallmentModelClass> mFeeDetailsList = new ArrayList<>();
    /**
     * Set while the Pay payload is built if any installment is selected; reset straight after that
     * check and in onResume.
     */
    private boolean isInstallmentChecked;
    /**
     * financingSourceEMI equal to 1 shows the EMI button and turns on the EMI amount calculations.
     */
    private int financingSourceEMI = 0, mEmiMonths, isLoan;
    private boolean isPartialAmount;
    /**
     * payingAmount holds the selected total as written by setPayAmount, and loanAmount a rounded
     * whole-number string of the amount to finance; both start as "0" so Double.parseDouble works
     * before the first response.
     */
    private String payingAmount = "0", loanAmount = "0", loanStatus = "";
    /**
     * Zeroed while the response is parsed, then grows by balance plus fine for every fee row of
     * every installment as addFeeDuesToView draws them, selected or not.
     */
    private double totalInstAmt = 0;

    public FeeDueDetailsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views inside this layout are looked up later through getView(), which returns null
        // until this method has returned.
        return inflater.inflate(R.layout.fragment_fee_management, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
        // The application context serves resources, system services and toasts, while the activity
        // is kept for dialogs and activity-started intents.
        context = activity.getApplicationContext();
        feeDuesFragment = this;
        mSharedPref = context.getSharedPreferences("", Context.MODE_PRIVATE);
        mEditor = mSharedPref.edit();

        // Each read falls back to the field's current value, which on first creation is null for
        // the strings and 0 for the ints.
        mUserId = mSharedPref.getString("UseridKey", mUserId);
        mStudentEnrollmentID = mSharedPref.getString("studentEnrollmentIdKey", mStudentEnrollmentID);
        studentEnrollmentCode = mSharedPref.getString("EnrollmentCode", studentEnrollmentCode);
        branchId = mSharedPref.getString("BranchIdKey", branchId);
        organisationId = mSharedPref.getString("orgnizationIdKey", organisationId);
        mClassId = mSharedPref.getInt("AcademicClassId", mClassId);
        mAcademicYearId = mSharedPref.getInt("AcademicYearId", mAcademicYearId);

        mProgressbar = new TransparentProgressDialog(activity, R.drawable.loading);
        mLatoFont = Typeface.createFromAsset(context.getAssets(), "Lato-Regular.ttf");
        // setUpIds has to run first because loadFeeDetails touches the list view and no-data text
        // that it looks up.
        setUpIds();
        loadFeeDetails();
    }

    private void setUpIds() {
        schoolLayout = getView().findViewById(R.id.schoolLayout);
        mFeeDues = getView().findViewById(R.id.feeDues);
        mPullToRefreshListView = getView().findViewById(R.id.pullToRefreshListView);
        proceedToPay = getView().findViewById(R.id.proceedToPay);
        proceedToPayEmi = getView().findViewById(R.id.proceedToPayEmi);
        mProgressbar = new TransparentProgressDialog(activity, R.drawable.loading);
        mShowNodataText = getView().findViewById(R.id.NoDataTxt);
        mShowNodataText.setText("No Data Available");
        mShowNodataText.setVisibility(View.GONE);
        mShowNodataText.setTypeface(mLatoFont);

        proceedToPay.setTypeface(mLatoFont);
        // Pull-down refresh stamps the current date and time as the last-updated label and reloads
        // the dues.
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(context, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                // The placeholder stays until the new response reaches getFinalAmount, which
                // rewrites the button text.
                proceedToPay.setText(0.0 + "");
                loadFeeDetails();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });
        // Only pull-down is enabled, so onPullUpToRefresh is never triggered.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        mPullToRefreshListView.setVisibility(View.VISIBLE);

        // With financing source 2, the EMI screen opens only when loanAmount is positive;
        // FeeBalance is the selected amount when that is positive, otherwise the full loan amount.
        // For example loanAmount "12050" and payingAmount "0.0" send FeeBalance "12050". Any other
        // source submits a loan application instead.
        proceedToPayEmi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (financingSourceId == 2) {
                    if (Double.parseDouble(loanAmount) > 0) {
                        Intent loanTenure = new Intent(context, GrayQuestActivity.class);
                        if (Double.parseDouble(payingAmount) > 0) {
                            loanTenure.putExtra("FeeBalance", payingAmount);
                        } else {
                            loanTenure.putExtra("FeeBalance", loanAmount);
                        }
                        loanTenure.putExtra("TotalFeeBalance", loanAmount);
                        loanTenure.putExtra("IsPaymentGateway", false);
                        loanTenure.putExtra("AcademicYearId", String.valueOf(mAcademicYearId));
                        loanTenure.putExtra("ClassId", String.valueOf(mClassId));
                        startActivity(loanTenure);
                    } else {
                        Toast.makeText(context, "You don't have any due", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    applyStudentLoan();
                }
            }
        });

        proceedToPay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With an empty list the click does nothing and shows no alert.
                if(mFeeDetailsList.size() != 0){
                    JSONObject jsonobj;
                    JSONArray gstJsonArray, jsonarray;
                    if (mFeeDetailsList != null && mFeeDetailsList.size() > 0) {
                        jsonarray = new JSONArray();
                        gstJsonArray = new JSONArray();
                        for (int i = 0; i < mFeeDetailsList.size(); i++) {
                            // Only selected installments contribute; each of their fee rows
                            // becomes one payment line.
                            if (mFeeDetailsList.get(i).isSelected()) {
                                isInstallmentChecked = true;
                                for (int j = 0; j < mFeeDetailsList.get(i).getFeeDuesDetails().size(); j++) {
                                    try {
                                        FeeDueDetailsModelClass dat = mFeeDetailsList.get(i).getFeeDuesDetails().get(j);
                                        jsonobj = new JSONObject();
                                        // The line's PaidAmount is the row balance alone; the fine
                                        // travels separately in FineAmount.
                                        jsonobj.put("FeeAccountID", dat.getFeeAccountId());
                                        jsonobj.put("FineAmount", dat.getFineAmount());
                                        jsonobj.put("PaymentTypeID", dat.getpType());
                                        jsonobj.put("AssignFeeTypeID", dat.getAssignFeeTypeId());
                                        jsonobj.put("FeeInstallmentID", dat.getFeeInstallmentStudentID());
                                        jsonobj.put("PaidAmount", dat.getBalance());
                                        jsonobj.put("Quantity", 0);
                                        jsonobj.put("IsGroupWise", 0);
                                        jsonobj.put("StudentMiscFeeDetailsID", dat.getFeePlanFeeTypeID());
                                        jsonarray.put(jsonobj);

                                        // GST is balance times percentage over 100, e.g. balance
                                        // 1000 at 18 percent gives 180; only a positive result
                                        // adds a second line, with its own fixed payment type, the
                                        // fee type id and the row's payment type in Quantity.
                                        double original = Double.valueOf(dat.getBalance()), gstVal = 0, gstAmount;
                                        gstAmount = original * (dat.getGstPercentage() / 100.000000);
                                        if (gstAmount > 0) {
                                            gstVal = gstAmount;
                                            jsonobj = new JSONObject();
                                            jsonobj.put("FeeAccountID", dat.getFeeAccountId());
                                            jsonobj.put("FineAmount", 0);
                                            jsonobj.put("PaymentTypeID", 10);
                                            jsonobj.put("AssignFeeTypeID", dat.getFeeTypeId());
                                            jsonobj.put("FeeInstallmentID", dat.getFeeInstallmentStudentID());
                                            jsonobj.put("PaidAmount", gstVal);
                                            jsonobj.put("Quantity", dat.getpType());
                                            jsonobj.put("IsGroupWise", 0);
                                            jsonobj.put("StudentMiscFeeDetailsID", dat.getFeePlanFeeTypeID());
                                            jsonarray.put(jsonobj);
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                        // The second pass builds the summary list for the gateway screen: per
                        // selected fee row, its type, installment name, balance plus fine as a
                        // string (e.g. "1000" and "50" give "1050.0"), GST computed as above, and
                        // tax name.
                        if (isInstallmentChecked) {
                            // Cleared here so the next tap only goes ahead if that tap's own pass
                            // finds a selection.
                            isInstallmentChecked = false;
                            for (int i = 0; i < mFeeDetailsList.size(); i++) {
                                if (mFeeDetailsList.get(i).isSelected()) {

                                    for (int j = 0; j < mFeeDetailsList.get(i).getFeeDuesDetails().size(); j++) {
                                        try {
                                            jsonobj = new JSONObject();
                                            jsonobj.put("FeeType", mFeeDetailsList.get(i).getFeeDuesDetails().get(j).getFeeType());
                                            jsonobj.put("InstallmentName", mFeeDetailsList.get(i).getFeeDuesDetails().get(j).getInstallmentName());
                                            jsonobj.put("Balance", String.valueOf(Double.parseDouble(mFeeDetailsList.get(i).getFeeDuesDetails().get(j).getBalance()) + Double.parseDouble(mFeeDetailsList.get(i).getFeeDuesDetails().get(j).getFineAmount())));
                                            jsonobj.put("FeeInstallmentID", mFeeDetailsList.get(i).getFeeDuesDetails().get(j).getFeeInstallmentStudentID());
                                            jsonobj.put("GST", Double.valueOf(mFeeDetailsList.get(i).getFeeDuesDetails().get(j).getBalance())
                                                    * (mFeeDetailsList.get(i).getFeeDuesDetails().get(j).getGstPercentage() / 100.000000));
                                            jsonobj.put("TaxName", mFeeDetailsList.get(i).getFeeDuesDetails().get(j).getTaxName());
                                            gstJsonArray.put(jsonobj);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                }
                            }

                            // Both arrays travel as JSON strings, with the selected amount as
                            // payingAmount and loanAmount as TotalFeeBalance.
                            Intent goPayOptions = new Intent(activity, SelectPaymentGateWayActivity.class);
                            goPayOptions.putExtra("AcademicYearId", String.valueOf(mAcademicYearId));
                            goPayOptions.putExtra("transactionId", "");
                            goPayOptions.putExtra("jsonarray", jsonarray.toString());
                            goPayOptions.putExtra("array", gstJsonArray.toString());
                            goPayOptions.putExtra("payingAmount", payingAmount);
                            goPayOptions.putExtra("TotalFeeBalance", loanAmount);
                            startActivity(goPayOptions);
                        } else {
                            Constants.showAlertDialog(activity, "Payment", "Please select installment to pay");
                        }
                    } else {
                        Constants.showAlertDialog(activity, "Payment", "Please select installment to pay");
                    }
                }
            }
        });
    }

    /**
     * Requires an active network that reports both available and connected; otherwise only a toast
     * appears and the EMI button text stays as it is.
     */
    private void getEMIPlans() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected()) {
            getGrayQuestEMIPlans();
        } else {
            Toast.makeText(context, "Check your Network Connection", Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Requests plans for the current loanAmount using organisation and branch ids read fresh from
     * preferences (defaulting to "0"), then shows the plan with the lowest EMI amount.
     */
    private void getGrayQuestEMIPlans() {
        if (mProgressbar != null && !mProgressbar.isShowing()) {
            mProgressbar.show();
        }
        SharedPreferences prefs = context.getSharedPreferences("", Context.MODE_PRIVATE);
        String orgId = prefs.getString("orgnizationIdKey", "0");
        String branchId = prefs.getString("BranchIdKey", "0");
        ApiInterface service = ApiClient.getClient1(context).create(ApiInterface.class);
        Call<ArrayList<GrayQuestPlansModel>> call = service.GetGrayQuestEMIPlans(loanAmount, Integer.parseInt(orgId), Integer.parseInt(branchId), Utility.getSchoolApiKey(context));
        call.enqueue(new Callback<ArrayList<GrayQuestPlansModel>>() {
            @Override
            public void onResponse(Call<ArrayList<GrayQuestPlansModel>> call, Response<ArrayList<GrayQuestPlansModel>> response) {
                if (mProgressbar != null && mProgressbar.isShowing()) {
                    mProgressbar.dismiss();
                }
                // A response without a body shows the generic alert and leaves the EMI button text
                // unchanged.
                if (response != null && response.body() != null) {
                    ArrayList<GrayQuestPlansModel> mOptions = response.body();
                    double minAmt = 0;
                    int emiCount = 0;
                    // The minAmt == 0 test lets the first plan seed the minimum; plans of 1100
                    // over 12 and 2100 over 6 yield 1100 and 12. An empty list leaves 0 and 0,
                    // which shows "Pay Through EMI".
                    for (GrayQuestPlansModel plan : mOptions) {
                        if (plan.getPlanEmiAmount() < minAmt || minAmt == 0) {
                            minAmt = plan.getPlanEmiAmount();
                            emiCount = plan.getEmiCount();
                        }
                    }
                    setPayEMIAmount(minAmt, emiCount);
                } else {
                    Utility.showAlertDialog(activity);
                }
            }

            @Override
            public void onFailure(Call<ArrayList<GrayQuestPlansModel>> call, Throwable t) {
                if (mProgressbar != null && mProgressbar.isShowing()) {
                    mProgressbar.dismiss();
                }
                Utility.showAlertDialog(activity);
            }
        });
    }


    /**
     * Same connectivity test as loadFeeDetails; offline, an info dialog appears and no request is
     * sent.
     */
    private void applyStudentLoan() {
        conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conMgr.getActiveNetworkInfo() != null
                && conMgr.getActiveNetworkInfo().isAvailable()
                && conMgr.getActiveNetworkInfo().isConnected()) {
            applyStudentLoanApplication();
        } else {
            Utility.showInfoDialog(activity, "Please check your internet connection");
        }
    }

    /**
     * Sends the enrollment code, loanAmount, academic year, parsed user id and financing source;
     * the response body is used as the URL to open.
     */
    private void applyStudentLoanApplication() {
        if (mProgressbar != null && !mProgressbar.isShowing())
            mProgressbar.show();
        ApiInterface request = ApiClient.getClient1(context).create(ApiInterface.class);
        Call<String> call = request.ApplyStudentLoanApplication(studentEnrollmentCode, loanAmount, mAcademicYearId,
                Integer.parseInt(mUserId), financingSourceId, Utility.getSchoolApiKey(context));
        call.enqueue(new Callback<String>() {

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (mProgressbar != null && mProgressbar.isShowing()) {
                    mProgressbar.dismiss();
                }
                try {
                    // A 200 response with a null body does nothing; any other status shows the
                    // HTTP status message as a toast.
                    if (response != null && response.code() == 200) {
                        if (response.body() != null) {
                            String redirectUrl = response.body();
                            Intent loanIntent = new Intent(activity, OnlinePaymentActivity.class);
                            loanIntent.putExtra("PayOnlineUrl", redirectUrl);
                            loanIntent.putExtra("isEmi", true);
                            startActivity(loanIntent);
                        }
                    } else {
                        Toast.makeText(context, response.message(), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Utility.showAlertDialog(activity);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                if (mProgressbar != null && mProgressbar.isShowing()) {
                    mProgressbar.dismiss();
                }
                Utility.showAlertDialog(activity);
            }
        });
    }

    /**
     * Resets the list and no-data visibility before checking the network, so an offline reload
     * still hides the no-data text.
     */
    private void loadFeeDetails() {
        mPullToRefreshListView.setVisibility(View.VISIBLE);
        mShowNodataText.setVisibility(View.GONE);
        conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conMgr.getActiveNetworkInfo() != null
                && conMgr.getActiveNetworkInfo().isAvailable()
                && conMgr.getActiveNetworkInfo().isConnected()) {
            getFeeDueDetails();
        } else {
            Utility.showInfoDialog(activity, "Please check your internet connection");
        }
    }

    /**
     * Sends the enrollment, year, class, organisation and branch ids plus the enrollment code;
     * every field the response supplies overwrites the matching fragment field before the list is
     * rebuilt.
     */
    private void getFeeDueDetails() {
        if (mProgressbar != null && !mProgressbar.isShowing())
            mProgressbar.show();
        ApiInterface request = ApiClient.getClient1(context).create(ApiInterface.class);
        Call<FeeDuesModel> call = request.GetFeeDueDetails(Integer.parseInt(mStudentEnrollmentID), mAcademicYearId, mClassId, Integer.parseInt(organisationId), Integer.parseInt(branchId), studentEnrollmentCode, Utility.getSchoolApiKey(context));
        call.enqueue(new Callback<FeeDuesModel>() {
            @Override
            public void onResponse(Call<FeeDuesModel> call, Response<FeeDuesModel> response) {
                // Called on both success and failure so the pull-to-refresh spinner stops however
                // the load was started.
                mPullToRefreshListView.onRefreshComplete();
                if (mProgressbar != null && mProgressbar.isShowing()) {
                    mProgressbar.dismiss();
                }
                if (response != null && response.body() != null) {
                    FeeDuesModel feeDues = response.body();
                    mEmiMonths = feeDues.getEmiMonths();
                    loanStatus = feeDues.getLoanStatus();
                    isLoan = feeDues.getIsLoan();
                    isPartialAmount = feeDues.isPartialAmount();
                    financingSourceId = feeDues.getFinancingSourceId();
                    financingSourceEMI = feeDues.getFinancingSourceEMI();
                    ArrayList<FeeDueInstallmentModel> feeDueDetails = feeDues.getDueDetails();
                    // Cleared even when the new response has no installments, so stale tables
                    // disappear; new model objects also mean earlier selections are dropped.
                    mFeeDetailsList.clear();
                    if (feeDueDetails != null && feeDueDetails.size() > 0) {


                        for (int i = 0; i < feeDueDetails.size(); i++) {
                            FeeDueInstallmentModel installmentModel = feeDueDetails.get(i);
                            String duedate = installmentModel.getDueDate1();
                            String installmentName = installmentModel.getInstallmentName();
                            // Only the first installment in response order sets minDueDate.
                            if(i == 0){
                                minDueDate = duedate;
                            }

                            FeeDueInstallmentModelClass feeDueInstallment = new FeeDueInstallmentModelClass();
                            feeDueInstallment.setDueDate1(duedate);
                            feeDueInstallment.setInstallmentName(installmentName);
                            ArrayList<FeeDueDetailsModelClass> installmentFeeDetails = installmentModel.getFeeDuesDetails();

                            // Reset on every pass, so after the loop both are zero and
                            // addFeeDuesToView recomputes them; with no installments the loop is
                            // skipped and they keep their earlier values.
                            loanAmount = "0";
                            totalInstAmt = 0;
                            if (installmentFeeDetails != null && installmentFeeDetails.size() > 0) {
                                // The installment's start date comes from its first fee row, or ""
                                // when it has none.
                                String startEffectiveDate = installmentFeeDetails.get(0).getEffectiveStartDate();
                                feeDueInstallment.setStartEffectiveDate(startEffectiveDate);
                            } else {
                                feeDueInstallment.setStartEffectiveDate("");
                            }

                            feeDueInstallment.setFeeDuesDetails(installmentFeeDetails);
                            mFeeDetailsList.add(feeDueInstallment);

                        }

                    }
                    // INVISIBLE rather than GONE keeps the button's space in the layout.
                    if (financingSourceEMI == 1) {
                        proceedToPayEmi.setVisibility(View.VISIBLE);
                    } else {
                        proceedToPayEmi.setVisibility(View.INVISIBLE);
                    }
                    addFeeDuesToView();
                } else {
                    Utility.showAlertDialog(activity);
                }
            }

            @Override
            public void onFailure(Call<FeeDuesModel> call, Throwable t) {
                mPullToRefreshListView.onRefreshComplete();
                if (mProgressbar != null && mProgressbar.isShowing()) {
                    mProgressbar.dismiss();
                }
                Utility.showAlertDialog(activity);
            }
        });
    }

    /**
     * Rebuilds every installment table from mFeeDetailsList, forces the earliest-due selection,
     * then refreshes the Pay and EMI amounts.
     */
    private void addFeeDuesToView() {
        Calendar c = Calendar.getInstance();
        DateFormat df = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss", Locale.US);
        String formattedDate = df.format(c.getTime());
        try {
            df.parse(formattedDate);
        } catch (ParseException e1) {
            e1.printStackTrace();
        }
        // Cleared first so reloads do not stack duplicate tables.
        mFeeDues.removeAllViews();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (int i = 0; i < mFeeDetailsList.size(); i++) {
            TableLayout feeParentLayout = (TableLayout) inflater.inflate(R.layout.tablelayot, null);
            ArrayList<FeeDueDetailsModelClass> feeDueDetails = mFeeDetailsList.get(i).getFeeDuesDetails();
            ImageView checkboxImg = feeParentLayout.findViewById(R.id.checkboxImg);
            TextView mInstallmentName = feeParentLayout.findViewById(R.id.installmentname);
            TableLayout feeNameValueLayout = feeParentLayout.findViewById(R.id.feeNameValueLayout);


            mInstallmentName.setTypeface(mLatoFont);
            // The tag carries the installment index into the click listener.
            checkboxImg.setTag(i);
            checkboxImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unticking index k clears k and every later installment, and ticking k
                    // selects 0 through k. With four installments, ticking index 2 selects 0, 1
                    // and 2, and then unticking 1 clears 1, 2 and 3. Clicks therefore keep the
                    // selection a run starting at the first installment.
                    int index = (int) v.getTag();
                    if (mFeeDetailsList.get(index).isSelected()) {
                        for (int j = index; j < mFeeDetailsList.size(); j++) {
                            mFeeDetailsList.get(j).setSelected(false);
                            // Entries without a stored checkbox view only change their flag.
                            if (mFeeDetailsList.get(j).getCheckboxImg() != null) {
                                mFeeDetailsList.get(j).getCheckboxImg().setImageDrawable(context.getResources().getDrawable(R.drawable.checkbox_unchecked));
                            }
                        }
                    } else {
                        for (int j = index; j >= 0; j--) {
                            mFeeDetailsList.get(j).setSelected(true);
                            if (mFeeDetailsList.get(j).getCheckboxImg() != null) {
                                mFeeDetailsList.get(j).getCheckboxImg().setImageDrawable(context.getResources().getDrawable(R.drawable.checkbox_checked));
                            }
                        }
                    }
                    // Every toggle recomputes the Pay total, and through setPayAmount possibly the
                    // EMI amount.
                    getFinalAmount();
                }
            });
            mInstallmentName.setText(mFeeDetailsList.get(i).getInstallmentName());
            feeNameValueLayout.removeAllViews();
            // Stored so a click on another installment can redraw this checkbox.
            mFeeDetailsList.get(i).setCheckboxImg(checkboxImg);

            for (int j = 0; j < feeDueDetails.size(); j++) {
                String amountToPay = feeDueDetails.get(j).getAmountToBePaid();
                String discAmount = feeDueDetails.get(j).getDiscount();
                String amountPaid = feeDueDetails.get(j).getAmountPaid();
                Float.parseFloat(amountToPay);
                Float.parseFloat(discAmount);
                Float.parseFloat(amountPaid);
                String feetype = feeDueDetails.get(j).getFeeType();
                // Amount shown per row is balance plus fine, e.g. "1000" and "50" give 1050;
                // Float.parseFloat throws on a non-numeric value.
                float value = Float.parseFloat(feeDueDetails.get(j).getBalance()) + Float.parseFloat(feeDueDetails.get(j).getFineAmount());
                totalInstAmt += value;
                TableRow feeValueRow = new TableRow(context);
                feeValueRow.setPadding(40, 0, 40, 0);

                getElementTextView("", 3);
                TextView feeTypeTxtVal = getElementTextView(feetype, 2);

                getElementTextView("", 2);
                // Formatting goes through Utility.currencyFormat; the weights of 2 and 2 split the
                // row width evenly between fee type and amount.
                TextView finalAmountTxtVal = getElementAmountTextView(Utility.currencyFormat(context, value), 2);
                feeTypeTxtVal.setGravity(Gravity.LEFT);
                finalAmountTxtVal.setGravity(Gravity.RIGHT);
                feeValueRow.addView(feeTypeTxtVal);
                feeValueRow.addView(finalAmountTxtVal);
                feeNameValueLayout.addView(feeValueRow);
            }

            if (mFeeDetailsList.get(i).isSelected()) {
                checkboxImg.setImageDrawable(context.getResources().getDrawable(R.drawable.checkbox_checked));
            } else {
                checkboxImg.setImageDrawable(context.getResources().getDrawable(R.drawable.checkbox_unchecked));
            }

            //Item State
            String effectivedate = mFeeDetailsList.get(i).getStartEffectiveDate();
            try {
                df.parse(effectivedate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Installments whose due date equals minDueDate, ignoring case, are selected and
            // locked so the earliest dues are always paid; every other installment is reset to
            // unselected, so a rebuild discards earlier manual choices.
            if (minDueDate.equalsIgnoreCase(mFeeDetailsList.get(i).getDueDate1())) {
                mFeeDetailsList.get(i).setSelected(true);
                checkboxImg.setImageDrawable(context.getResources().getDrawable(R.drawable.checkbox_checked));
                checkboxImg.setEnabled(false);
            } else {
                mFeeDetailsList.get(i).setSelected(false);
                checkboxImg.setImageDrawable(context.getResources().getDrawable(R.drawable.checkbox_unchecked));
                checkboxImg.setEnabled(true);
            }

            mFeeDues.addView(feeParentLayout);

        }
        // Runs after the loop so the total reflects the forced selection; for a partial-amount EMI
        // setup it also sets loanAmount and may request plans.
        getFinalAmount();
        // For EMI with source 2 and full payment, the loan amount is the whole outstanding total
        // rounded, e.g. 12049.6 becomes "12050", and plans are requested for it; in every other
        // EMI case the button shows the plain label, and for partial payment with source 2 the
        // plan request already sent by setPayAmount updates it when it returns.
        if (financingSourceEMI == 1) {
            if (financingSourceId == 2 && !isPartialAmount) {
                loanAmount = String.valueOf((int) Math.round(totalInstAmt));
                getEMIPlans();
            } else {
                setPayEMIAmount(0, 0);
            }
        }
        // With no installments the no-data text replaces the fee tables.
        if (mFeeDetailsList.size() > 0) {
            mFeeDues.setVisibility(View.VISIBLE);
            mShowNodataText.setVisibility(View.GONE);
        } else {
            mFeeDues.setVisibility(View.GONE);
            mShowNodataText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sums balance plus fine over every fee row of the selected installments; selected rows of
     * 1000 + 50 and 2000 + 0 give 3050.0. Double.valueOf throws on a non-numeric value.
     */
    private void getFinalAmount() {
        Double finalAmount = 0d;
        for (int i = 0; i < mFeeDetailsList.size(); i++) {
            if (mFeeDetailsList.get(i).isSelected()) {
                for (int j = 0; j < mFeeDetailsList.get(i).getFeeDuesDetails().size(); j++) {
                    FeeDueDetailsModelClass feeDetail = mFeeDetailsList.get(i).getFeeDuesDetails().get(j);
                    finalAmount = finalAmount + Double.valueOf(feeDetail.getBalance()) + Double.valueOf(feeDetail.getFineAmount());
                }
            }
        }
        setPayAmount(finalAmount);
    }

    /**
     * Width 0 with a weight makes the TableRow share its width in proportion to the weights.
     */
    TextView getElementTextView(String text, float weight) {
        TextView textView = new TextView(context);
        TableRow.LayoutParams toLayoutParams = new TableRow.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, weight);
        textView.setLayoutParams(toLayoutParams);
        textView.setText(text);
        textView.setTextSize(16);
        textView.setTypeface(mLatoFont);
        textView.setTextColor(context.getResources().getColor(R.color.black));
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(10, 5, 10, 5);
        return textView;
    }

    /**
     * Built the same way as getElementTextView; it fills the amount column of each fee row.
     */
    TextView getElementAmountTextView(String text, float weight) {
        TextView textView = new TextView(context);
        TableRow.LayoutParams toLayoutParams = new TableRow.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, weight);
        textView.setLayoutParams(toLayoutParams);
        textView.setText(text);
        textView.setTextSize(16);
        textView.setTypeface(mLatoFont);
        textView.setTextColor(context.getResources().getColor(R.color.black));
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(10, 5, 10, 5);
        return textView;
    }

    /**
     * payingAmount keeps the unrounded text, e.g. "3050.0", while the button shows "Pay" over the
     * rounded whole number, or over "0.0" when the total is zero. With EMI and partial payment,
     * loanAmount follows the selected total, so for source 2 each selection change sends a new
     * plan request.
     */
    public void setPayAmount(Double payAmount) {
        payingAmount = String.valueOf(payAmount);
        if(payAmount == 0){
            proceedToPay.setText("Pay" + "\n" + String.valueOf(0.0));
        }else {
            proceedToPay.setText("Pay" + "\n" + String.valueOf((int) Math.round(payAmount)));
        }
        if (financingSourceEMI == 1 && isPartialAmount) {
            loanAmount = String.valueOf((int) Math.round(payAmount));
            if (financingSourceId == 2) {
                getEMIPlans();
            } else {
                setPayEMIAmount(0, 0);
            }
        }
    }

    /**
     * A positive amount shows the rounded instalment, the count and the fee; 1100.4 over 12 with
     * loanAmount "12050" reads "Pay 1100 @ 12 EMI" over "Fee 12050". Zero or less shows the plain
     * label.
     */
    public void setPayEMIAmount(double payAmount, int emiCount) {
        if (payAmount > 0) {
            String strPayAmt = String.valueOf((int) Math.round(payAmount));
            proceedToPayEmi.setText("Pay " + strPayAmt + " @ " + emiCount + " EMI" + "\n" + "Fee " + loanAmount);
        } else {
            proceedToPayEmi.setText("Pay Through EMI");
        }
    }

    @Override
    public void onPause() {
        // Dismissed so the dialog does not stay up while the fragment is away; the response
        // callbacks check isShowing before dismissing.
        if (mProgressbar != null) {
            if (mProgressbar.isShowing()) {
                mProgressbar.dismiss();
            }
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the Pay label and selection flag before reloading, then logs a page event to
        // Firebase Analytics with the stored user name, or "" if none is stored.
        proceedToPay.setText("");
        isInstallmentChecked = false;
        loadFeeDetails();
        SharedPreferences sharedPref = context.getSharedPreferences("", Context.MODE_PRIVATE);
        String userName = sharedPref.getString("usernamekey", "");
        Bundle postParams = new Bundle();
        postParams.putString("user_name", userName);
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        mFirebaseAnalytics.logEvent("PAGE_FEE_DUES", postParams);
    }
}
