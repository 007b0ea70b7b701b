/*
 * Shows a student's fee breakdown, finds the lowest EMI plan and the available payment gateways,
 * and starts a payment once the user picks a gateway. onCreate reads identity fields from shared
 * preferences and fee data from the intent, then setUps builds the table and the alert dialog
 * before getEMIPlans starts a chained pair of requests: plans first, then gateways. The adapter
 * reports the chosen gateway through onClickPaymentGroup, which sets gateWayID. Pay now then sends
 * one of two status-checking requests, and their responses open OnlinePaymentActivity with a built
 * URL or call moveToGrayQuestSDK. gateWayID, feeAccountID, opconcessionStr and the dialog views
 * are shared by all of these steps.
 */
package com.velvero.myclassboard.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.velvero.myclassboard.R;
import com.velvero.myclassboard.adapter.PaymentGroupTypeAdapter;
import com.velvero.myclassboard.interfaces.RadioButtonIInterfaceClick;
import com.velvero.myclassboard.model.GatewayModelClass;
import com.velvero.myclassboard.model.GrayQuestPlansModel;
import com.velvero.myclassboard.model.JsonModelClass;
import com.velvero.myclassboard.model.PayOnlineValidateTimeModel;
import com.velvero.myclassboard.model.SavingResponseModel;
import com.velvero.myclassboard.services.ApiClient;
import com.velvero.myclassboard.services.ApiInterface;
import com.velvero.myclassboard.utils.TransparentProgressDialog;
import com.velvero.myclassboard.utils.Utility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as the click listener for pay now and for both dialog buttons, and as the
 * RadioButtonIInterfaceClick callback handed to the adapter, which reports the selected gateway
 * back here.
 */
public class SelectPaymentGateWayActivity extends AppCompatActivity implements View.OnClickListener, RadioButtonIInterfaceClick {

    /**
     * Static reference to the most recently created instance, cleared in onDestroy. The response
     * callbacks use it as the host for alert dialogs.
     */
    public static Activity mActivityObj;
    /**
     * Loaded once from assets in onCreate and applied to every text view and button this screen
     * styles or creates.
     */
    private Typeface mLatoFont;

