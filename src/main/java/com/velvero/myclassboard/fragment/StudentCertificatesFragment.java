/*
 * Lists the student's uploaded certificates in a vertical RecyclerView and opens
 * SubmitCertificatesActivity to add more. onActivityCreated reads the enrollment id and related
 * ids from shared preferences, and initializations wires the views and the upload click. The
 * network fetch sits in onResume rather than in setup, so the list reloads on first show and again
 * after returning from the upload screen. getCertificates checks connectivity, and
 * getStudentCertificates runs the asynchronous Retrofit call whose callback chooses between the
 * list and the no-data text.
 */
package com.velvero.myclassboard.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvero.myclassboard.R;
import com.velvero.myclassboard.activity.SubmitCertificatesActivity;
import com.velvero.myclassboard.adapter.StudentCertificatesAdapter;
import com.velvero.myclassboard.model.StudentCertificatesModel;
import com.velvero.myclassboard.services.ApiClient;
import com.velvero.myclassboard.services.ApiInterface;
import com.velvero.myclassboard.utils.TransparentProgressDialog;
import com.velvero.myclassboard.utils.Utility;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StudentCertificatesFragment extends Fragment {
    private static final String TAG = SummativeExamsFragment.class.getName();
    TextView mUploadDocTv;
    private TextView mNoData;
    private String studentEnrollmentId, academicYearId, orgId, branchId;
    private Context context;
    private Activity myActivity;
    private TransparentProgressDialog mProgressbar;
    private RecyclerView mCertificatesRv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_upload_certificates, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Without this call the framework does not invoke onCreateOptionsMenu for this fragment.
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Hides the leave-application action that the host's menu carries while this screen is
        // shown.
        MenuItem item = menu.findItem(R.id.action_apply_total_leaves);
        item.setVisible(false);
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        myActivity = getActivity();
        context = myActivity.getApplicationContext();
        mProgressbar = new TransparentProgressDialog(myActivity, R.drawable.ajax_loader);
        SharedPreferences mSharedPref = context.getSharedPreferences("", Context.MODE_PRIVATE);
        // Each id defaults to "0" when its key is missing, so the later parseInt receives 0
        // instead of null.
        studentEnrollmentId = mSharedPref.getString("studentEnrollmentIdKey", "0");
        academicYearId = mSharedPref.getString("academicyearIdKey", "0");
        orgId = mSharedPref.getString("orgnizationIdKey", "0");
        branchId = mSharedPref.getString("BranchIdKey", "0");
        initializations();
    }

    private void initializations() {
        mUploadDocTv = getView().findViewById(R.id.nuc_tv_upload_docs);
        mNoData = getView().findViewById(R.id.fsptc_tv_nodata);
        mCertificatesRv = getView().findViewById(R.id.nuc_rv_docs);
        // RecyclerView draws nothing until it has a layout manager, so one is set here before any
        // adapter arrives.
        LinearLayoutManager lm = new LinearLayoutManager(context);
        lm.setOrientation(LinearLayoutManager.VERTICAL);
        mCertificatesRv.setLayoutManager(lm);
        mNoData.setVisibility(View.GONE);
        mCertificatesRv.setVisibility(View.GONE);
        // The upload screen is started without expecting a result. The list catches up through the
        // reload in onResume when the user comes back.
        mUploadDocTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(context, SubmitCertificatesActivity.class);
                startActivity(mIntent);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        String usernamekey = context.getSharedPreferences("", Context.MODE_PRIVATE).getString("usernamekey", "");
        // Fetching here rather than in onActivityCreated refreshes the certificates every time the
        // fragment becomes visible again.
        getCertificates();
    }

    private void getCertificates() {
        ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The request goes out only when an active network is available and connected. Otherwise a
        // toast appears and any earlier list stays as it was.
        if (conMgr.getActiveNetworkInfo() != null
                && conMgr.getActiveNetworkInfo().isAvailable()
                && conMgr.getActiveNetworkInfo().isConnected()) {
            getStudentCertificates();
        } else {
            Toast.makeText(context, "Check your Network Connection",
                    Toast.LENGTH_SHORT).show();
        }
    }

    private void getStudentCertificates() {
        // Shows the progress dialog only if it is not already visible, since resumes can start
        // loads back to back.
        if (mProgressbar != null && !mProgressbar.isShowing()) {
            mProgressbar.show();
        }
        ApiInterface mApiInterface = ApiClient.getClient1(context).create(
                ApiInterface.class);
        // The enrollment id must parse as an int; with the "0" default from preferences, the
        // request asks for enrollment 0.
        Call<ArrayList<StudentCertificatesModel>> mCall = mApiInterface.getStudentCertificates(Integer.parseInt(studentEnrollmentId), Utility.getSchoolApiKey(context));
        mCall.enqueue(new Callback<ArrayList<StudentCertificatesModel>>() {
            @Override
            public void onResponse(Call<ArrayList<StudentCertificatesModel>> call, Response<ArrayList<StudentCertificatesModel>> response) {
                if (mProgressbar != null && mProgressbar.isShowing())
                    mProgressbar.dismiss();

                // A null body, which Retrofit returns for non-success HTTP codes, shows the
                // generic alert and keeps the views in their previous state.
                if (response == null || response.body() == null) {
                    Utility.showAlertDialog(myActivity);
                    return;
                }
                ArrayList<StudentCertificatesModel> mCertificates=new ArrayList<>();
                mCertificates = response.body();
                // Each response gets a new adapter on the RecyclerView, replacing whatever the
                // previous resume loaded.
                StudentCertificatesAdapter adapter = new StudentCertificatesAdapter(context, mCertificates);
                mCertificatesRv.setAdapter(adapter);

                // For example, an empty array hides the RecyclerView and shows the no-data text,
                // while any items reverse that.
                if (mCertificates.size() > 0) {
                    mCertificatesRv.setVisibility(View.VISIBLE);
                    mNoData.setVisibility(View.GONE);
                } else {
                    mCertificatesRv.setVisibility(View.GONE);
                    mNoData.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<ArrayList<StudentCertificatesModel>> call, Throwable t) {
                if (mProgressbar != null && mProgressbar.isShowing())
                    mProgressbar.dismiss();
                // Failures reuse the same alert as an empty body, once the dialog is hidden.
                Utility.showAlertDialog(myActivity);

            }
        });
    }
}
