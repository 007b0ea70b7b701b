/*
 * Lists the student's kits grouped by academic year. When the year adapter calls buyKit through
 * BuyKits, it fetches the chosen kit's items by vendor and swaps the kit list for the item
 * section. The kit, quantity, year and class set by buyKit are shared by getKitItems, saveKitOrder
 * and payKitOrder, so buyKit must run before an order is placed. SaveSchoolStoreKitOrder returns,
 * with status 1, the transaction id that payKitOrder packs with the amount into the JSON extras of
 * SelectPaymentGateWayActivity. A list dialog picks one of six size charts, each fetched by type
 * and drawn into one reused dialog.
 */
package com.velvero.myclassboard.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.velvero.myclassboard.R;
import com.velvero.myclassboard.adapter.SchoolStoreAcademicYearWiseKitsAdapter;
import com.velvero.myclassboard.adapter.SchoolStoreCatVendorsAdapter;
import com.velvero.myclassboard.interfaces.BuyKits;
import com.velvero.myclassboard.model.AcademicYearWiseKitsModel;
import com.velvero.myclassboard.model.KitWiseModelClass;
import com.velvero.myclassboard.model.SavingResponseModel;
import com.velvero.myclassboard.model.SchoolStoreKitCatVendorsModelClass;
import com.velvero.myclassboard.services.ApiClient;
import com.velvero.myclassboard.services.ApiInterface;
import com.velvero.myclassboard.utils.TransparentProgressDialog;
import com.velvero.myclassboard.utils.Utility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The school store: the student's kits year by year. Buying a kit shows its items vendor by vendor
 * with the cart count; "Proceed to Pay" places the order and pays it through
 * SelectPaymentGateWayActivity with the order's transactionId. "Size Charts" shows the store's
 * size charts.
 */
public class SchoolStoreHomeActivity extends AppCompatActivity implements BuyKits {
    /**
     * Labels of the chart chooser. Their positions are the values showSizeChart switches on, so
     * the order here must match its cases.
     */
    private static final String[] SIZE_CHARTS = {"Shirt", "Pant", "Shoe", "Skirt", "Belt", "Pinafore"};

    private Context context;
    private TransparentProgressDialog mProgressbar;
    private SharedPreferences mSharedPref;
    private ListView mKitYearsLv, mVendorsLv;
    /**
     * mKitsSection holds the year list and mKitSection a kit's items. getKitItems hides the first
     * and shows the second; onBackPressed reverses that.
     */
    private View mKitsSection, mKitSection;
    private TextView mKitNameTxt, mCartCountTxt, mSizeChartNoDataTxt;
    /**
     * Built once in onCreate and refilled for each chart.
     */
    private Dialog mSizeChartDialog;
    private LinearLayout mSizeChartSection;
    /**
     * Kept so buyKit can find the year row that lists a kit.
     */
    private ArrayList<AcademicYearWiseKitsModel> yearWiseKits = new ArrayList<>();
    private KitWiseModelClass selectedKit;
    /**
     * Set by buyKit and read by the later steps. They keep the last kit chosen until another one
     * is bought.
     */
    private int quantity, academicYearId, classId;

    /**
     * Renders one chart's typed rows, letting loadSizeChart handle any size type with one callback
     * shape.
     */
    private interface SizeChart<T> {
        void show(ArrayList<T> sizes);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.school_store_home_activity);
        getSupportActionBar().setTitle("School Store");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        context = getApplicationContext();
        mProgressbar = new TransparentProgressDialog(this, R.drawable.spinner);
        mSharedPref = Utility.getSharedPrefs(context);

