/*
 * Shows the parent concerns (service tickets) for one status of the signed-in student. The status
 * id comes in through the constructor and the fragment arguments. Once the activity exists,
 * onActivityCreated reads the user, enrollment and organisation ids from shared preferences.
 * initializations then binds the list and empty-state views, and getServiceRequests checks
 * connectivity before getServiceTicketsRaisings fetches the tickets through an asynchronous
 * Retrofit call. The callback builds a fresh ParentConcernsAdapter and shows either the list or
 * the no-data text, and onResume logs an analytics page event.
 */
package com.velvero.myclassboard.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.velvero.myclassboard.R;
import com.velvero.myclassboard.adapter.ParentConcernsAdapter;
import com.velvero.myclassboard.model.ParentConcernsModelClass;
import com.velvero.myclassboard.services.ApiClient;
import com.velvero.myclassboard.services.ApiInterface;
import com.velvero.myclassboard.utils.TransparentProgressDialog;
import com.velvero.myclassboard.utils.Utility;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StatusWiseParentConcernsFragment extends Fragment {
    private Context context;
    private Activity activity;
    private Typeface mLatoFont;
    private String studentEnrollmentId, userId;
    private TransparentProgressDialog mProgressbar;
    private SharedPreferences mSharedPref;
    private ListView mConcerns;
    private TextView mNoData;
    private ConnectivityManager conMgr;
    private ArrayList<ParentConcernsModelClass> concerns=new ArrayList<>();
    private int statusId;
    private String organisationId;

    /**
     * Stores the status both in the field and in the arguments Bundle, so a copy rebuilt by the
     * system still gets the same status id.
     */
    public StatusWiseParentConcernsFragment(int statusId){
        this.statusId=statusId;
        Bundle args = new Bundle();
        args.putInt("StatusID", statusId);
        setArguments(args);
    }
    /**
     * The system recreates the fragment with this constructor; statusId then comes back from the
     * arguments in onActivityCreated.
     */
    public StatusWiseParentConcernsFragment(){

    }

    /**
     * The view is inflated without attaching it to the container. Its children are looked up later
     * through getView(), which is valid because onActivityCreated runs after onCreateView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(
                R.layout.fragment_status_wise_parent_concerns, container,
                false);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
        context = activity.getApplicationContext();
        mLatoFont = Typeface.createFromAsset(context.getAssets(),
                "Lato-Regular.ttf");
        mProgressbar = new TransparentProgressDialog(activity, R.drawable.ajax_loader);
        mSharedPref = context.getSharedPreferences("", Context.MODE_PRIVATE);
        // The defaults are the fields' current values, which are still null on first creation, so
        // a missing key leaves the id null.
        userId = mSharedPref.getString("UseridKey", userId);
        studentEnrollmentId = mSharedPref.getString("studentEnrollmentIdKey", studentEnrollmentId);
        organisationId = mSharedPref.getString("orgnizationIdKey", organisationId);
        // The arguments value overrides the field, so a fragment built by the no-argument
        // constructor picks up the status saved by the other constructor.
        if (getArguments() != null) {
            statusId = getArguments().getInt("StatusID");
        }
        initializations();
    }

    private void initializations() {
        mConcerns = getView().findViewById(R.id.fsptc_lv_concerns);
        mNoData = getView().findViewById(R.id.fsptc_tv_nodata);
        mNoData.setTypeface(mLatoFont);
        mConcerns.setDividerHeight(0);
        // Both views start hidden, so neither the list nor the "no data" text shows until a
        // response decides which one to display.
        mConcerns.setVisibility(View.GONE);
        mNoData.setVisibility(View.GONE);
        getServiceRequests();
    }

    private void getServiceRequests() {
        // Only an active network that is both available and connected lets the request go out.
        // Otherwise the user sees a toast and both views stay hidden.
        conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conMgr.getActiveNetworkInfo() != null
                && conMgr.getActiveNetworkInfo().isAvailable()
                && conMgr.getActiveNetworkInfo().isConnected()) {
            getServiceTicketsRaisings();
        } else {
            Toast.makeText(context, "Check your Network Connection",
                    Toast.LENGTH_SHORT).show();
        }
    }

    private void getServiceTicketsRaisings() {
        // The isShowing check keeps repeated loads from calling show on a dialog that is already
        // visible.
        if (mProgressbar != null && !mProgressbar.isShowing()) {
            mProgressbar.show();
        }
        ApiInterface mApiInterface = ApiClient.getClient1(context).create(
                ApiInterface.class);
        // Integer.parseInt needs userId and studentEnrollmentId to hold decimal integers and
        // throws NumberFormatException otherwise. statusId is sent as the third query argument,
        // next to the school API key.
        Call<ArrayList<ParentConcernsModelClass>> mCall = mApiInterface.GetServiceTicketsRaisings(Integer.parseInt(userId), Integer.parseInt(studentEnrollmentId), statusId, Utility.getSchoolApiKey(context));
        mCall.enqueue(new Callback<ArrayList<ParentConcernsModelClass>>() {
            @Override
            public void onResponse(Call<ArrayList<ParentConcernsModelClass>> call, Response<ArrayList<ParentConcernsModelClass>> response) {
                // The dialog is dismissed first on every path, so the error return below does not
                // leave it spinning.
                if (mProgressbar != null && mProgressbar.isShowing()) {
                    mProgressbar.dismiss();
                }

                // Retrofit gives a null body for non-success HTTP responses, so these cases end in
                // the alert and leave both views hidden.
                if (response == null || response.body() == null) {
                    Utility.showAlertDialog(activity);

                    return;
                }
                concerns.clear();
                // The list is replaced by the response body, and each response gets a new adapter
                // rather than an update to the old one.
                concerns=response.body();
                ParentConcernsAdapter adapter = new ParentConcernsAdapter(context, concerns);
                mConcerns.setAdapter(adapter);
                // For example, an empty array from the server gives size 0, which hides the list
                // and shows the no-data text.
                if (concerns.size() > 0) {
                    mConcerns.setVisibility(View.VISIBLE);
                    mNoData.setVisibility(View.GONE);
                }else {
                    mConcerns.setVisibility(View.GONE);
                    mNoData.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<ArrayList<ParentConcernsModelClass>> call, Throwable t) {
                // A network or parsing failure takes the same alert path as an empty body, after
                // hiding the dialog.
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
        // Runs on every resume, after onActivityCreated has set context, so each return to this
        // screen logs one event. The user name falls back to an empty string when it is not
        // stored.
        String usernamekey = context.getSharedPreferences("", Context.MODE_PRIVATE).getString("usernamekey", "");
        Bundle bundle = new Bundle();
        bundle.putString("user_name",usernamekey);
        FirebaseAnalytics.getInstance(activity).logEvent("PAGE_STATUS_WISE_CONCERN_FORM",bundle);
    }
}
