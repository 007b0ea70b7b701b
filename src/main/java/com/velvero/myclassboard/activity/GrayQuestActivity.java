/*
 * Runs one fee payment through the GQPaymentSDK flow for a student, driven by a chain of
 * asynchronous Retrofit calls that each start the next from their success callback. Fee headers
 * are fetched first and stored in a field, because both request builders read them later. Then one
 * of two branches gets the SDK credentials: with IsPaymentGateway set, the payment id comes from
 * the intent and credentials from a parameter list; otherwise the server first creates a payment
 * record whose id it returns. After GQPaymentSDK.initiate, the SDK's onSuccess, onFailed and
 * onCancel callbacks report the outcome to the server through the shared onlinePaymentId and
 * transactionStatus fields.
 */
package com.velvero.myclassboard.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.grayquest.android.payment.sdk.GQPaymentSDK;
import com.grayquest.android.payment.sdk.GQPaymentSDKListener;
import com.velvero.myclassboard.R;
import com.velvero.myclassboard.model.GateFeeHeaderModelClass;
import com.velvero.myclassboard.model.GrayQuestDetailsModel;
import com.velvero.myclassboard.model.OnlinePaymentParametersModel;
import com.velvero.myclassboard.model.SavingResponseModel;
import com.velvero.myclassboard.services.ApiClient;
import com.velvero.myclassboard.services.ApiInterface;
import com.velvero.myclassboard.utils.Utility;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own GQPaymentSDKListener, so the SDK's result callbacks arrive on this instance and
 * can read the state that the request chain built up.
 */