    private static final String TAG = "com.velvero.myclassboard.activity.SelectPaymentGateWayActivity";
    private SharedPreferences mSharedPref;
    private SharedPreferences.Editor mEditor;
    /**
     * The application context, used for connectivity checks, preferences, the plan request's API
     * client and the intent in moveToGrayQuestSDK.
     */
    private Context context;
    private RecyclerView recyclerGroup;
    private TextView mShowNodataText;
    /**
     * Prefix ending in "postData=". The online payment id returned by the server is appended to it
     * to form the PayOnlineUrl extra for OnlinePaymentActivity.
     */
    private String payOnLineUrl = "";
    /**
     * 0 means no gateway chosen, and pay now refuses to continue while it is 0.
     * onClickPaymentGroup sets it, it is sent as PaymentGatewayID, and the value 37 sends a
     * successful response to moveToGrayQuestSDK instead of the web page.
     */
    private int gateWayID = 0;
    /**
     * jsonarray is the fee JSON sent as dtfeejson and the source of feeAccountID. array holds the
     * installment list drawn as table rows. opconcessionStr is built from array. A non-empty
     * transactionId switches pay now to the school store request.
     */
    private String transactionId,organisationId ,branchId,studentEnrollmentCode,mStudentEnrollmentID,jsonarray,
            payingAmount,mEnrollmentCode,mClass,mSection,mBranch,mName,array,mAcademicYearId,opconcessionStr = "",
            totalFeeBalance = "", mUserId, mClassId;
    /**
     * Read from the first object of jsonarray in onCreate. It is sent with the gateway request and
     * passed on by moveToGrayQuestSDK, and it stays 0 if that parse throws.
     */
    private int feeAccountID;
    private PaymentGroupTypeAdapter paymentGroupTypeAdapter;
    private TextView branchName,studentName,enrollmentCode,className,amount;
    private Button paynow;
    private TableLayout tl_feedetails;
    private SpannableString content;
    /**
     * Replaced by the response list in the gateway callback, then handed to the adapter.
     */
    private ArrayList<GatewayModelClass> mGatewayList = new ArrayList<>();
    /**
     * Installments parsed from array, then sorted by FeeInstallmentID before their table rows are
     * drawn.
     */
    private ArrayList<JsonModelClass> mList =  new ArrayList<>();
    private TransparentProgressDialog mProgressbar;
    private ConnectivityManager conMgr;
    private RadioButtonIInterfaceClick listener;
    /**
     * One non-cancelable dialog built in setUps and reused by both status-checking responses. Its
     * cancel button finishes the screen and its proceed button calls payOnline.
     */
    private Dialog mPayOnlineDialog;
    private TextView mPayOnlineAlertText, mHeader;
    private Button mCancel, mProceedAnyway;
    private RadioGroup mOptions;
    private RadioButton mOption1, mOption2;
    /**
     * From the AvailOffer extra. When true, the status-check and proceed-anyway paths add an
     * OPConcession parameter to the payment URL.
     */
    private boolean isAvailOffer = false;
    /**
     * Both layouts are shown only when a transaction id came with the intent.
     */
    private LinearLayout mInclusiveTaxesLL, mTransactionIdLL;
    private TextView mTransactionId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_payment_gate_way);

        mActivityObj = this;
        context= getApplicationContext();
        mLatoFont = Typeface.createFromAsset(getAssets(), "Lato-Regular.ttf");
        listener = this;

        getSupportActionBar().setTitle("Online Payment");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Each getString passes the field's current value as its default. These fields are still
        // null here, so a missing key leaves the field null.
        mSharedPref = getSharedPreferences("",Context.MODE_PRIVATE);
        mEditor = mSharedPref.edit();
        mUserId = mSharedPref.getString("UseridKey", mUserId);
        mClassId = mSharedPref.getString("ClassidKey", mClassId);
        mStudentEnrollmentID = mSharedPref.getString("studentEnrollmentIdKey", mStudentEnrollmentID);
        studentEnrollmentCode = mSharedPref.getString("EnrollmentCode", studentEnrollmentCode);
        mAcademicYearId =   mSharedPref.getString("academicyearIdKey", mAcademicYearId);
        branchId = mSharedPref.getString("BranchIdKey", branchId);
        organisationId = mSharedPref.getString("orgnizationIdKey", organisationId);
        mBranch = mSharedPref.getString("branchnameKey", mBranch);
        // EnrollmentCode feeds two fields: studentEnrollmentCode is sent as UserName, and
        // mEnrollmentCode is shown on screen.
        mEnrollmentCode = mSharedPref.getString("EnrollmentCode", mEnrollmentCode);
        mName = mSharedPref.getString("Name", mName);
        mClass = mSharedPref.getString("AcademicClassName", mClass);
        mSection = mSharedPref.getString("AcademicSection", mSection);
        payOnLineUrl = Utility.getDBUrl(getApplicationContext()) + "/OnlinePayment_App.aspx?postData=";

        // This replaces the academic year read from preferences, with "0" when the extra is
        // absent. It requires the launching intent to carry extras.
        mAcademicYearId = getIntent().getExtras().getString("AcademicYearId", "0");

        // Without this extra, transactionId stays null. setUps and onClick treat null or empty as
        // no transaction.
        if (getIntent().hasExtra("transactionId"))
            transactionId = getIntent().getExtras().getString("transactionId", "");

        Bundle bundle = getIntent().getExtras();
        // payingAmount must hold a number, because setUps parses it with Float.parseFloat.
        payingAmount = bundle.getString("payingAmount", payingAmount);
        // Passed as is to the plan request and to moveToGrayQuestSDK. It defaults to "0" when the
        // extra is absent.
        totalFeeBalance = bundle.getString("TotalFeeBalance","0");
        jsonarray = bundle.getString("jsonarray", jsonarray);
        array = bundle.getString("array", array);
        isAvailOffer = bundle.getBoolean("AvailOffer");

        try {
            // Only the first fee object's FeeAccountID is read. Any other entries in jsonarray do
            // not affect it.
            JSONArray array = new JSONArray(jsonarray);
            JSONObject obj = array.getJSONObject(0);
            feeAccountID = obj.getInt("FeeAccountID");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // setUps creates the views and the progress dialog first, so the plan request shows its
        // spinner. Retrofit runs the callbacks on the main thread after onCreate returns.
        setUps();
        getEMIPlans();

    }

    /**
     * Builds the pay-online dialog, draws the installment table and fills the student header. The
     * response callbacks touch mProgressbar, the dialog views and paynow, so this must run before
     * any request starts.
     */
    private void setUps() {

        mPayOnlineDialog = new Dialog(this);
        mPayOnlineDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mPayOnlineDialog.setContentView(R.layout.dialog_pay_online);
        // Non-cancelable, so back or an outside tap cannot close it. The user must press cancel or
        // proceed.
        mPayOnlineDialog.setCancelable(false);

        mHeader = mPayOnlineDialog.findViewById(R.id.header);
        mPayOnlineAlertText = mPayOnlineDialog.findViewById(R.id.txt_alert_msg);
        mCancel = mPayOnlineDialog.findViewById(com.grayquest.android.payment.sdk.R.id.btn_cancel);
        mProceedAnyway = mPayOnlineDialog.findViewById(R.id.btn_proceed);
        mOptions = mPayOnlineDialog.findViewById(R.id.radio_action);
        mOption1 = mPayOnlineDialog.findViewById(R.id.option1);
        mOption2 = mPayOnlineDialog.findViewById(R.id.option2);
        // Option 1 shows the proceed-anyway button and option 2 hides it, leaving only cancel. The
        // status-check response relies on this when it checks option 2.
        mOptions.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                if (mOption1.isChecked())
                    mProceedAnyway.setVisibility(View.VISIBLE);
                else
                    mProceedAnyway.setVisibility(View.GONE);
            }
        });
        // Checking option 1 here fires the listener above, so the proceed button starts out
        // visible.
        mOption1.setChecked(true);

        mHeader.setTypeface(mLatoFont, Typeface.BOLD);
        mPayOnlineAlertText.setTypeface(mLatoFont);
        mCancel.setTypeface(mLatoFont);
        mProceedAnyway.setTypeface(mLatoFont);
        mOption1.setTypeface(mLatoFont);
        mOption2.setTypeface(mLatoFont);

        mCancel.setOnClickListener(this);
        mProceedAnyway.setOnClickListener(this);

        mShowNodataText = findViewById(R.id.showNoDataText);
        // Hidden until the gateway response returns an empty list.
        mShowNodataText.setText("Currently Online payment facility is not available.Please pay at school.");
        mShowNodataText.setVisibility(View.GONE);
        mShowNodataText.setTypeface(mLatoFont);
        tl_feedetails = findViewById(R.id.tl_feedetails);
        paynow = findViewById(R.id.paynow);
        mProgressbar = new TransparentProgressDialog(SelectPaymentGateWayActivity.this,R.drawable.spinner);
        branchName = findViewById(R.id.branch_name);
        studentName = findViewById(R.id.studentname);
        className = findViewById(R.id.classname);
        enrollmentCode = findViewById(R.id.enrollmentcode);
        amount = findViewById(R.id.total_amount);
        recyclerGroup = findViewById(R.id.recycler_group);
        mTransactionId = findViewById(R.id.reciept_id);

        mTransactionIdLL = findViewById(R.id.reciept_id_layout);
        mInclusiveTaxesLL = findViewById(R.id.taxes_incl_layout);
        try {
            // Clearing both the table and mList first means a rebuild never duplicates rows.
            tl_feedetails.removeAllViews();
            JSONObject obj1;
            JSONArray array = new JSONArray(this.array);
            mList.clear();
            StringBuilder opConcessionSb = new StringBuilder();
            // Each object needs FeeInstallmentID, InstallmentName, FeeType, Balance and GST. A
            // missing one throws and jumps to the catch, which skips sorting and drawing, so no
            // rows are shown even for installments already parsed.
            for (int i = 0; i < array.length(); i++) {

                obj1 = array.getJSONObject(i);
                int installmentId = obj1.getInt("FeeInstallmentID");
                String InstallmentName = obj1.getString("InstallmentName");
                String FeeType = obj1.getString("FeeType");
                String Balance = obj1.getString("Balance");
                double gstAmount = obj1.getDouble("GST");
                String taxName = "";
                // TaxName is optional. When it is empty, the row label falls back to "GST".
                if (obj1.has("TaxName"))
                    taxName = obj1.getString("TaxName");

                JsonModelClass model = new JsonModelClass();
                model.setFeeInstallmentID(installmentId);
                model.setInstallmentName(InstallmentName);
                model.setFeeType(FeeType);
                model.setBalance(Balance);
                model.setGstAmount(gstAmount);
                model.setTaxName(taxName);

                mList.add(model);

                // Concessions are sent as "installmentId-concession" pairs joined by '$'
                if (obj1.has("Concession")) {

                    opConcessionSb.append(obj1.getInt("FeeInstallmentID"));
                    opConcessionSb.append("-");
                    opConcessionSb.append(obj1.getString("Concession"));
                    opConcessionSb.append("$");
                }

            }

            // The trailing '$' is dropped. For example, installments 3 and 5 with concessions
            // "500" and "250" build "3-500$5-250$", which becomes "3-500$5-250". With no
            // concessions, opconcessionStr keeps "".
            if (opConcessionSb.length() > 0)
                opconcessionStr = opConcessionSb.deleteCharAt(opConcessionSb.length()-1).toString();

            // Sorts ascending by FeeInstallmentID, so ids 7, 3, 5 are drawn as 3, 5, 7 whatever
            // their order in the JSON.
            Collections.sort(mList, new Comparator<JsonModelClass>() {
                @Override
                public int compare(JsonModelClass s1, JsonModelClass s2) {

                    return s1.getFeeInstallmentID() - s2.getFeeInstallmentID();
                }
            });

            for (int i = 0; i < mList.size(); i++) {

                JsonModelClass model = mList.get(i);

                String FeeType = model.getFeeType();
                String InstallmentName = model.getInstallmentName();
                String Balance = model.getBalance();
                double gstAmount = model.getGstAmount();
                String taxNae = model.getTaxName();

                // Balance must be numeric text, since Float.parseFloat throws
                // NumberFormatException otherwise and that exception is not caught here.
                float amount = Float.parseFloat(Balance);

                TableRow tr = new TableRow(this);

                String text = FeeType + "-" + InstallmentName + " :" + Utility.currencyFormat(getApplicationContext(), amount);

                // With GST, the row also shows the tax and the sum. For example, Tuition, Term 1,
                // Balance 1000, GST 180 and no TaxName give "Tuition-Term 1 :1000+GST(180)=1180",
                // with each amount passed through Utility.currencyFormat.
                if (gstAmount > 0) {

                    text = FeeType + "-" + InstallmentName + " :" + Utility.currencyFormat(getApplicationContext(), amount) +
                            "+" + (Utility.isStringHasValue(taxNae)?taxNae:"GST") +  "(" + Utility.currencyFormat(getApplicationContext(), gstAmount) + ")" + "=" + Utility.currencyFormat(getApplicationContext(), amount + gstAmount);
                }

                // A weight of 1.0 makes the single cell fill the row. The color set next overrides
                // the grey that getElementTextView applies.
                TextView balanceTextView = getElementTextView(text, 1.0f);
                balanceTextView.setTextColor(getResources().getColor(R.color.colorPrimaryDark));

                tr.addView(balanceTextView);
                tl_feedetails.addView(tr);



            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        content = new SpannableString("Note");
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        // The header amount shows payingAmount, the sum being paid now, not totalFeeBalance.
        float amt = Float.parseFloat(payingAmount.toString());

        branchName.setText(mBranch);
        studentName.setText(": "+mName);
        enrollmentCode.setText(": "+mEnrollmentCode);
        className.setText(": "+mClass + "-" + mSection);
        amount.setText(": "+Utility.currencyFormat(getApplicationContext(), amt));

        // A transaction id shows the receipt row and the taxes-inclusive note. Without one, both
        // layouts are hidden.
        if (transactionId != null && transactionId.length() > 0) {

            mTransactionId.setText(": " + transactionId);
            mTransactionIdLL.setVisibility(View.VISIBLE);
            mInclusiveTaxesLL.setVisibility(View.VISIBLE);

        }
        else{

            mTransactionIdLL.setVisibility(View.GONE);
            mInclusiveTaxesLL.setVisibility(View.GONE);
        }

        branchName.setTypeface(mLatoFont);
        studentName.setTypeface(mLatoFont);
        enrollmentCode.setTypeface(mLatoFont);
        className.setTypeface(mLatoFont);
        amount.setTypeface(mLatoFont);
        paynow.setTypeface(mLatoFont);

        paynow.setOnClickListener(this);

    }

    /**
     * The whole chain starts only on a live connection. Without one, a toast is shown and the
     * gateway list is never requested, so no gateway can be picked.
     */
    private void getEMIPlans() {

        ConnectivityManager cm = (ConnectivityManager) context.
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isAvailable() &&
                networkInfo.isConnected()) {

            getGrayQuestEMIPlans();
        } else {

            Toast.makeText(context, "Check your Network Connection", Toast.LENGTH_LONG).show();
        }

    }

    private void getGrayQuestEMIPlans() {

        // The spinner is shown only if it is not already up, so the chained requests reuse one
        // spinner.
        if (mProgressbar != null && !mProgressbar.isShowing()) {
            mProgressbar.show();
        }

        // Organisation and branch are read again with "0" defaults and parsed to int. Non-numeric
        // stored text would throw NumberFormatException.
        SharedPreferences sharedPref = context.getSharedPreferences("", Context.MODE_PRIVATE);
        String orgnizationIdStr = sharedPref.getString("orgnizationIdKey", "0");
        String branchIdStr = sharedPref.getString("BranchIdKey", "0");

        ApiInterface service = ApiClient.getClient1(context).create(ApiInterface.class);
        Call<ArrayList<GrayQuestPlansModel>> call = service.GetGrayQuestEMIPlans(totalFeeBalance, Integer.parseInt(orgnizationIdStr),
                Integer.parseInt(branchIdStr), Utility.getSchoolApiKey(context));
        call.enqueue(new Callback<ArrayList<GrayQuestPlansModel>>() {
            @Override
            public void onResponse(Call<ArrayList<GrayQuestPlansModel>> call, Response<ArrayList<GrayQuestPlansModel>> response) {

                if (mProgressbar != null && mProgressbar.isShowing()) {
                    mProgressbar.dismiss();
                }

                // Only a response with a body leads on to the gateway request. An empty response
                // or a failure shows an alert and ends the chain there.
                if (response != null && response.body() != null) {

                    ArrayList<GrayQuestPlansModel> modelArrayList = response.body();
                    double planEmiAmount = 0.0;
                    int months = 0;
                    // Pick the plan with the lowest EMI amount
                    for (GrayQuestPlansModel model : modelArrayList) {

                        // 0.0 marks that no plan has been chosen yet, so the first plan is always
                        // taken. For example, plans of 1200 over 6, 800 over 12 and 950 over 9 end
                        // with 800 and 12. An empty list passes 0.0 and 0 on.
                        if (model.getPlanEmiAmount() < planEmiAmount || planEmiAmount == 0.0) {

                            planEmiAmount = model.getPlanEmiAmount();
                            months = model.getEmiCount();
                        }
                    }

                    GetPaymentGateways(planEmiAmount, months);

                } else {
                    Utility.showAlertDialog(mActivityObj);
                }

            }

            @Override
            public void onFailure(Call<ArrayList<GrayQuestPlansModel>> call, Throwable t) {

                if (mProgressbar != null && mProgressbar.isShowing()) {
                    mProgressbar.dismiss();
                }

                Utility.showAlertDialog(mActivityObj);

            }
        });
    }

    /**
     * Checks the network again, because this runs later, from the plan callback.
     */
    private void GetPaymentGateways(double emiAmount, int months) {

        conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        if (conMgr.getActiveNetworkInfo() != null
                && conMgr.getActiveNetworkInfo().isAvailable()
                && conMgr.getActiveNetworkInfo().isConnected()) {

            getPaymentGateWays(emiAmount, months);

        } else {

            Toast.makeText(getApplicationContext(), "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }
    }

    private void getPaymentGateWays(double emiAmount, int months) {

        if (mProgressbar != null && !mProgressbar.isShowing()) {
            mProgressbar.show();
        }

        ApiInterface service = ApiClient.getClient1(getApplicationContext()).create(ApiInterface.class);
        // organisationId and branchId come from preferences and must parse as int. feeAccountID
        // comes from onCreate.
        Call<ArrayList<GatewayModelClass>> call = service.GetPaymentGateWays(Integer.parseInt(organisationId), Integer.parseInt(branchId), feeAccountID, Utility.getSchoolApiKey(this));
        call.enqueue(new Callback<ArrayList<GatewayModelClass>>() {
            @Override
            public void onResponse(Call<ArrayList<GatewayModelClass>> call, Response<ArrayList<GatewayModelClass>> response) {

                if (mProgressbar != null && mProgressbar.isShowing()) {
                    mProgressbar.dismiss();
                }

                if (response != null && response.body() != null) {

                    mGatewayList.clear();
                    mGatewayList = response.body();

                    if(mGatewayList != null && mGatewayList.size()>0) {
                        // The adapter gets payingAmount, the cheapest EMI amount and months, and
                        // this activity as its click callback.
                        paymentGroupTypeAdapter = new PaymentGroupTypeAdapter(SelectPaymentGateWayActivity.this, mGatewayList, payingAmount, emiAmount, months, listener);
                        recyclerGroup.setLayoutManager(new LinearLayoutManager(SelectPaymentGateWayActivity.this));
                        recyclerGroup.setAdapter(paymentGroupTypeAdapter);

                        // Pay now is shown only when at least one gateway came back. An empty list
                        // shows the no-data text and hides the button instead.
                        paynow.setVisibility(View.VISIBLE);

                    } else {

                        mShowNodataText.setVisibility(View.VISIBLE);
                        paynow.setVisibility(View.GONE);
                    }

                } else {

                    Utility.showAlertDialog(mActivityObj);

                }

            }

            @Override
            public void onFailure(Call<ArrayList<GatewayModelClass>> call, Throwable t) {

                if (mProgressbar != null && mProgressbar.isShowing()) {
                    mProgressbar.dismiss();
                }

                Utility.showAlertDialog(mActivityObj);
            }
        });
    }

    /**
     * Network gate for the status-checked request, used when no transaction id came with the
     * intent.
     */
    private void payOnlineWithStatusChecking() {

        conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conMgr.getActiveNetworkInfo() != null
                && conMgr.getActiveNetworkInfo().isAvailable()
                && conMgr.getActiveNetworkInfo().isConnected()) {
            getPayOnlineWithStatusCheckingResult();
        } else {
            Toast.makeText(getApplicationContext(), "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }
    }

    private void getPayOnlineWithStatusCheckingResult() {
        if (mProgressbar != null && !mProgressbar.isShowing()) {
            mProgressbar.show();
        }

        // getPayOnlineResult and the school store request build the same ten fields in the same
        // way.
        HashMap<String, String> hashmap = new HashMap<String, String>();

        hashmap.put("OrganisationID", organisationId);
        hashmap.put("UserId", mUserId);
        hashmap.put("UserName", studentEnrollmentCode);
        hashmap.put("PaymentGatewayID", String.valueOf(gateWayID));
        hashmap.put("SID", mStudentEnrollmentID);
        hashmap.put("BranchID", branchId);
        hashmap.put("AcademicYearID", mAcademicYearId);
        hashmap.put("Amount", String.valueOf(payingAmount));
        hashmap.put("dtfeejson", jsonarray);
        hashmap.put("apikey", Utility.getSchoolApiKey(this));


        ApiInterface service = ApiClient.getClient1(getApplicationContext()).create(ApiInterface.class);
        Call<PayOnlineValidateTimeModel> call = service.getPayOnlineWithStatusChecking(hashmap);
        call.enqueue(new Callback<PayOnlineValidateTimeModel>() {
            @Override
            public void onResponse(Call<PayOnlineValidateTimeModel> call, Response<PayOnlineValidateTimeModel> response) {
                if (mProgressbar != null && mProgressbar.isShowing()) {
                    mProgressbar.dismiss();
                }

                if (response != null
                        && response.body() != null) {

                    PayOnlineValidateTimeModel model = response.body();

                    int status = model.getStatus();
                    String message = model.getMessage();

                    // Status 1 proceeds to payment with message as the online payment id. Status
                    // -1 opens the alert dialog, and any other status shows message in an info
                    // dialog.
                    if (status == 1) {

                        // Gateway 37 goes to moveToGrayQuestSDK. Every other gateway opens
                        // OnlinePaymentActivity with the URL built from payOnLineUrl.
                        if (gateWayID == 37) {

                            moveToGrayQuestSDK(message);

                        } else {

                            Intent in = new Intent(getApplicationContext(), OnlinePaymentActivity.class);

                            // For example, a message of "ABC" with concessions "3-500$5-250" gives
                            // payOnLineUrl + "ABC&OPConcession=3-500$5-250".
                            if(isAvailOffer)
                                in.putExtra("PayOnlineUrl", payOnLineUrl + message +"&OPConcession="+ opconcessionStr);
                            else
                                in.putExtra("PayOnlineUrl", payOnLineUrl + message);
                            in.putExtra("OnlinePaymentId", message);
                            startActivity(in);
                        }
                    } else if (status == -1) {

                        // duration is compared against 15 minutes. For example, a duration of 4
                        // shows "Please wait for 11 Mins". Checking option 2 hides proceed, the
                        // radio group is hidden, and cancel reads "Ok", so leaving is the only
                        // choice.
                        int duration = model.getDuration();

                        if (duration < 15) {

                            mHeader.setText("Transaction alert !\nPlease wait for " + (15 - duration) + " Mins.\n To retry again !");
                            mOption2.setChecked(true);
                            mOptions.setVisibility(View.GONE);

                            mCancel.setText("Ok");

                        } else {
                            // At 15 or more, the header is plain and cancel reads "Cancel". The
                            // radio group keeps whatever visibility and selection it last had.
                            mHeader.setText("Transaction alert !");
                            mCancel.setText("Cancel");
                        }

                        // Shown only if not already on screen, so a repeated response does not
                        // call show twice.
                        if (mPayOnlineDialog != null && !mPayOnlineDialog.isShowing())
                            mPayOnlineDialog.show();

                    } else {

                        // Any other status shows the server's message as is, while the screen is up.
                        if (mActivityObj != null)
                            Utility.showInfoDialog(mActivityObj, message);
                    }

                } else {

                    Utility.showAlertDialog(mActivityObj);

                }

            }

            @Override
            public void onFailure(Call<PayOnlineValidateTimeModel> call, Throwable t) {

                if (mProgressbar != null && mProgressbar.isShowing()) {
                    mProgressbar.dismiss();
                }

                Utility.showAlertDialog(mActivityObj);

            }
        });
    }

    /**
     * Network gate for the proceed-anyway path, which sends the payment request with no status
     * check.
     */
    private void payOnline() {

        conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conMgr.getActiveNetworkInfo() != null
                && conMgr.getActiveNetworkInfo().isAvailable()
                && conMgr.getActiveNetworkInfo().isConnected()) {
            getPayOnlineResult();
        } else {
            Toast.makeText(getApplicationContext(), "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }
    }

    private void getPayOnlineResult() {
        if (mProgressbar != null && !mProgressbar.isShowing()) {
            mProgressbar.show();
        }

        HashMap<String, String> hashmap = new HashMap<String, String>();

        hashmap.put("OrganisationID", organisationId);
        hashmap.put("UserId", mUserId);
        hashmap.put("UserName", studentEnrollmentCode);
        hashmap.put("PaymentGatewayID", String.valueOf(gateWayID));
        hashmap.put("SID", mStudentEnrollmentID);
        hashmap.put("BranchID", branchId);
        hashmap.put("AcademicYearID", mAcademicYearId);
        hashmap.put("Amount", String.valueOf(payingAmount));
        hashmap.put("dtfeejson", jsonarray);
        hashmap.put("apikey", Utility.getSchoolApiKey(this));


        ApiInterface service = ApiClient.getClient1(getApplicationContext()).create(ApiInterface.class);
        // The plain string body is used directly as the online payment id.
        Call<String> call = service.getPayOnlineResult(hashmap);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (mProgressbar != null && mProgressbar.isShowing()) {
                    mProgressbar.dismiss();
                }

                if (response != null
                        && response.body() != null) {

                    String message = response.body();

                    // Same routing as a status-1 response, but with no status to check.
                    if (gateWayID == 37) {

                        moveToGrayQuestSDK(message);

                    } else {

                        Intent in = new Intent(getApplicationContext(), OnlinePaymentActivity.class);
                        if(isAvailOffer)
                            in.putExtra("PayOnlineUrl", payOnLineUrl + message +"&OPConcession="+ opconcessionStr);
                        else
                            in.putExtra("PayOnlineUrl", payOnLineUrl + message);
                        in.putExtra("OnlinePaymentId", message);
                        startActivity(in);
                    }

                } else {

                    Utility.showAlertDialog(mActivityObj);

                }

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

                if (mProgressbar != null && mProgressbar.isShowing()) {
                    mProgressbar.dismiss();
                }

                Utility.showAlertDialog(mActivityObj);

            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The action bar's up arrow behaves like back.
            case android.R.id.home:
                super.onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }    }


    /**
     * Builds one table cell. Width 0 with a weight lets TableRow share space by weight, so a
     * weight of 1.0 in a single-cell row fills it. setTextSize(14) is in sp and the padding is in
     * pixels.
     */
    TextView getElementTextView(String text, float weigth) {

        TextView textView = new TextView(SelectPaymentGateWayActivity.this);
        TableRow.LayoutParams textViewRowParams = new TableRow.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, weigth);
        textView.setLayoutParams(textViewRowParams);
        textView.setText(text);
        textView.setTextSize(14);
        textView.setTextColor(getResources().getColor(R.color.dg_grey));
        textView.setTypeface(mLatoFont);
        textView.setGravity(Gravity.LEFT);
        textView.setPadding(10, 10, 10, 10);

        return textView;
    }

    @Override
    public void onClick(View view) {

        if (view == paynow) {

            // Until the adapter reports a selection, only this alert is shown and no request is
            // sent.
            if (gateWayID == 0) {
                new AlertDialog.Builder(this).setMessage("Please select any payment gateway to proceed").setCancelable(false).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();

                    }
                }).show();

            } else {

                // A transaction id from the intent chooses the school store request. Otherwise the
                // general status-checked request is sent.
                if (transactionId != null && transactionId.length() > 0)
                    payOnlineWithStatusCheckingSchoolStoreResult();
                else
                    payOnlineWithStatusChecking();

            }

        } else if (view == mCancel) {

            if (mPayOnlineDialog != null && mPayOnlineDialog.isShowing())
                mPayOnlineDialog.dismiss();

            // Cancel, including its "Ok" label, always ends the screen after closing the dialog.
            finish();

        } else if (view == mProceedAnyway) {

            if (mPayOnlineDialog != null && mPayOnlineDialog.isShowing())
                mPayOnlineDialog.dismiss();

            // Proceed anyway skips the status check and requests the payment directly.
            payOnline();
        }
    }

    /**
     * Logs a page-view analytics event with the stored user name, or "" if none is stored, each
     * time the screen comes to the front.
     */
    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferences mSharedPref = getSharedPreferences("",Context.MODE_PRIVATE);
        String userName = mSharedPref.getString("usernamekey", "");
        Bundle bundle = new Bundle();
        bundle.putString("user_name", userName);
        FirebaseAnalytics.getInstance(this).logEvent("PAGE_PAYMENT_GATEWAY_SELECTION", bundle);
    }

    /**
     * Network gate for the school store request, used when a transaction id came with the intent.
     */
    private void payOnlineWithStatusCheckingSchoolStoreResult() {

        conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        if (conMgr.getActiveNetworkInfo() != null
                && conMgr.getActiveNetworkInfo().isAvailable()
                && conMgr.getActiveNetworkInfo().isConnected()) {
            getPayOnlineWithStatusCheckingSchoolStoreResult();
        } else {
            Toast.makeText(getApplicationContext(), "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends the same ten-field map as the other payment requests. The reply carries a status and a
     * message.
     */
    private void getPayOnlineWithStatusCheckingSchoolStoreResult() {
        if (mProgressbar != null && !mProgressbar.isShowing()) {
            mProgressbar.show();
        }

        HashMap<String, String> hashmap = new HashMap<String, String>();

        hashmap.put("OrganisationID", organisationId);
        hashmap.put("UserId", mUserId);
        hashmap.put("UserName", studentEnrollmentCode);
        hashmap.put("PaymentGatewayID", String.valueOf(gateWayID));
        hashmap.put("SID", mStudentEnrollmentID);
        hashmap.put("BranchID", branchId);
        hashmap.put("AcademicYearID", mAcademicYearId);
        hashmap.put("Amount", String.valueOf(payingAmount));
        hashmap.put("dtfeejson", jsonarray);
        hashmap.put("apikey", Utility.getSchoolApiKey(this));


        ApiInterface service = ApiClient.getClient1(getApplicationContext()).create(ApiInterface.class);
        Call<SavingResponseModel> call = service.getPayOnlineWithStatusCheckingSchoolStoreResult(hashmap);
        call.enqueue(new Callback<SavingResponseModel>() {
            @Override
            public void onResponse(Call<SavingResponseModel> call, Response<SavingResponseModel> response) {
                if (mProgressbar != null && mProgressbar.isShowing()) {
                    mProgressbar.dismiss();
                }
                if (response != null
                        && response.body() != null) {

                    SavingResponseModel model = response.body();

                    int status = model.getStatus();
                    String message = model.getMessage();

                    if (status == 1) {

                        if (gateWayID == 37) {

                            moveToGrayQuestSDK(message);

                        } else {

                            Intent in = new Intent(getApplicationContext(), OnlinePaymentActivity.class);
                            // Unlike the other two paths, this URL never has OPConcession
                            // appended, even when isAvailOffer is true.
                            in.putExtra("PayOnlineUrl", payOnLineUrl + message);
                            in.putExtra("OnlinePaymentId", message);
                            startActivity(in);
                        }
                    } else {

                        // Any status other than 1 puts the server message in the dialog. The
                        // dialog's proceed button, if still visible, then leads to payOnline.
                        mPayOnlineAlertText.setText(message);

                        if (mPayOnlineDialog != null && !mPayOnlineDialog.isShowing())
                            mPayOnlineDialog.show();
                    }

                } else {

                    Utility.showAlertDialog(mActivityObj);

                }

            }

            @Override
            public void onFailure(Call<SavingResponseModel> call, Throwable t) {

                if (mProgressbar != null && mProgressbar.isShowing()) {
                    mProgressbar.dismiss();
                }

                Utility.showAlertDialog(mActivityObj);

            }
        });
    }

    /**
     * Hands the payment context to GrayQuestActivity. This includes the amount being paid and the
     * total balance, the chosen gateway, the fee account, the online payment id from the server,
     * the academic year and the class id.
     */
    private void moveToGrayQuestSDK(String message) {

        Intent in = new Intent(context, GrayQuestActivity.class);
        in.putExtra("FeeBalance", payingAmount);
        in.putExtra("TotalFeeBalance", totalFeeBalance);
        in.putExtra("IsPaymentGateway", true);
        in.putExtra("PaymentGatewayID", gateWayID);
        in.putExtra("FeeAccountID", feeAccountID);
        in.putExtra("OnlinePaymentID", message);
        in.putExtra("AcademicYearId", mAcademicYearId);
        in.putExtra("ClassId", mClassId);

        startActivity(in);
    }

    @Override
    protected void onStop() {

        // Closes the spinner whenever the screen leaves the foreground, so a request still in
        // flight does not leave it on a hidden window.
        if (mProgressbar != null && mProgressbar.isShowing())
            mProgressbar.dismiss();

        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Drops the static reference so the finished screen is not kept alive for late callbacks.
        mActivityObj = null;
        super.onDestroy();
    }

    /**
     * Called by the adapter with the picked gateway's id. The stored value decides whether pay now
     * may proceed and is sent as PaymentGatewayID.
     */
    @Override
    public void onClickPaymentGroup(int gateWayIDFinal) {

        gateWayID = gateWayIDFinal;

        // Posting delays the adapter refresh to a later turn of the main loop, outside any
        // RecyclerView layout or scroll in progress, where notifyDataSetChanged is not allowed.
        recyclerGroup.post(new Runnable() {
            @Override
            public void run() {

                paymentGroupTypeAdapter.notifyDataSetChanged();
            }
        });

    }

}
