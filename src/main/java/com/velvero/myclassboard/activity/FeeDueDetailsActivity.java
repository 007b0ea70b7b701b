/*
 * Shows a student's unpaid fee installments for one fee account and starts payment, either as a
 * direct payment after the branch's terms are accepted or through an EMI or loan route. onCreate
 * reads the user and enrollment ids from shared preferences and the fee account and type from the
 * intent, then builds the reusable terms dialog and wires the buttons. Each onResume resets the
 * amounts and fetches month-wise dues, which rebuild mFeeInstallmentList, feed
 * FeeDueDetailsAdapter and set the financing flags. Through getInstance, other code can call
 * setPayAmount to report the selected total, which updates payingAmount and loanAmount and may
 * refresh the EMI label. Continue on the terms dialog turns the selected installments into JSON
 * and opens the gateway screen, while the EMI button sends loanAmount to a financing screen or to
 * a loan application call.
 */
package com.velvero.myclassboard.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.velvero.myclassboard.R;
import com.velvero.myclassboard.adapter.FeeDueDetailsAdapter;
import com.velvero.myclassboard.model.FeeDueDetailsModelClass;
import com.velvero.myclassboard.model.FeeDueInstallmentModelClass;
import com.velvero.myclassboard.model.GrayQuestPlansModel;
import com.velvero.myclassboard.model.MakePaymentBranchSettingsModel;
import com.velvero.myclassboard.model.MonthlyFeeDueInstallmentModel;
import com.velvero.myclassboard.services.ApiClient;
import com.velvero.myclassboard.services.ApiInterface;
import com.velvero.myclassboard.utils.Constants;
import com.velvero.myclassboard.utils.TransparentProgressDialog;
import com.velvero.myclassboard.utils.Utility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FeeDueDetailsActivity extends AppCompatActivity {
    private static final String TAG = FeeDueDetailsActivity.class.getName();
    private TableRow mFeeDuesHeader;
    private LinearLayout proceedTopayll;
    private TextView mPay, payingTotalAmount_tv, mShowNodataText,
            mTermsNoteTv, mAccept,mCancel,mContinue;
    private Button proceedToPayEmi;
    private ListView mFeePaidDetails;
    /**
     * Apart from mAcademicYearId and mClassId, which come from preferences, and feeAccountId and
     * typeId, which come from the intent, these are overwritten by every dues response. The last
     * month in the response decides financingSourceEMI, financingSourceId and the others.
     */
    private int mAcademicYearId, mClassId, feeAccountId, typeId,
            financingSourceEMI, financingSourceId, mEmiMonths, isLoan;
    /**
     * Amounts are kept as numeric strings because they are passed on as intent extras and API
     * arguments. They are read back with Double.parseDouble, so they must never hold a non-numeric
     * value.
     */
    private String mUserId, mStudentEnrollmentID, payingAmount,loanAmount,loanStatus;
    /**
     * Set in onCreate and cleared in onDestroy. getInstance exposes it so code outside this screen
     * can reach setPayAmount and getPayAmount.
     */
    public static FeeDueDetailsActivity instance;
    private TransparentProgressDialog mProgressbar;
    private SharedPreferences mSharedPref;
    /**
     * Static so other classes can share the same typeface. Every onCreate reloads it from the
     * assets.
     */
    public static Typeface mMuseoSlab500;
    private Context context;
    /**
     * url and taxName are filled from server responses: url from the branch settings, and taxName
     * from the last fee row parsed.
     */
    private String branchId,organisationId,studentEnrollmentCode,url="",taxName="";
    /**
     * Rebuilt in place by each dues fetch. The same list object is handed to the adapter, and
     * payNormalFee later reads each installment's isSelected flag from it.
     */
    private ArrayList<FeeDueInstallmentModelClass> mFeeInstallmentList;
    private CheckBox mAcceptChk;
    private Dialog mTermsConditionsDialog;
    /**
     * isPartialAmount comes from the dues response and decides whether setPayAmount recalculates
     * the EMI amount. isInstallmentChecked records whether payNormalFee found any selected
     * installment.
     */
    private boolean isPartialAmount,isInstallmentChecked;
    private Activity activity;
    /**
     * Running sum of balance plus fine over every fee row of the last fetch. It is not reset
     * inside the fetch, so onResume must zero it first.
     */
    private double totalInstAmt;

    /**
     * These defaults let the EMI button's parseDouble calls and the list loops work before the
     * first response arrives.
     */
    public FeeDueDetailsActivity() {
        url = "";
        taxName="";
        payingAmount = "0";
        loanAmount="0";
        loanStatus="";
        financingSourceEMI=0;
        totalInstAmt=0.0;
        mFeeInstallmentList = new ArrayList<FeeDueInstallmentModelClass>();
    }

    /**
     * This returns null until the first onCreate has run, and again once that screen is destroyed.
     */
    public static FeeDueDetailsActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedue_details);
        activity = this;
        context = getApplicationContext();
        // The static reference points to the latest created screen and is cleared in onDestroy.
        instance =  this;
        getSupportActionBar().setTitle("Fee Due Details");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // If a key is missing, the current field value is used as the fallback, and at this point
        // those fields are still null or 0. The later Integer.parseInt calls on the user,
        // enrollment, branch and organisation ids expect these keys to hold numeric strings.
        mSharedPref = context.getSharedPreferences("", Context.MODE_PRIVATE);
        mUserId = mSharedPref.getString("UseridKey", mUserId);
        mStudentEnrollmentID = mSharedPref.getString("studentEnrollmentIdKey",
                mStudentEnrollmentID);
        studentEnrollmentCode = mSharedPref.getString("EnrollmentCode",
                studentEnrollmentCode);
        branchId = mSharedPref.getString("BranchIdKey",
                branchId);
        organisationId = mSharedPref.getString("orgnizationIdKey",
                organisationId);
        mAcademicYearId = mSharedPref.getInt("AcademicYearId",
                mAcademicYearId);
        mClassId = mSharedPref.getInt("AcademicClassId",
                mClassId);
        // getExtras() must be non-null, so the launching intent has to carry extras. FeeAccountId
        // and TYPE_ID default to 0 when absent.
        feeAccountId = getIntent().getExtras().getInt(
                "FeeAccountId", 0);
        typeId=getIntent().getExtras().getInt(
                "TYPE_ID", 0);
        mMuseoSlab500 = Typeface.createFromAsset(context.getAssets(),
                "Roboto-Regular.ttf");
        // Must follow setContentView, because setUpIds looks up this layout's views. The dues
        // fetch happens later, in onResume.
        setUpIds();
    }

    private void setUpIds() {
        // Shared by all network calls on this screen. Each call shows it only if it is not already
        // showing, and dismisses it only if it is showing, so overlapping calls do not stack
        // dialogs.
        mProgressbar = new TransparentProgressDialog(activity,
                R.drawable.loading1);
        // Built once here and reused. getTermsAndConditionsFromBranchSettings fills in its text
        // and shows it each time the user proceeds to pay.
        mTermsConditionsDialog = new Dialog(this);
        mTermsConditionsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mTermsConditionsDialog.setContentView(R.layout.enable_concession_popup);
        // Not cancelable, so only the Cancel or Continue buttons can close it.
        mTermsConditionsDialog.setCancelable(false);
        mTermsNoteTv = mTermsConditionsDialog.findViewById(R.id.termsTv);
        mAcceptChk = mTermsConditionsDialog.findViewById(R.id.accept_chk);
        mAccept = mTermsConditionsDialog.findViewById(R.id.accept);
        mCancel = mTermsConditionsDialog.findViewById(com.grayquest.android.payment.sdk.R.id.btn_cancel);
        mContinue= mTermsConditionsDialog.findViewById(R.id.btn_continue);
        // Continue starts grey, and the listener below only switches its colour. The real gate is
        // the isChecked test in Continue's click handler.
        mAcceptChk.setChecked(false);
        mContinue.setBackgroundColor(ContextCompat.getColor(context, R.color.app_grey));
        mAcceptChk.setOnCheckedChangeListener(new CompoundButton.
                OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked)
                    mContinue.setBackgroundColor(ContextCompat.getColor(context, R.color.app_blue));
                else
                    mContinue.setBackgroundColor(ContextCompat.getColor(context, R.color.app_grey));
            }
        });

        mAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // url comes from the branch settings response. An empty value, or the literal text
                // "null" in any letter case, counts as absent, and then the tap does nothing.
                if(url!=null && url.length()>0
                        && !url.equalsIgnoreCase("null"))
                {
                    Uri webpage = Uri.parse(url);
                    if (!url.startsWith("http://") && !url.startsWith("https://"))
                    {
                        webpage = Uri.parse("http://" + url);
                    }
                    Intent termsIntent = new Intent(Intent.ACTION_VIEW, webpage);
                    termsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // When no installed app can handle the view intent, startActivity is skipped
                    // rather than throwing.
                    if (termsIntent.resolveActivity(getPackageManager()) != null) {
                        startActivity(termsIntent);
                    }
                }
            }
        });

        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (mTermsConditionsDialog != null && mTermsConditionsDialog.isShowing()) {
                    mTermsConditionsDialog.dismiss();
                }
            }
        });

        mContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Payment goes ahead only while the box is ticked. The dialog is dismissed before
                // payNormalFee so it is not left open behind the gateway screen.
                if (mAcceptChk.isChecked()) {
                    if (mTermsConditionsDialog != null && mTermsConditionsDialog.isShowing()) {
                        mTermsConditionsDialog.dismiss();
                    }
                    payNormalFee();
                } else {
                    Toast.makeText(context,"Please accept terms and conditions", Toast.LENGTH_SHORT).show();
                }
            }
        });

        mPay = findViewById(R.id.PayTv);
        payingTotalAmount_tv = findViewById(R.id.paying_amount);
        mFeePaidDetails = findViewById(R.id.feepaid_feeDueslist);
        proceedToPayEmi = findViewById(R.id.proceedToPayEmi);
        mShowNodataText = findViewById(R.id.show_nodata);
        proceedTopayll=findViewById(R.id.proceed_to_pay_emi);
        mShowNodataText.setText("No Data Available");
        mPay.setTypeface(mMuseoSlab500);
        payingTotalAmount_tv.setTypeface(mMuseoSlab500);
        mFeeDuesHeader = findViewById(R.id.banner);
        mShowNodataText.setVisibility(View.GONE);
        mFeePaidDetails.setVisibility(View.GONE);

        // Financing source 2 opens the in-app financing screen. Any other source posts a loan
        // application and then opens the returned payment page.
        proceedToPayEmi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (financingSourceId==2) {
                    // If something is selected, FeeBalance carries the selected paying amount;
                    // otherwise it falls back to the whole loan amount. Example: payingAmount "0"
                    // and loanAmount "4500" send FeeBalance "4500", while TotalFeeBalance is
                    // always loanAmount.
                    if (Double.parseDouble(loanAmount) > 0) {
                        Intent intent = new Intent(context, GrayQuestActivity.class);
                        if (Double.parseDouble(payingAmount) > 0)
                            intent.putExtra("FeeBalance", payingAmount);
                        else
                            intent.putExtra("FeeBalance", loanAmount);
                        intent.putExtra("TotalFeeBalance", loanAmount);
                        intent.putExtra("IsPaymentGateway", false);
                        intent.putExtra("AcademicYearId", String.valueOf(mAcademicYearId));
                        intent.putExtra("ClassId", String.valueOf(mClassId));
                        startActivity(intent);
                    } else {
                        Toast.makeText(context, "You don't have any due", Toast.LENGTH_SHORT).show();
                    }
                }else {
                    applyStudentLoan();
                }
            }
        });

        // Tapping the pay row fetches the branch terms first. Payment itself only starts from the
        // dialog's Continue button.
        proceedTopayll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getTermsAndConditions();
            }
        });
    }

    //region StudentLoan

    private void getEMIPlans() {
        // The network check runs before the plans request, so the progress dialog is never shown
        // while offline.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable()
                && cm.getActiveNetworkInfo().isConnected()) {
            getGrayQuestEMIPlans();
        } else {
            Toast.makeText(getApplicationContext(), "Check your Network Connection", Toast.LENGTH_LONG).show();
        }
    }

    private void getGrayQuestEMIPlans() {
        if (mProgressbar != null && !mProgressbar.isShowing()) {
            mProgressbar.show();
        }

        // Unlike the fields read in onCreate, these ids fall back to "0" when the keys are
        // missing.
        SharedPreferences mSharedPref = this.getSharedPreferences("", Context.MODE_PRIVATE);
        String organizationId = mSharedPref.getString("orgnizationIdKey", "0");
        String branchId = mSharedPref.getString("BranchIdKey", "0");

        ApiInterface apiService = ApiClient.getClient1(getApplicationContext()).create(ApiInterface.class);
        // loanAmount is passed as the rounded whole-number string built by setPayAmount or by the
        // dues response.
        Call<ArrayList<GrayQuestPlansModel>> call = apiService.GetGrayQuestEMIPlans(loanAmount, Integer.parseInt(organizationId), Integer.parseInt(branchId), Utility.getSchoolApiKey(context));
        call.enqueue(new Callback<ArrayList<GrayQuestPlansModel>>() {
            @Override
            public void onResponse(Call<ArrayList<GrayQuestPlansModel>> call, Response<ArrayList<GrayQuestPlansModel>> response) {
                if (mProgressbar != null && mProgressbar.isShowing()) {
                    mProgressbar.dismiss();
                }
                if (response != null && response.body() != null) {
                    ArrayList<GrayQuestPlansModel> list = response.body();
                    double amount = 0;
                    int EMICount = 0;
                    // pick the plan with the lowest EMI amount
                    for (GrayQuestPlansModel item : list) {
                        // amount == 0 means no plan has been taken yet, so the first plan is
                        // always accepted. Example: plans 1500@3, 800@6 and 1200@4 leave amount
                        // 800 and EMICount 6. An empty list leaves 0 and 0, and the button then
                        // reads "Pay Through EMI".
                        if (item.getPlanEmiAmount() < amount || amount == 0) {
                            amount = item.getPlanEmiAmount();
                            EMICount = item.getEmiCount();
                        }
                    }
                    setPayEMIAmount(amount, EMICount);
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

    private void applyStudentLoan() {
        // Offline, this shows an info dialog instead of a toast, and no loan request is sent.
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(CONNECTIVITY_SERVICE);
        if (cm.getActiveNetworkInfo() != null
                && cm.getActiveNetworkInfo().isAvailable()
                && cm.getActiveNetworkInfo().isConnected()) {
            applyStudentLoanApplication();
        } else {
            Utility.showInfoDialog(activity,"Please check your internet connection");
        }
    }

    public void setPayAmount(Double paymentAmount,double gstAmount)
    {
        // payingAmount includes tax. Example: paymentAmount 1000.0 and gstAmount 180.0 give
        // "1180.0", which is what payNormalFee forwards as payingAmount.
        payingAmount=String.valueOf(paymentAmount+gstAmount);
        // With a zero base amount the label shows "0.0" even if gstAmount is positive, but
        // payingAmount still holds the sum.
        if(paymentAmount==0) {
            payingTotalAmount_tv.setText("0.0");
            mPay.setText("Pay");
        }
        else {
            mPay.setText("Pay");
            payingTotalAmount_tv.setText(Utility.currencyFormat(context,paymentAmount));
            if(gstAmount>0) {
                // Builds a two-line HTML label: "Pay", a line break, then base+taxName(tax). The
                // amounts are formatted by Utility.currencyFormat, and "GST" is used when taxName
                // has no value. The displayed total becomes base plus tax.
                String str="Pay <br>("+Utility.currencyFormat(context,paymentAmount)+"+"+
                        (Utility.isStringHasValue(taxName)?taxName:"GST")+"("+
                        Utility.currencyFormat(context,gstAmount)+"))";
                mPay.setText(Html.fromHtml(str));
                payingTotalAmount_tv.setText(Utility.currencyFormat(context,paymentAmount+gstAmount));
            }
        }
        // EMI amounts are recalculated only when EMI financing is on and partial payment is
        // allowed, also when the selection is emptied.
        if(financingSourceEMI==1 && isPartialAmount) {
            // Math.round rounds halves up before the int cast. Example: 1180.5 becomes "1181" and
            // 1180.4 becomes "1180".
            loanAmount=String.valueOf((int)Math.round(paymentAmount+gstAmount));
            if (financingSourceId==2)
                getEMIPlans();
            else
                setPayEMIAmount(0.0,0);
        }
    }

    public String getPayAmount()
    {
        // Returns the last value set by setPayAmount, or "0" after onResume's reset.
        return payingAmount;
    }

    public void setPayEMIAmount(double amount,int EMICount)
    {
        // A positive amount is rounded and shown together with the current loanAmount. Example:
        // 812.6 at 6 EMIs with loanAmount "4876" reads "Pay 813 @ 6 EMI" over "Fee 4876". Zero or
        // less shows the generic label.
        if(amount>0) {
            String strAmount = String.valueOf((int) Math.round(amount));
            proceedToPayEmi.setText("Pay " + strAmount+" @ "+EMICount+" EMI\n"+
            "Fee "+ loanAmount);
        }
        else
            proceedToPayEmi.setText("Pay Through EMI");
    }

    private void applyStudentLoanApplication() {
        if (mProgressbar != null && !mProgressbar.isShowing()) {
            mProgressbar.show();
        }


        ApiInterface apiService = ApiClient.getClient1(context).create(ApiInterface.class);
        // mUserId must be a numeric string here. loanAmount is whatever the last dues fetch or
        // setPayAmount stored.
        Call<String> call = apiService.ApplyStudentLoanApplication(studentEnrollmentCode,
                loanAmount, mAcademicYearId,
                Integer.parseInt(mUserId),
                financingSourceId,
                Utility.getSchoolApiKey(context));
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (mProgressbar != null && mProgressbar.isShowing()) {
                    mProgressbar.dismiss();
                }
                try {
                    // On HTTP 200 the body is taken as a payment page URL and opened with isEmi
                    // set to true. A 200 response with an empty body only dismisses the progress
                    // dialog.
                    if (response != null && response.code() == 200) {
                        if (response.body() != null) {
                            String strPayOnlineUrl = response.body();
                           Intent payOnline = new Intent(activity, OnlinePaymentActivity.class);
                            payOnline.putExtra("PayOnlineUrl", strPayOnlineUrl);
                            payOnline.putExtra("isEmi",true);
                            startActivity(payOnline);
                        }
                    }
                    else
                    {
                        // Non-200 responses show the HTTP status message as a toast.
                        Toast.makeText(context,response.message(),Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // Any exception while handling the response is logged and replaced by the
                    // generic alert.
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

    private void getTermsAndConditions() {
        // Offline, no dialog is shown and payment cannot start.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(CONNECTIVITY_SERVICE);
        if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable()
                && cm.getActiveNetworkInfo().isConnected()) {
            getTermsAndConditionsFromBranchSettings();
        } else {
            Toast.makeText(context, "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }
    }

    private void getTermsAndConditionsFromBranchSettings() {
        if (mProgressbar != null && !mProgressbar.isShowing()) {
            mProgressbar.show();
        }

        ApiInterface apiService =
                ApiClient.getClient1(context).create(ApiInterface.class);

        // branchId is the value read from preferences in onCreate and must parse as an int.
        Call<ArrayList<MakePaymentBranchSettingsModel>> call = apiService.getTermsAndConditions
                (Integer.parseInt(branchId),
                        Utility.getSchoolApiKey(context));
        call.enqueue(new Callback<ArrayList<MakePaymentBranchSettingsModel>>() {
            @Override
            public void onResponse(Call<ArrayList<MakePaymentBranchSettingsModel>> call, Response<ArrayList<MakePaymentBranchSettingsModel>> response) {
                if (mProgressbar != null && mProgressbar.isShowing()) {
                    mProgressbar.dismiss();
                }
                if (response != null && response.body() != null) {
                    ArrayList<MakePaymentBranchSettingsModel> list = response.body();
                    if (list.size() > 0) {
                        // Only the first settings entry is used, even if the server returns
                        // several.
                        MakePaymentBranchSettingsModel mpbs = list.get(0);
                        String termsStr = mpbs.getTermsAndConditions();

                        // url is overwritten every time, even with null, so the Accept handler
                        // always uses the latest settings.
                        url = mpbs.getTermsAndConditionsURL();
                        // A null or "null" text leaves the dialog showing the text from the
                        // previous fetch, or the layout's default.
                        if (termsStr != null && !termsStr.equalsIgnoreCase("null")) {
                            // FROM_HTML_MODE_COMPACT exists only from API 24; older devices use
                            // the one-argument fromHtml.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                mTermsNoteTv.setText(Html.fromHtml(termsStr, Html.FROM_HTML_MODE_COMPACT));
                            } else {
                                mTermsNoteTv.setText(Html.fromHtml(termsStr));
                            }
                        }

                        // The tick and the grey colour are reset before every showing, so
                        // acceptance has to be given again each time.
                        mAcceptChk.setChecked(false);
                        mContinue.setBackgroundColor(ContextCompat.getColor(context,
                                R.color.app_grey));
                        if (mTermsConditionsDialog != null && !mTermsConditionsDialog.
                                isShowing()) {
                            mTermsConditionsDialog.show();
                        }

                    } else {
                        // An empty settings list shows a different alert from a null body, and the
                        // dialog does not open.
                        Constants.showAlertDialog(activity);
                    }

                } else {
                    Utility.showAlertDialog(activity);
                }
            }

            @Override
            public void onFailure(Call<ArrayList<MakePaymentBranchSettingsModel>> call, Throwable t) {
                if (mProgressbar != null && mProgressbar.isShowing()) {
                    mProgressbar.dismiss();
                }
                Utility.showAlertDialog(activity);
            }
        });
    }
    //endregion

    private void payNormalFee() {

        // jsonarray holds the payment rows posted through the gateway screen, and gstArray holds
        // per-row display data. Both cover only the fee rows of installments whose isSelected flag
        // is true.
        JSONArray jsonarray = new JSONArray();
        JSONArray gstArray=new JSONArray();

        if (mFeeInstallmentList != null && mFeeInstallmentList.size() > 0) {
            for (int i = 0; i < mFeeInstallmentList.size(); i++) {
                if(mFeeInstallmentList.get(i).isSelected()) {
                    isInstallmentChecked = true;
                    for (int j = 0; j < mFeeInstallmentList.get(i).getFeeDuesDetails().size(); j++) {
                        // Each fee row is wrapped in its own try, so a row that fails to convert
                        // is skipped and the rest are still added.
                        try {
                            FeeDueDetailsModelClass feeDuesDetails = mFeeInstallmentList.get(i).
                                    getFeeDuesDetails().get(j);

                            JSONObject feeDuesInfo_obj;

                            feeDuesInfo_obj = new JSONObject();
                            feeDuesInfo_obj.put("FeeAccountID",
                                    feeDuesDetails.getFeeAccountId());
                            feeDuesInfo_obj.put("FineAmount",
                                    feeDuesDetails.getFineAmount());
                            feeDuesInfo_obj.put("PaymentTypeID",
                                    feeDuesDetails.getpType());
                            feeDuesInfo_obj.put("AssignFeeTypeID",
                                    feeDuesDetails.getAssignFeeTypeId());
                            feeDuesInfo_obj.put("FeeInstallmentID",
                                    feeDuesDetails.getFeeInstallmentStudentID());
                            feeDuesInfo_obj.put("PaidAmount",
                                    feeDuesDetails.getBalance());
                            feeDuesInfo_obj.put("Quantity",0);
                            feeDuesInfo_obj.put("IsGroupWise",0);
                            feeDuesInfo_obj.put("StudentMiscFeeDetailsID",
                                feeDuesDetails.getFeePlanFeeTypeID());
                            // The base row is added before the tax is parsed. If getBalance() is
                            // not numeric, Double.valueOf throws after the base row is in, so only
                            // that row's tax row is lost.
                            jsonarray.put(feeDuesInfo_obj);

                            // Example: balance "1000" with gstPercentage 18.0 gives 1000 × 0.18 =
                            // 180.0. A zero percentage produces no tax row.
                            double gst=Double.valueOf(feeDuesDetails.getBalance())
                                    *(feeDuesDetails.getGstPercentage()/100);
                            // separate GST entry with payment type 10
                            if(gst>0) {

                                feeDuesInfo_obj = new JSONObject();

                                feeDuesInfo_obj.put("FeeAccountID",
                                        feeDuesDetails.getFeeAccountId());
                                feeDuesInfo_obj.put("FineAmount",
                                        0);
                                feeDuesInfo_obj.put("PaymentTypeID",
                                        10);
                                feeDuesInfo_obj.put("AssignFeeTypeID",
                                        feeDuesDetails.getFeeTypeId());
                                feeDuesInfo_obj.put("FeeInstallmentID",
                                        feeDuesDetails.getFeeInstallmentStudentID());
                                feeDuesInfo_obj.put("PaidAmount",
                                        gst);
                                feeDuesInfo_obj.put("Quantity",
                                        feeDuesDetails.getpType());
                                feeDuesInfo_obj.put("IsGroupWise", 0);
                                feeDuesInfo_obj.put("StudentMiscFeeDetailsID",
                                        feeDuesDetails.getFeePlanFeeTypeID());

                                jsonarray.put(feeDuesInfo_obj);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            // The second pass runs only if the first pass found a selected installment, and it
            // sets the flag again for the same selections.
            if(isInstallmentChecked) {
                isInstallmentChecked=false;
                for (int i = 0; i < mFeeInstallmentList.size(); i++) {
                    if (mFeeInstallmentList.get(i).isSelected()) {
                        isInstallmentChecked = true;
                        for (int j = 0; j < mFeeInstallmentList.get(i).getFeeDuesDetails().size(); j++) {
                            try {
                                FeeDueDetailsModelClass feeDueDetailsClass = mFeeInstallmentList.get(i).
                                        getFeeDuesDetails().get(j);

                                JSONObject jsonObject;
                                jsonObject = new JSONObject();
                                jsonObject.put("FeeType", feeDueDetailsClass.getFeeType());
                                jsonObject.put("InstallmentName", feeDueDetailsClass.getInstallmentName());
                                // The display balance includes the fine. Example: balance "1000"
                                // and fine "50" give 1050.0, while GST is computed on the balance
                                // alone.
                                jsonObject.put("Balance",
                                        Double.parseDouble(feeDueDetailsClass.getBalance())+Double.parseDouble(feeDueDetailsClass.getFineAmount()));
                                jsonObject.put("FeeInstallmentID", feeDueDetailsClass.getFeeInstallmentStudentID());
                                jsonObject.put("GST",Double.valueOf(feeDueDetailsClass.getBalance())
                                        *(feeDueDetailsClass.getGstPercentage()/100));
                                jsonObject.put("TaxName", feeDueDetailsClass.getTaxName());

                                gstArray.put(jsonObject);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                // The gateway screen receives both arrays as JSON strings, plus payingAmount as
                // the amount to charge and loanAmount as the total balance.
                Intent intent = new Intent(activity,
                        SelectPaymentGateWayActivity.class);
                intent.putExtra("AcademicYearId", String.valueOf(mAcademicYearId));
                intent.putExtra("jsonarray", jsonarray.toString());
                intent.putExtra("array", gstArray.toString());
                intent.putExtra("payingAmount", payingAmount);
                intent.putExtra("TotalFeeBalance", loanAmount);
                intent.putExtra("AvailOffer", false);
                startActivity(intent);
            }
            else
            {
                // At least one row exists, but no installment is selected.
                Constants.showAlertDialog(activity,"Payment","Please select installment to pay");
            }
        }
        else
        {
            // Also reached when the list is empty, so the same message covers both cases.
            Constants.showAlertDialog(activity,"Payment","Please select installment to pay");
        }
    }

    private void loadFeeDetails() {
        // Offline, the list keeps its previous contents, because mFeeInstallmentList is cleared
        // only inside a successful response.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(CONNECTIVITY_SERVICE);
        if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable()
                && cm.getActiveNetworkInfo().isConnected()) {
            getStudentFeeDueDetailsFeeAccountWise();
        } else {
            Toast.makeText(context, "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }
    }

    private void getStudentFeeDueDetailsFeeAccountWise() {

        if (mProgressbar != null && !mProgressbar.isShowing()) {
            mProgressbar.show();
        }

        ApiInterface apiService =
                ApiClient.getClient1(context).create(ApiInterface.class);

        // mStudentEnrollmentID, organisationId and branchId must be numeric strings. The months
        // returned depend on feeAccountId and typeId from the intent.
        Call<ArrayList<MonthlyFeeDueInstallmentModel>> call = apiService.GetStudentFeeDueDetailsFeeAccountWiseMonthWise
                (Integer.parseInt(mStudentEnrollmentID),
                        mAcademicYearId,
                        mClassId,
                        feeAccountId,
                        typeId,
                        Integer.parseInt(organisationId),
                        Integer.parseInt(branchId),
                        studentEnrollmentCode,
                        Utility.getSchoolApiKey(context));

        call.enqueue(new Callback<ArrayList<MonthlyFeeDueInstallmentModel>>() {
            @Override
            public void onResponse(Call<ArrayList<MonthlyFeeDueInstallmentModel>> call, Response<ArrayList<MonthlyFeeDueInstallmentModel>> response) {
                if (mProgressbar != null && mProgressbar.isShowing()) {
                    mProgressbar.dismiss();
                }
                if (response != null && response.body() != null) {
                    ArrayList<MonthlyFeeDueInstallmentModel> list = response.body();

                    // Cleared so that a reload replaces the rows instead of appending them. It
                    // runs only on a non-null body.
                    mFeeInstallmentList.clear();
                    boolean freezeAmount=false;
                    // The financing fields are overwritten per month, so the last month decides
                    // them. An empty response leaves the previous values in place.
                    for (MonthlyFeeDueInstallmentModel model : list) {
                        financingSourceEMI=model.getFinancingSourceEMI();
                        mEmiMonths=model.getEmiMonths();
                        loanStatus=model.getLoanStatus();
                        isLoan=model.getIsLoan();
                        isPartialAmount=model.isPartialAmount();
                        financingSourceId=model.getFinancingSourceId();

                        String monthYearText = model.getMonthName();
                        String month = model.getMonth();
                        String year = model.getYear();
                        int freezeBit=model.getFreezeBit();
                        // A freeze bit of 1 in any month marks the whole fetch as frozen, which
                        // stops the EMI plans request further down.
                        if(freezeBit==1)
                        {
                            freezeAmount=true;
                        }
                        FeeDueInstallmentModelClass fi_obj = new FeeDueInstallmentModelClass();
                        fi_obj.setMonthYear(monthYearText);
                        fi_obj.setMonth(month);
                        fi_obj.setYear(year);
                        fi_obj.setFreezeBit(freezeBit);

                        ArrayList<FeeDueDetailsModelClass> feeduesdetailsList = model.getFeeDuesDetails();
                        ArrayList<FeeDueDetailsModelClass> feeduesmodelList = new ArrayList<>();
                        // Each server row is copied field by field into a new object. pType is
                        // stored both as the payment type id string and as the int used by
                        // payNormalFee.
                        for (FeeDueDetailsModelClass fdd_obj : feeduesdetailsList) {
                            String dueDate = fdd_obj.getDueDate();
                            String feeType = fdd_obj.getFeeType();
                            String installmentName = fdd_obj.getInstallmentName();
                            String feeAccountId = fdd_obj.getFeeAccountId();
                            String balance = fdd_obj.getBalance();
                            String fineAmount = fdd_obj.getFineAmount();
                            String assignFeeTypeId = fdd_obj.getAssignFeeTypeId();
                            int feeTypeId = fdd_obj.getFeeTypeId();
                            String installmentId = fdd_obj.getInstallmentId();
                            String amountToBePaid = fdd_obj.getAmountToBePaid();
                            String discount = fdd_obj.getDiscount();
                            String amountPaid = fdd_obj.getAmountPaid();
                            String feePlanFeeTypeID = fdd_obj.getFeePlanFeeTypeID();
                            String feeInstallmentStudentId = fdd_obj.getFeeInstallmentStudentID();
                            String occurrenceId = fdd_obj.getOccuranceID();
                            String fineStatus = fdd_obj.getFineStatus();
                            String postponedDate = fdd_obj.getPostponedDate();
                            String feeAccountname = fdd_obj.getFeeAccountName();
                            int pType = fdd_obj.getpType();
                            boolean isTransportFee=fdd_obj.isTransportFee();
                            double gstPercentage=fdd_obj.getGstPercentage();
                            // The shared taxName field is overwritten per row, so setPayAmount
                            // labels the tax with the last row's name.
                            taxName=fdd_obj.getTaxName();

                            FeeDueDetailsModelClass feeDetails_obj = new FeeDueDetailsModelClass();

                            feeDetails_obj.setDueDate(dueDate);
                            feeDetails_obj.setFeeType(feeType);
                            feeDetails_obj.setInstallmentName(installmentName);
                            feeDetails_obj.setFeeAccountId(feeAccountId);
                            feeDetails_obj.setBalance(balance);
                            feeDetails_obj.setFineAmount(fineAmount);
                            feeDetails_obj.setAssignFeeTypeId(assignFeeTypeId);
                            feeDetails_obj.setFeeTypeId(feeTypeId);
                            feeDetails_obj.setInstallmentId(installmentId);
                            feeDetails_obj.setPaymentTypeId(String.valueOf(pType));
                            feeDetails_obj.setAmountToBePaid(amountToBePaid);
                            feeDetails_obj.setDiscount(discount);
                            feeDetails_obj.setAmountPaid(amountPaid);
                            feeDetails_obj.setFeePlanFeeTypeID(feePlanFeeTypeID);
                            feeDetails_obj.setFeeInstallmentStudentID(feeInstallmentStudentId);
                            feeDetails_obj.setOccuranceID(occurrenceId);
                            feeDetails_obj.setFineStatus(fineStatus);
                            feeDetails_obj.setPostponedDate(postponedDate);
                            feeDetails_obj.setFeeAccountName(feeAccountname);
                            feeDetails_obj.setpType(pType);
                            feeDetails_obj.setTransportFee(isTransportFee);
                            feeDetails_obj.setGstPercentage(gstPercentage);
                            feeDetails_obj.setTaxName(taxName);

                            feeduesmodelList.add(feeDetails_obj);
                            // Float parsing throws on non-numeric balance or fine values. Example:
                            // rows with 1000 plus 50 fine and 2000 plus 0 add 3050 to
                            // totalInstAmt.
                            float amount=Float.parseFloat(balance)+Float.parseFloat(fineAmount);
                            totalInstAmt=totalInstAmt+amount;
                        }

                        fi_obj.setFeeDuesDetails(feeduesmodelList);
                        mFeeInstallmentList.add(fi_obj);
                    }


                    // A new adapter is created on each fetch over the same list object.
                    mFeePaidDetails.setAdapter(new FeeDueDetailsAdapter(context, mFeeInstallmentList));

                    if (mFeeInstallmentList.size() == 0) {
                        mShowNodataText.setVisibility(View.VISIBLE);
                        mFeePaidDetails.setVisibility(View.GONE);
                    } else {
                        mShowNodataText.setVisibility(View.GONE);
                        mFeePaidDetails.setVisibility(View.VISIBLE);
                    }

                    // INVISIBLE rather than GONE keeps the button's layout space when EMI is not
                    // offered.
                    if(financingSourceEMI==1)
                    {
                        proceedToPayEmi.setVisibility(View.VISIBLE);
                        if (financingSourceId==2 && !freezeAmount) {
                            // Example: totalInstAmt 3050.6 becomes loanAmount "3051". That value
                            // is sent to the plans request and later shown on the button as the
                            // fee.
                            loanAmount=String.valueOf((int)Math.round(totalInstAmt));
                            getEMIPlans();
                        } else {
                            // When the account is frozen or the financing source is not 2, only
                            // the generic label is shown. loanAmount then stays "0" from onResume.
                            setPayEMIAmount(0.0,0);
                        }
                    }
                    else {
                        proceedToPayEmi.setVisibility(View.INVISIBLE);
                    }

                } else {
                    Utility.showAlertDialog(activity);
                }
            }

            @Override
            public void onFailure(Call<ArrayList<MonthlyFeeDueInstallmentModel>> call, Throwable t) {
                if (mProgressbar != null && mProgressbar.isShowing()) {
                    mProgressbar.dismiss();
                }
                Utility.showAlertDialog(activity);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page view is logged to Firebase Analytics on every resume, tagged with the stored
        // user name.
        String username =
                mSharedPref.getString("usernamekey", "");
        Bundle bundle = new Bundle();
        bundle.putString("user_name", username);
        FirebaseAnalytics.getInstance(this)
                .logEvent("PAGE_FEE_DUES", bundle);
        isInstallmentChecked=false;

        // While the terms dialog is open, for example after Accept opened the terms page, resuming
        // keeps the current list and amounts. Otherwise the dues are refetched, so returning from
        // a payment screen shows the updated balances.
        if (mTermsConditionsDialog != null && !mTermsConditionsDialog.isShowing()) {
            payingTotalAmount_tv.setText("0.0");
            payingAmount="0";
            loanAmount="0";
            // The total, the paying amount and the loan amount are cleared before the fetch, as
            // the reload selects nothing, so the next response starts summing from zero.
            totalInstAmt=0.0;
            loadFeeDetails();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's home arrow behaves like the back button.
        int id=item.getItemId();
        if(id==android.R.id.home){
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onStop() {
        // The progress dialog is dismissed when the screen stops. A callback that arrives later
        // checks isShowing before dismissing again.
        if (mProgressbar != null && mProgressbar.isShowing()) {
            mProgressbar.dismiss();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Drops the static reference so the destroyed screen is not kept reachable.
        if (instance == this)
            instance = null;
        super.onDestroy();
    }
}