        mKitsSection = findViewById(R.id.school_store_kits_section);
        mKitSection = findViewById(R.id.school_store_kit_section);
        mKitYearsLv = findViewById(R.id.school_store_kit_years);
        // The no-kits view appears while the list's adapter has no rows; the vendor list below
        // works the same way.
        mKitYearsLv.setEmptyView(findViewById(R.id.school_store_no_kits));
        mVendorsLv = findViewById(R.id.school_store_vendors);
        mVendorsLv.setEmptyView(findViewById(R.id.school_store_no_items));
        mKitNameTxt = findViewById(R.id.school_store_kit_name);
        mCartCountTxt = findViewById(R.id.school_store_cart_count);
        findViewById(R.id.school_store_size_charts).setOnClickListener(v -> chooseSizeChart());
        findViewById(R.id.school_store_pay).setOnClickListener(v -> saveKitOrder());

        // The section and no-data view looked up from this dialog are the targets every chart is
        // drawn into.
        mSizeChartDialog = new Dialog(this);
        mSizeChartDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mSizeChartDialog.setContentView(R.layout.school_store_size_chart_dialog);
        mSizeChartSection = mSizeChartDialog.findViewById(R.id.school_store_size_chart_section);
        mSizeChartNoDataTxt = mSizeChartDialog.findViewById(R.id.school_store_size_chart_no_data);