public class GrayQuestActivity extends AppCompatActivity implements GQPaymentSDKListener {
    /**
     * Stays null until the fee header call succeeds; both request builders read it without a null
     * check, so they may only run from inside that call's success path.
     */
    private GateFeeHeaderModelClass feeHeaders;
    private Activity myActivity;
    private static final String TAG = GrayQuestActivity.class.getName();
    private Bundle intentExtras;
    /**
     * paymentGatewayId comes from the intent in the gateway branch and is fixed to 37 otherwise;
     * it is sent back with every status update, and feeAccountId is used only for the parameter
     * lookup.
     */
    private int paymentGatewayId, feeAccountId;
    /**
     * onlinePaymentId is the server's payment record id, taken from the intent or from the payment
     * creation response; transactionStatus is set to "Y", "N" or "L" by the SDK callbacks before
     * each status update, and onCancel reads it.
     */
    private String totalFeeBalance = "0", feeBalance = "0", onlinePaymentId = "0", transactionStatus = "", academicYearId = "0", classId = "0";
    private Context context;
    /**
     * Chooses which of the two credential branches getFeeHeadersDetails follows, and whether
     * onCancel also closes the gateway selection screen.
     */
    private boolean isPaymentGateway = false;
    /**
     * Becomes true only after GQPaymentSDK.initiate has been called; onResume reads it to close
     * this screen once the SDK's UI hands control back.
     */
    private boolean isSDKInitiated = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gray_quest);
        myActivity = this;
        context = getApplicationContext();
        // The launching intent must carry extras: every read below and the later reads in the
        // header callback go through this Bundle without a null check.
        intentExtras = getIntent().getExtras();
        isPaymentGateway = intentExtras.getBoolean("IsPaymentGateway", false);
        // Numbers arrive as strings and are passed on unchanged: feeBalance becomes
        // TotalBulkPaidAmount in the payment creation call, and totalFeeBalance becomes LoanAmount
        // when a loan application is saved.
        feeBalance = intentExtras.getString("FeeBalance", "0");
        totalFeeBalance = intentExtras.getString("TotalFeeBalance", "0");
        academicYearId = intentExtras.getString("AcademicYearId", "0");
        classId = intentExtras.getString("ClassId", "0");
        // Starts the whole chain; nothing else is loaded, so the layout shows only its static
        // content until the SDK opens.
        loadFeeHeaders();
    }

    private void loadFeeHeaders() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // The same three-part connectivity test guards each network step in this class. When it
        // fails, only a toast appears and the chain stops there, leaving the screen open with no
        // retry.
        if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected())
            getFeeHeadersDetails();
        else
            Toast.makeText(getApplicationContext(), "Check your Network Connection", Toast.LENGTH_SHORT).show();
    }

    private void getFeeHeadersDetails() {
        ApiInterface apiInterface = ApiClient.getClient1(getApplicationContext()).create(ApiInterface.class);
        SharedPreferences mMyPrefs = getSharedPreferences("", Context.MODE_PRIVATE);
        // Integer.parseInt throws NumberFormatException if the stored value is not a plain
        // integer; with the key missing, the default "0" gives 0.
        int studentId = Integer.parseInt(mMyPrefs.getString("studentEnrollmentIdKey", "0"));
        // classId and academicYearId come from the intent extras, so a missing extra sends 0 for
        // that field.
        Call<GateFeeHeaderModelClass> gateFeeHeaderCall = apiInterface.getGQFeeHeaders(studentId, Integer.parseInt(classId), Integer.parseInt(academicYearId), Utility.getSchoolApiKey(this));
        gateFeeHeaderCall.enqueue(new Callback<GateFeeHeaderModelClass>() {
            @Override
            public void onResponse(Call<GateFeeHeaderModelClass> call, Response<GateFeeHeaderModelClass> response) {
                // A non-2xx HTTP response or an empty body gives a null body() in Retrofit, so
                // both cases end in the same alert dialog and the flow stops.
                if (response != null && response.body() != null) {
                    feeHeaders = response.body();
                    // The gateway extras are read only now, after the headers have arrived, so
                    // feeHeaders is always set before either request builder can run.
                    if (isPaymentGateway) {
                        paymentGatewayId = intentExtras.getInt("PaymentGatewayID", 0);
                        feeAccountId = intentExtras.getInt("FeeAccountID", 0);
                        onlinePaymentId = intentExtras.getString("OnlinePaymentID", "0");
                        getOnlinePaymentDetails();
                    } else {
                        // The non-gateway path uses the same fixed id that getPayOnlineResult
                        // sends when it creates the payment record, so the later status update
                        // matches that record.
                        paymentGatewayId = 37;
                        getDetails();
                    }
                } else
                    Utility.showAlertDialog(myActivity);
            }

            @Override
            public void onFailure(Call<GateFeeHeaderModelClass> call, Throwable t) {
                Utility.showAlertDialog(myActivity);
            }
        });
    }

    private void getDetails() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected())
            getPayOnlineResult();
        else
            Toast.makeText(getApplicationContext(), "Check your Network Connection", Toast.LENGTH_SHORT).show();
    }

    /**
     * Credential lookup for the non-gateway branch; it runs only after getPayOnlineResult has
     * stored a new onlinePaymentId.
     */
    private void getGrayQuestDetails() {
        ApiInterface apiInterface = ApiClient.getClient1(getApplicationContext()).create(ApiInterface.class);
        final SharedPreferences sharedPreferences = getSharedPreferences("", Context.MODE_PRIVATE);
        String BranchIdKey = sharedPreferences.getString("BranchIdKey", "0");
        String orgIdKey = sharedPreferences.getString("orgnizationIdKey", "0");
        // Organisation and branch ids go as stored strings here, while the fee header call sent
        // parsed integers.
        Call<GrayQuestDetailsModel> grayQuestDetailsCall = apiInterface.GetGrayQuestDetails(orgIdKey, BranchIdKey, Utility.getSchoolApiKey(this));
        grayQuestDetailsCall.enqueue(new Callback<GrayQuestDetailsModel>() {
            @Override
            public void onResponse(Call<GrayQuestDetailsModel> call, Response<GrayQuestDetailsModel> response) {
                if (response != null && response.body() != null) {
                    GrayQuestDetailsModel grayQuestDetailsModel = response.body();
                    // The enrollment code becomes student_id and the father's phone becomes
                    // customer_number; with no stored phone, an empty string is sent.
                    String studentEnrollmentCode = sharedPreferences.getString("EnrollmentCode", "0");
                    String fatherPhoneNo = sharedPreferences.getString("Father_phone", "");
                    // The request object is built from its sections in order: auth from the server
                    // credentials, fixed customization text and colour, student and customer
                    // fields, env set to live, pp_config, and then the fee headers.
                    JSONObject request = new JSONObject();
                    try {
                        JSONObject auth = new JSONObject();
                        auth.put("client_id", grayQuestDetailsModel.getClientId());
                        auth.put("client_secret_key", grayQuestDetailsModel.getClientSecret());
                        auth.put("gq_api_key", grayQuestDetailsModel.getGqApiKey());
                        request.put("auth", auth);
                        JSONObject customization = new JSONObject();
                        customization.put("fee_helper_text", "Do not include any charges");
                        customization.put("theme_color", "2C2B6B");
                        request.put("customization", customization);
                        request.put("student_id", studentEnrollmentCode);
                        request.put("env", "live");
                        request.put("customer_number", fatherPhoneNo);
                        JSONObject pp_config = new JSONObject();
                        pp_config.put("slug", "SLUG");
                        request.put("pp_config", pp_config);
                        // Exactly sixteen header amounts, indexed 0 to 15, are copied from the fee
                        // header response, each under the matching payable_fee_N key.
                        JSONObject fee_headers = new JSONObject();
                        fee_headers.put("payable_fee_0", feeHeaders.getPayable0());
                        fee_headers.put("payable_fee_1", feeHeaders.getPayable1());
                        fee_headers.put("payable_fee_2", feeHeaders.getPayable2());
                        fee_headers.put("payable_fee_3", feeHeaders.getPayable3());
                        fee_headers.put("payable_fee_4", feeHeaders.getPayable4());
                        fee_headers.put("payable_fee_5", feeHeaders.getPayable5());
                        fee_headers.put("payable_fee_6", feeHeaders.getPayable6());
                        fee_headers.put("payable_fee_7", feeHeaders.getPayable7());
                        fee_headers.put("payable_fee_8", feeHeaders.getPayable8());
                        fee_headers.put("payable_fee_9", feeHeaders.getPayable9());
                        fee_headers.put("payable_fee_10", feeHeaders.getPayable10());
                        fee_headers.put("payable_fee_11", feeHeaders.getPayable11());
                        fee_headers.put("payable_fee_12", feeHeaders.getPayable12());
                        fee_headers.put("payable_fee_13", feeHeaders.getPayable13());
                        fee_headers.put("payable_fee_14", feeHeaders.getPayable14());
                        fee_headers.put("payable_fee_15", feeHeaders.getPayable15());
                        request.put("fee_headers", fee_headers);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Prefill data comes from Utility and travels with the request as the SDK's
                    // separate prefill argument.
                    JSONObject prefill = Utility.getGQPrefill(context);
                    Log.e(TAG, prefill.toString());
                    GQPaymentSDK.initiate(GrayQuestActivity.this, request, prefill);
                    // Set right after initiate so that the next onResume, when the SDK's UI
                    // returns, finishes this screen.
                    isSDKInitiated = true;
                } else
                    Utility.showAlertDialog(myActivity);
            }

            @Override
            public void onFailure(Call<GrayQuestDetailsModel> call, Throwable t) {
                Utility.showAlertDialog(myActivity);
            }
        });
    }

    /**
     * Non-gateway branch, step one: asks the server to create a payment record for feeBalance,
     * then on success continues to getGrayQuestDetails.
     */
    private void getPayOnlineResult() {
        SharedPreferences myPrefs = getSharedPreferences("", Context.MODE_PRIVATE);
        String OrganisationID = myPrefs.getString("orgnizationIdKey", "0");
        String branchID = myPrefs.getString("BranchIdKey", "0");
        String userID = myPrefs.getString("UseridKey", "0");
        String enrollmentCode = myPrefs.getString("EnrollmentCode", "0");
        // The student id is read as a string here and sent as SID, while the fee header call
        // parsed the same key into an int.
        String studentId = myPrefs.getString("studentEnrollmentIdKey", "0");

        HashMap<String, String> data = new HashMap<>();
        data.put("OrganisationID", OrganisationID);
        data.put("UserId", userID);
        // Always sends 37, matching the paymentGatewayId that the header callback sets for this
        // branch.
        data.put("PaymentGatewayID", String.valueOf(37));
        data.put("SID", studentId);
        data.put("BranchID", branchID);
        data.put("AcademicYearID", academicYearId);
        data.put("TotalBulkPaidAmount", feeBalance);
        data.put("UserName", enrollmentCode);
        data.put("ClassID", classId);
        data.put("apikey", Utility.getSchoolApiKey(this));

        ApiInterface apiInterface = ApiClient.getClient1(getApplicationContext()).create(ApiInterface.class);
        Call<SavingResponseModel> call = apiInterface.PayOnlineBucketPaymentWithOutStatus(data);
        call.enqueue(new Callback<SavingResponseModel>() {
            @Override
            public void onResponse(Call<SavingResponseModel> call, Response<SavingResponseModel> response) {
                if (response != null && response.body() != null) {
                    SavingResponseModel responseModel = response.body();
                    // Status 1 is the only success value; any other status, like a null body,
                    // shows the alert and the SDK is never started.
                    if (responseModel.getStatus() == 1) {
                        // The response's message field carries the new payment record id; every
                        // later status update sends it as OnlinePaymentID.
                        onlinePaymentId = responseModel.getMessage();
                        getGrayQuestDetails();
                    } else
                        Utility.showAlertDialog(myActivity);
                } else
                    Utility.showAlertDialog(myActivity);
            }

            @Override
            public void onFailure(Call<SavingResponseModel> call, Throwable t) {
                Utility.showAlertDialog(myActivity);
            }
        });
    }

    /**
     * Gateway branch entry; reached only from the header callback after paymentGatewayId,
     * feeAccountId and onlinePaymentId are read from the intent.
     */
    private void getOnlinePaymentDetails() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected())
            getOnlinePaymentParameters();
        else
            Toast.makeText(getApplicationContext(), "Check your Network Connection", Toast.LENGTH_SHORT).show();
    }

    private void getOnlinePaymentParameters() {
        ApiInterface apiInterface = ApiClient.getClient1(getApplicationContext()).create(ApiInterface.class);
        final SharedPreferences sharedPreferences = getSharedPreferences("", Context.MODE_PRIVATE);
        String BranchIdKey = sharedPreferences.getString("BranchIdKey", "0");
        String orgIdKey = sharedPreferences.getString("orgnizationIdKey", "0");
        // Looks up the credentials for this specific gateway and fee account, not just for the
        // organisation and branch as getGrayQuestDetails does.
        Call<ArrayList<OnlinePaymentParametersModel>> paymentParametersCall = apiInterface.GetOnlinePaymentParameters(orgIdKey, BranchIdKey, paymentGatewayId, feeAccountId, Utility.getSchoolApiKey(this));
        paymentParametersCall.enqueue(new Callback<ArrayList<OnlinePaymentParametersModel>>() {
            @Override
            public void onResponse(Call<ArrayList<OnlinePaymentParametersModel>> call, Response<ArrayList<OnlinePaymentParametersModel>> response) {
                if (response != null && response.body() != null) {
                    ArrayList<OnlinePaymentParametersModel> list = response.body();
                    // A parameter missing from the list leaves its credential as an empty string,
                    // and the request is still built and sent.
                    String client_id = "", client_secret_key = "", gq_api_key = "";
                    // Parameter names match case-insensitively; if a name appears twice, the later
                    // entry wins. For example, entries Client_Id, client_secret and API_KEY fill
                    // all three auth fields.
                    for (OnlinePaymentParametersModel model : list) {
                        if (model.getParameter().equalsIgnoreCase("Client_Id"))
                            client_id = model.getValue();
                        else if (model.getParameter().equalsIgnoreCase("Client_secret"))
                            client_secret_key = model.getValue();
                        else if (model.getParameter().equalsIgnoreCase("API_KEY"))
                            gq_api_key = model.getValue();
                    }

                    // From here on the request is assembled exactly as in getGrayQuestDetails;
                    // only the source of the three auth values differs, so a change to one builder
                    // must be mirrored in the other.
                    String studentEnrollmentCode = sharedPreferences.getString("EnrollmentCode", "0");
                    String fatherPhoneNo = sharedPreferences.getString("Father_phone", "");
                    JSONObject request = new JSONObject();
                    try {
                        JSONObject auth = new JSONObject();
                        auth.put("client_id", client_id);
                        auth.put("client_secret_key", client_secret_key);
                        auth.put("gq_api_key", gq_api_key);
                        request.put("auth", auth);
                        JSONObject customization = new JSONObject();
                        customization.put("fee_helper_text", "Do not include any charges");
                        customization.put("theme_color", "2C2B6B");
                        request.put("customization", customization);
                        request.put("student_id", studentEnrollmentCode);
                        request.put("env", "live");
                        request.put("customer_number", fatherPhoneNo);
                        JSONObject pp_config = new JSONObject();
                        pp_config.put("slug", "SLUG");
                        request.put("pp_config", pp_config);
                        JSONObject fee_headers = new JSONObject();
                        fee_headers.put("payable_fee_0", feeHeaders.getPayable0());
                        fee_headers.put("payable_fee_1", feeHeaders.getPayable1());
                        fee_headers.put("payable_fee_2", feeHeaders.getPayable2());
                        fee_headers.put("payable_fee_3", feeHeaders.getPayable3());
                        fee_headers.put("payable_fee_4", feeHeaders.getPayable4());
                        fee_headers.put("payable_fee_5", feeHeaders.getPayable5());
                        fee_headers.put("payable_fee_6", feeHeaders.getPayable6());
                        fee_headers.put("payable_fee_7", feeHeaders.getPayable7());
                        fee_headers.put("payable_fee_8", feeHeaders.getPayable8());
                        fee_headers.put("payable_fee_9", feeHeaders.getPayable9());
                        fee_headers.put("payable_fee_10", feeHeaders.getPayable10());
                        fee_headers.put("payable_fee_11", feeHeaders.getPayable11());
                        fee_headers.put("payable_fee_12", feeHeaders.getPayable12());
                        fee_headers.put("payable_fee_13", feeHeaders.getPayable13());
                        fee_headers.put("payable_fee_14", feeHeaders.getPayable14());
                        fee_headers.put("payable_fee_15", feeHeaders.getPayable15());
                        request.put("fee_headers", fee_headers);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    JSONObject prefill = Utility.getGQPrefill(context);
                    GQPaymentSDK.initiate(GrayQuestActivity.this, request, prefill);
                    isSDKInitiated = true;
                } else
                    Utility.showAlertDialog(myActivity);
            }

            @Override
            public void onFailure(Call<ArrayList<OnlinePaymentParametersModel>> call, Throwable t) {
                Utility.showAlertDialog(myActivity);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Once the payment SDK has been launched, returning here closes this screen
        if(isSDKInitiated)
            finish();
    }

    /**
     * Every field read is optional: a missing key keeps its default, so an incomplete response
     * matches neither branch below and reports nothing to the server.
     */
    @Override
    public void onSuccess(JSONObject response) {
        Log.e(TAG, "onSuccess: " + response);
        String applicationCode = "", event = "", type = "";
        boolean status = false;
        try {
            if (response.has("data")) {
                JSONObject data = response.getJSONObject("data");
                if (data.has("application_id"))
                    applicationCode = data.getString("application_id");
                if (data.has("event"))
                    event = data.getString("event");
            }
            if (response.has("type"))
                type = response.getString("type");
            if (response.has("status"))
                status = response.getBoolean("status");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Loan case: type MONTHLY-EMI with status true and a real application id. The literal text
        // "null" is rejected as well as an empty id, so data.application_id "A1" saves a loan
        // application and marks the payment "L".
        if (type.equalsIgnoreCase("MONTHLY-EMI") && status && applicationCode != null && applicationCode.length() > 0 && !applicationCode.equalsIgnoreCase("null")) {
            saveLoanApplication(applicationCode);
            // onlinePaymentId starts as "0", so this test fails only when the intent or the server
            // supplied an empty id.
            if (onlinePaymentId.length() > 0) {
                transactionStatus = "L";
                updateOnlinePaymentStatus(response);
            }
        }
        // Direct payment case: only the captured event reports here, and the status flag decides
        // the result, so status false gives "N". Other direct events cause no update.
        if (type.equalsIgnoreCase("DIRECT") && event.equalsIgnoreCase("dt.payment.captured") && onlinePaymentId.length() > 0) {
            transactionStatus = status ? "Y" : "N";
            updateOnlinePaymentStatus(response);
        }
    }

    /**
     * Any failure is reported to the server and then the screen closes, whatever the event
     * contained.
     */
    @Override
    public void onFailed(JSONObject response) {
        Log.e(TAG, "onFailed: " + response);
        String event = "", type = "";
        try {
            if (response.has("data")) {
                JSONObject data = response.getJSONObject("data");
                if (data.has("event"))
                    event = data.getString("event");
            }
            if (response.has("type"))
                type = response.getString("type");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Only a DIRECT response with event dt.payment.failed and a non-empty payment id is marked
        // "N"; any other failure, including an unparsable one, is sent as "L".
        if (type.equalsIgnoreCase("DIRECT") && event.equalsIgnoreCase("dt.payment.failed") && onlinePaymentId.length() > 0)
            transactionStatus = "N";
        else
            transactionStatus = "L";
        updateOnlinePaymentStatus(response);
        // finish runs right after the update is queued, so the update's callback may fire after
        // this activity has been closed.
        finish();
    }

    @Override
    public void onCancel(JSONObject response) {
        Log.e(TAG, "onCancel: " + response);
        if (isPaymentGateway) {
            if (transactionStatus.equalsIgnoreCase("N")) {
                Intent returnIntent = new Intent(getApplicationContext(), TransactionCancelACtivity.class);
                returnIntent.putExtra("ToActivity", "feedetails");
                returnIntent.putExtra("FromActivity", "PaymentCancel");
                startActivity(returnIntent);
                // NavigationActivity and SelectPaymentGateWayActivity expose static instance
                // fields; each is finished only when set, so the back stack gets cleared without a
                // crash if either screen is gone.
                if (NavigationActivity.mActivityObj != null)
                    NavigationActivity.mActivityObj.finish();
            }
            if (SelectPaymentGateWayActivity.mActivityObj != null)
                SelectPaymentGateWayActivity.mActivityObj.finish();
        }
        finish();
    }

    /**
     * Shared by onSuccess and onFailed; transactionStatus must be assigned before this call
     * because it is read here, not passed in.
     */
    private void updateOnlinePaymentStatus(JSONObject response) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected()) {
            updateOnlinePaymentStatusDetails(response, transactionStatus);
        } else {
            Toast.makeText(context, "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends the raw SDK response, the status letter and the payment ids to the server; the result
     * is only checked for an empty body or a network failure.
     */
    private void updateOnlinePaymentStatusDetails(JSONObject response, String status) {
        SharedPreferences myPrefs = context.getSharedPreferences("", Context.MODE_PRIVATE);
        String OrganisationID = myPrefs.getString("orgnizationIdKey", "0");
        String branchID = myPrefs.getString("BranchIdKey", "0");
        String userID = myPrefs.getString("UseridKey", "0");
        String Message = "";
        String orderId = "", resultNumber = "", resultCode = "";

        // Receipt, response code, order number and message are extracted only for "Y" or "N". An
        // "L" update sends these four fields as empty strings, and the raw response still goes in
        // PaymentResponse.
        if (status.equalsIgnoreCase("Y") || status.equalsIgnoreCase("N")) {
            try {
                if (response.has("data")) {
                    JSONObject data = response.getJSONObject("data");
                    // The field mapping runs across names: application_code goes to
                    // vpc_TxnResponseCode, customer_code to vpc_ReceiptNo, order_code to
                    // vpc_TransactionNo and event to vpc_Message.
                    if (data.has("application_code"))
                        resultCode = data.getString("application_code");
                    if (data.has("customer_code"))
                        resultNumber = data.getString("customer_code");
                    if (data.has("order_code"))
                        orderId = data.getString("order_code");
                    if (data.has("event"))
                        Message = data.getString("event");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        HashMap<String, String> data = new HashMap<>();
        data.put("PaymentGatewayID", String.valueOf(paymentGatewayId));
        data.put("OrganisationID", OrganisationID);
        data.put("BranchID", branchID);
        data.put("UserID", userID);
        data.put("OnlinePaymentID", onlinePaymentId);
        // The full SDK response is sent as its JSON string, so the server receives every field
        // even when the mapped fields above are empty.
        data.put("PaymentResponse", response.toString());
        data.put("TransactionStatus", status);
        data.put("vpc_ReceiptNo", resultNumber);
        data.put("vpc_TxnResponseCode", resultCode);
        data.put("vpc_Message", Message);
        data.put("vpc_TransactionNo", orderId);
        data.put("apikey", Utility.getSchoolApiKey(context));

        ApiInterface apiInterface = ApiClient.getClient1(context).create(ApiInterface.class);
        Call<String> call = apiInterface.UpdateOnlinePaymentStatus(data);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // A body that is present is not inspected, so any non-null reply counts as success
                // with no message to the user.
                if (response == null || response.body() == null)
                    Utility.showAlertDialog(myActivity);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Utility.showAlertDialog(myActivity);
            }
        });
    }

    /**
     * Called from onSuccess before the "L" status update, and both requests are queued
     * independently; neither waits for the other, so they may complete in either order.
     */
    private void saveLoanApplication(final String loanApplicationId) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected()) {
            saveStudentLoanApplication(loanApplicationId);
        } else {
            Toast.makeText(context, "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Records the SDK's application id against the student and enrollment details kept in
     * preferences.
     */
    private void saveStudentLoanApplication(String loanApplicationId) {
        SharedPreferences myPrefs = context.getSharedPreferences("", Context.MODE_PRIVATE);
        String OrganisationID = myPrefs.getString("orgnizationIdKey", "0");
        String branchID = myPrefs.getString("BranchIdKey", "0");
        // The academic year comes from preferences here, not from the AcademicYearId extra that
        // the fee header and payment creation calls use.
        String academicID = myPrefs.getString("academicyearIdKey", "0");
        String userID = myPrefs.getString("UseridKey", "0");
        String branchSectionID = myPrefs.getString("BranchSectionIDKey", "0");
        String studentEnrollmentID = myPrefs.getString("studentEnrollmentIdKey", "0");
        String studentEnrollmentCode = myPrefs.getString("EnrollmentCode", "0");
        String mobileNo = myPrefs.getString("Father_phone", "");

        HashMap<String, String> data = new HashMap<>();
        data.put("application_id", loanApplicationId);
        data.put("OrganisationID", OrganisationID);
        data.put("BranchID", branchID);
        data.put("AcademicYearID", academicID);
        data.put("BranchSectionID", branchSectionID);
        data.put("StudentEnrollmentID", studentEnrollmentID);
        data.put("UserID", userID);
        // The loan amount is the total fee balance from the intent, not the feeBalance sent when
        // the payment record was created.
        data.put("LoanAmount", totalFeeBalance);
        data.put("StudentEnrollmentCode", studentEnrollmentCode);
        data.put("Mobile", mobileNo);
        data.put("apikey", Utility.getSchoolApiKey(context));
        ApiInterface apiInterface = ApiClient.getClient1(context).create(ApiInterface.class);
        Call<SavingResponseModel> call = apiInterface.SaveStudentLoanApplication(data);
        call.enqueue(new Callback<SavingResponseModel>() {
            @Override
            public void onResponse(Call<SavingResponseModel> call, Response<SavingResponseModel> response) {
                // As with the status update, only a missing body or a network failure shows an
                // alert; the returned status is not checked.
                if (response == null || response.body() == null)
                    Utility.showAlertDialog(myActivity);
            }

            @Override
            public void onFailure(Call<SavingResponseModel> call, Throwable t) {
                Utility.showAlertDialog(myActivity);
            }
        });
    }
}
