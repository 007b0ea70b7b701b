/*
 * Loads the pending gate passes for "studentEnrollmentIdKey" into a RecyclerView, showing a
 * no-data text when the list is empty. A tap on a row opens a confirm dialog; Approve posts the
 * pass id, user id, enrollment id and school API key to ApproveStudentGatePass. A status of 1
 * toasts the server's message and reloads the list, while any other status shows that message. One
 * progress dialog covers both requests and is dismissed on each answer or in onStop.
 */
package com.velvero.myclassboard.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvero.myclassboard.R;
import com.velvero.myclassboard.adapter.PendingGatePassRecyclerViewAdapter;
import com.velvero.myclassboard.interfaces.GatePassListener;
import com.velvero.myclassboard.model.SavingResponseModel;
import com.velvero.myclassboard.model.StudentGatePassModel;
import com.velvero.myclassboard.services.ApiClient;
import com.velvero.myclassboard.services.ApiInterface;
import com.velvero.myclassboard.utils.TransparentProgressDialog;
import com.velvero.myclassboard.utils.Utility;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The student's pending gate passes (drawer menu "request_gatePass"). Tapping a pass asks the
 * parent to approve it; the approval goes to the server and the list is reloaded.
 */
public class GatePassTabbedActivity extends AppCompatActivity implements GatePassListener {
    private Context context;
    private TransparentProgressDialog mProgressbar;
    private SharedPreferences mSharedPref;
    private RecyclerView mPendingRv;
    private TextView mNoDataTxt;
    /**
     * Created once with an empty list; each load replaces its rows through updateList.
     */
    private PendingGatePassRecyclerViewAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gate_pass_tabbed_activity);
        getSupportActionBar().setTitle("Gate Pass");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        context = getApplicationContext();
        mProgressbar = new TransparentProgressDialog(this, R.drawable.spinner);
        mSharedPref = Utility.getSharedPrefs(context);

        mNoDataTxt = findViewById(R.id.gate_pass_no_data);
        mPendingRv = findViewById(R.id.gate_pass_pending_list);
        mPendingRv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PendingGatePassRecyclerViewAdapter(this, new ArrayList<StudentGatePassModel>());
        mPendingRv.setAdapter(adapter);
        // The handler reads the tag when the row is tapped, not when it attaches, so a recycled
        // row approves the pass it shows at that moment.
        mPendingRv.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
                // The adapter keeps each row's gate pass as the tag of the row's holidays_view.
                view.setOnClickListener(v -> approveGatePass((StudentGatePassModel) v.findViewById(R.id.holidays_view).getTag()));
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
                // Clearing the listener on detach leaves no handler on rows out of view; the next
                // attach sets a fresh one.
                view.setOnClickListener(null);
            }
        });

        getPendingGatePasses();
    }

    private void getPendingGatePasses() {
        // Without a network nothing is sent, and the list keeps its last content.
        if (!Utility.hasNetworkConnection(context)) {
            Utility.showInfoDialog(this, "Please check your internet connection");
            return;
        }
        if (mProgressbar != null && !mProgressbar.isShowing()) {
            mProgressbar.show();
        }
        // A missing enrollment id sends 0; a stored value that is not an integer makes parseInt
        // throw.
        String studentEnrollmentId = mSharedPref.getString("studentEnrollmentIdKey", "0");
        ApiInterface apiService = ApiClient.getClient1(context).create(ApiInterface.class);
        apiService.GetStudentPendingGatePasses(Integer.parseInt(studentEnrollmentId), Utility.getSchoolApiKey(context)).enqueue(new Callback<ArrayList<StudentGatePassModel>>() {
            @Override
            public void onResponse(Call<ArrayList<StudentGatePassModel>> call, Response<ArrayList<StudentGatePassModel>> response) {
                if (mProgressbar != null && mProgressbar.isShowing()) {
                    mProgressbar.dismiss();
                }
                if (response != null && response.body() != null) {
                    adapter.updateList(response.body());
                    // The text shows only for an empty list: a size of 0 gives VISIBLE, and a size
                    // of 3 gives GONE.
                    mNoDataTxt.setVisibility(response.body().size() > 0 ? View.GONE : View.VISIBLE);
                } else {
                    Utility.showAlertDialog(GatePassTabbedActivity.this);
                }
            }

            @Override
            public void onFailure(Call<ArrayList<StudentGatePassModel>> call, Throwable t) {
                if (mProgressbar != null && mProgressbar.isShowing()) {
                    mProgressbar.dismiss();
                }
                Utility.showAlertDialog(GatePassTabbedActivity.this);
            }
        });
    }

    private void approveGatePass(final StudentGatePassModel gatePass) {
        // Cancel closes the dialog without a request; only Approve sends one.
        new AlertDialog.Builder(this).setMessage("Approve gate pass " + gatePass.getGatePassID() + " ?")
                .setPositiveButton("Approve", (dialog, which) -> saveGatePassApproval(gatePass))
                .setNegativeButton(android.R.string.cancel, null).show();
    }

    private void saveGatePassApproval(StudentGatePassModel gatePass) {
        if (!Utility.hasNetworkConnection(context)) {
            Utility.showInfoDialog(this, "Please check your internet connection");
            return;
        }
        if (mProgressbar != null && !mProgressbar.isShowing()) {
            mProgressbar.show();
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("GatePassID", gatePass.getGatePassID());
        // The user id is read from "UseridKey". Both ids are sent as the strings stored in the
        // prefs, or "0" when missing.
        params.put("UserID", mSharedPref.getString("UseridKey", "0"));
        params.put("StudentEnrollmentID", mSharedPref.getString("studentEnrollmentIdKey", "0"));
        params.put("apikey", Utility.getSchoolApiKey(context));

        ApiClient.getClient1(context).create(ApiInterface.class).ApproveStudentGatePass(params).enqueue(new Callback<SavingResponseModel>() {
            @Override
            public void onResponse(Call<SavingResponseModel> call, Response<SavingResponseModel> response) {
                if (mProgressbar != null && mProgressbar.isShowing()) {
                    mProgressbar.dismiss();
                }
                if (response != null && response.body() != null) {
                    // After status 1, the list is fetched again so it shows the server's current
                    // pending passes.
                    if (response.body().getStatus() == 1) {
                        Toast.makeText(context, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        getPendingGatePasses();
                    } else {
                        // Any other status leaves the list as it was and shows the server's
                        // message.
                        Utility.showInfoDialog(GatePassTabbedActivity.this, response.body().getMessage());
                    }
                } else {
                    Utility.showAlertDialog(GatePassTabbedActivity.this);
                }
            }

            @Override
            public void onFailure(Call<SavingResponseModel> call, Throwable t) {
                if (mProgressbar != null && mProgressbar.isShowing()) {
                    mProgressbar.dismiss();
                }
                Utility.showAlertDialog(GatePassTabbedActivity.this);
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
        // Dismisses the dialog so it does not outlive a stopped screen; callbacks that arrive
        // later find it not showing and skip the dismiss.
        if (mProgressbar != null && mProgressbar.isShowing())
            mProgressbar.dismiss();
        super.onStop();
    }
}