        if (Utility.hasNetworkConnection(context)) {
            getAcademicYearWiseKits();
        } else {
            Utility.showInfoDialog(this, "Please check your internet connection");
        }
    }

    /**
     * Builds a new service on each call from the application-context client.
     */
    private ApiInterface getApiService() {
        return ApiClient.getClient1(context).create(ApiInterface.class);
    }

    /**
     * Integer preferences are stored as strings; absent ones give "0" and so 0.
     */
    private int getIntPref(String key) {
        return Integer.parseInt(mSharedPref.getString(key, "0"));
    }

    private void getAcademicYearWiseKits() {
        if (mProgressbar != null && !mProgressbar.isShowing()) {
            mProgressbar.show();
        }
        // Kits are requested by the stored enrollment and branch.
        getApiService().GetAcademicYearWiseKits(getIntPref("studentEnrollmentIdKey"), getIntPref("BranchIdKey"),
                Utility.getSchoolApiKey(context)).enqueue(new Callback<ArrayList<AcademicYearWiseKitsModel>>() {
            @Override
            public void onResponse(Call<ArrayList<AcademicYearWiseKitsModel>> call, Response<ArrayList<AcademicYearWiseKitsModel>> response) {
                if (mProgressbar != null && mProgressbar.isShowing()) {
                    mProgressbar.dismiss();
                }
                if (response != null && response.body() != null) {
                    yearWiseKits = response.body();
                    // The activity goes in as the BuyKits listener, which is how a row's buy
                    // action reaches buyKit.
                    mKitYearsLv.setAdapter(new SchoolStoreAcademicYearWiseKitsAdapter(SchoolStoreHomeActivity.this, yearWiseKits, SchoolStoreHomeActivity.this));
                } else {
                    Utility.showAlertDialog(SchoolStoreHomeActivity.this);
                }
            }

            @Override
            public void onFailure(Call<ArrayList<AcademicYearWiseKitsModel>> call, Throwable t) {
                if (mProgressbar != null && mProgressbar.isShowing()) {
                    mProgressbar.dismiss();
                }
                Utility.showAlertDialog(SchoolStoreHomeActivity.this);
            }
        });
    }

    /**
     * Called from a year row with the kit and the quantity chosen there.
     */
    @Override
    public void buyKit(int position, int Quantity, KitWiseModelClass KitWiseModelClass) {
        selectedKit = KitWiseModelClass;
        quantity = Quantity;
        // The kit's year and class are those of the year row that lists it.
        for (AcademicYearWiseKitsModel year : yearWiseKits) {
            // contains compares with the kit's equals. If the kit is listed under several years,
            // the last match sets the ids; with no match, the ids from the previous kit stay.
            if (year.getKits() != null && year.getKits().contains(selectedKit)) {
                academicYearId = year.getAcademicYearId();
                classId = year.getClassId();
            }
        }
        if (Utility.hasNetworkConnection(context)) {
            getKitItems();
        } else {
            Utility.showInfoDialog(this, "Please check your internet connection");
        }
    }

    private void getKitItems() {
        if (mProgressbar != null && !mProgressbar.isShowing()) {
            mProgressbar.show();
        }
        // Items are fetched for the kit in the year and class found by buyKit.
        getApiService().GetSchoolStoreKitItems(selectedKit.getKitId(), academicYearId, classId, getIntPref("studentEnrollmentIdKey"),
                Utility.getSchoolApiKey(context)).enqueue(new Callback<ArrayList<SchoolStoreKitCatVendorsModelClass>>() {
            @Override
            public void onResponse(Call<ArrayList<SchoolStoreKitCatVendorsModelClass>> call, Response<ArrayList<SchoolStoreKitCatVendorsModelClass>> response) {
                if (mProgressbar != null && mProgressbar.isShowing()) {
                    mProgressbar.dismiss();
                }
                if (response != null && response.body() != null) {
                    ArrayList<SchoolStoreKitCatVendorsModelClass> vendors = response.body();
                    mVendorsLv.setAdapter(new SchoolStoreCatVendorsAdapter(SchoolStoreHomeActivity.this, SchoolStoreHomeActivity.this, vendors, false));
                    // The cart count is recomputed from the fetched vendors.
                    Utility.updateCatVendorCartCount(vendors, mCartCountTxt);
                    // Shows name, quantity and total. For example, a kit priced 1500 bought twice
                    // reads "Kit x 2 : " followed by the currency and the formatted 3000.
                    mKitNameTxt.setText(selectedKit.getKitName() + " x " + quantity + " : " + Utility.getCurrency(context)
                            + Utility.currencyFormat(context, selectedKit.getKitPrice() * quantity));
                    // The sections swap only after a good reply, so a failed fetch leaves the kit
                    // list showing.
                    mKitsSection.setVisibility(View.GONE);
                    mKitSection.setVisibility(View.VISIBLE);
                } else {
                    Utility.showAlertDialog(SchoolStoreHomeActivity.this);
                }
            }

            @Override
            public void onFailure(Call<ArrayList<SchoolStoreKitCatVendorsModelClass>> call, Throwable t) {
                if (mProgressbar != null && mProgressbar.isShowing()) {
                    mProgressbar.dismiss();
                }
                Utility.showAlertDialog(SchoolStoreHomeActivity.this);
            }
        });
    }

    /**
     * The network is checked first, so no progress dialog appears offline.
     */
    private void saveKitOrder() {
        if (!Utility.hasNetworkConnection(context)) {
            Utility.showInfoDialog(this, "Please check your internet connection");
            return;
        }
        if (mProgressbar != null && !mProgressbar.isShowing()) {
            mProgressbar.show();
        }
        // Ids from preferences go as stored strings; year, class, kit and quantity come from the
        // last buyKit.
        HashMap<String, String> params = new HashMap<>();
        params.put("StudentEnrollmentID", mSharedPref.getString("studentEnrollmentIdKey", "0"));
        params.put("UserID", mSharedPref.getString("UseridKey", "0"));
        params.put("OrganisationID", mSharedPref.getString("orgnizationIdKey", "0"));
        params.put("BranchID", mSharedPref.getString("BranchIdKey", "0"));
        params.put("AcademicYearID", String.valueOf(academicYearId));
        params.put("ClassID", String.valueOf(classId));
        params.put("SchoolStoreKitID", String.valueOf(selectedKit.getKitId()));
        params.put("Quantity", String.valueOf(quantity));
        // Price times quantity, the same total that payKitOrder sends on.
        params.put("Amount", String.valueOf(selectedKit.getKitPrice() * quantity));
        params.put("apikey", Utility.getSchoolApiKey(context));

        getApiService().SaveSchoolStoreKitOrder(params).enqueue(new Callback<SavingResponseModel>() {
            @Override
            public void onResponse(Call<SavingResponseModel> call, Response<SavingResponseModel> response) {
                if (mProgressbar != null && mProgressbar.isShowing()) {
                    mProgressbar.dismiss();
                }
                if (response != null && response.body() != null) {
                    // Status 1: the order is placed and Message is its transaction id.
                    if (response.body().getStatus() == 1) {
                        payKitOrder(response.body().getMessage());
                    } else {
                        // Any other status shows the server's message, and no payment starts.
                        Utility.showInfoDialog(SchoolStoreHomeActivity.this, response.body().getMessage());
                    }
                } else {
                    Utility.showAlertDialog(SchoolStoreHomeActivity.this);
                }
            }

            @Override
            public void onFailure(Call<SavingResponseModel> call, Throwable t) {
                if (mProgressbar != null && mProgressbar.isShowing()) {
                    mProgressbar.dismiss();
                }
                Utility.showAlertDialog(SchoolStoreHomeActivity.this);
            }
        });
    }

    /**
     * SelectPaymentGateWayActivity reads the fee account from jsonarray (sent on as dtfeejson) and
     * shows the rows of array as "FeeType-InstallmentName :Balance".
     */
    private void payKitOrder(String transactionId) {
        // Recomputed from the same fields as the order's Amount, so the paid total matches the
        // saved one.
        double amount = selectedKit.getKitPrice() * quantity;
        // feeJson holds one payment row tied to the kit's fee account and the order's transaction
        // id. kitRows holds one display row.
        JSONArray feeJson = new JSONArray();
        JSONArray kitRows = new JSONArray();
        try {
            JSONObject fee = new JSONObject();
            fee.put("FeeAccountID", selectedKit.getFeeAccountId());
            fee.put("TransactionID", transactionId);
            fee.put("PaidAmount", amount);
            feeJson.put(fee);

            JSONObject kitRow = new JSONObject();
            // The kit fills the fee-row fields: its id as installment id, "Qty n" as name, its
            // name as fee type. A kit bought twice at 1500 shows as "Kit-Qty 2 :3000.0", since
            // Balance is the double's string.
            kitRow.put("FeeInstallmentID", selectedKit.getKitId());
            kitRow.put("InstallmentName", "Qty " + quantity);
            kitRow.put("FeeType", selectedKit.getKitName());
            kitRow.put("Balance", String.valueOf(amount));
            // GST is sent as 0 for kit rows.
            kitRow.put("GST", 0);
            kitRows.put(kitRow);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Intent in = new Intent(this, SelectPaymentGateWayActivity.class);
        in.putExtra("transactionId", transactionId);
        // The paying amount and the total balance are the same value, so the whole order is paid
        // at once.
        in.putExtra("payingAmount", String.valueOf(amount));
        in.putExtra("TotalFeeBalance", String.valueOf(amount));
        // All extras are sent as strings.
        in.putExtra("AcademicYearId", String.valueOf(academicYearId));
        in.putExtra("jsonarray", feeJson.toString());
        in.putExtra("array", kitRows.toString());
        startActivity(in);
    }

    private void chooseSizeChart() {
        // which is the tapped position in SIZE_CHARTS.
        new AlertDialog.Builder(this).setTitle("Size Charts").setItems(SIZE_CHARTS, (dialog, which) -> showSizeChart(which)).show();
    }

    /**
     * Each case pairs one size endpoint with the Utility renderer of the same type; an index
     * outside 0 to 5 does nothing. Position 5, "Pinafore", uses the Pinos endpoint and renderer.
     */
    private void showSizeChart(int which) {
        ApiInterface apiService = getApiService();
        int orgId = getIntPref("orgnizationIdKey");
        int branchId = getIntPref("BranchIdKey");
        String apikey = Utility.getSchoolApiKey(context);
        switch (which) {
            case 0:
                loadSizeChart(apiService.GetSchoolStoreShirtSizes(orgId, branchId, apikey),
                        sizes -> Utility.showShirtSizeChart(this, sizes, mSizeChartSection, mSizeChartNoDataTxt, mSizeChartDialog));
                break;
            case 1:
                loadSizeChart(apiService.GetSchoolStorePantSizes(orgId, branchId, apikey),
                        sizes -> Utility.showPantSizeChart(this, sizes, mSizeChartSection, mSizeChartNoDataTxt, mSizeChartDialog));
                break;
            case 2:
                loadSizeChart(apiService.GetSchoolStoreShoeSizes(orgId, branchId, apikey),
                        sizes -> Utility.showShoeSizeChart(this, sizes, mSizeChartSection, mSizeChartNoDataTxt, mSizeChartDialog));
                break;
            case 3:
                loadSizeChart(apiService.GetSchoolStoreSkirtSizes(orgId, branchId, apikey),
                        sizes -> Utility.showSkirtSizeChart(this, sizes, mSizeChartSection, mSizeChartNoDataTxt, mSizeChartDialog));
                break;
            case 4:
                loadSizeChart(apiService.GetSchoolStoreBeltSizes(orgId, branchId, apikey),
                        sizes -> Utility.showBeltSizeChart(this, sizes, mSizeChartSection, mSizeChartNoDataTxt, mSizeChartDialog));
                break;
            case 5:
                loadSizeChart(apiService.GetSchoolStorePinosSizes(orgId, branchId, apikey),
                        sizes -> Utility.showPinosSizeChart(this, sizes, mSizeChartSection, mSizeChartNoDataTxt, mSizeChartDialog));
                break;
        }
    }

    /**
     * Generic over the row type, so each chart's call and renderer are typed together. The network
     * check runs before the call is enqueued, so nothing is sent offline.
     */
    private <T> void loadSizeChart(Call<ArrayList<T>> call, final SizeChart<T> chart) {
        if (!Utility.hasNetworkConnection(context)) {
            Utility.showInfoDialog(this, "Please check your internet connection");
            return;
        }
        if (mProgressbar != null && !mProgressbar.isShowing()) {
            mProgressbar.show();
        }
        call.enqueue(new Callback<ArrayList<T>>() {
            @Override
            public void onResponse(Call<ArrayList<T>> call, Response<ArrayList<T>> response) {
                if (mProgressbar != null && mProgressbar.isShowing()) {
                    mProgressbar.dismiss();
                }
                if (response != null && response.body() != null) {
                    // Utility's charts append their rows, so the previous chart is cleared first.
                    mSizeChartSection.removeAllViews();
                    // The renderer gets the rows together with the section, the no-data view and
                    // the dialog it draws into.
                    chart.show(response.body());
                } else {
                    // A null body shows the generic alert, and no chart is drawn.
                    Utility.showAlertDialog(SchoolStoreHomeActivity.this);
                }
            }

            @Override
            public void onFailure(Call<ArrayList<T>> call, Throwable t) {
                if (mProgressbar != null && mProgressbar.isShowing()) {
                    mProgressbar.dismiss();
                }
                Utility.showAlertDialog(SchoolStoreHomeActivity.this);
            }
        });
    }

    /**
     * The toolbar's up arrow routes here too, so it also steps back from the item section before
     * leaving.
     */
    @Override
    public void onBackPressed() {
        // Back from a kit's items returns to the kits.
        if (mKitSection.getVisibility() == View.VISIBLE) {
            mKitSection.setVisibility(View.GONE);
            mKitsSection.setVisibility(View.VISIBLE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up is handled as back, so both follow the same rules in onBackPressed.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStop() {
        // Dismisses a dialog still showing when the screen stops, for example while a request is
        // pending.
        if (mProgressbar != null && mProgressbar.isShowing())
            mProgressbar.dismiss();
        super.onStop();
    }
}
