/*
 * Shows the student's current bus route with its pick-up and drop places, plus a button for
 * raising a transport concern. onActivityCreated reads four ids from shared preferences and hides
 * the route block, the no-data text and the button. When a network is present, it then starts two
 * independent requests. The route request fills the labels from the first existing route, or shows
 * the no-data text. The category request stores the category whose name is "transport" and only
 * then reveals the button, whose click handler depends on that stored category. Only the route
 * request drives the progress dialog.
 */
package com.velvero.myclassboard.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.velvero.myclassboard.R;
import com.velvero.myclassboard.activity.SubmitTransportConcernActivity;
import com.velvero.myclassboard.model.ChangeBusRouteModel;
import com.velvero.myclassboard.model.ExistingBusRouteModel;
import com.velvero.myclassboard.model.ParentConcernCategoriesModelClass;
import com.velvero.myclassboard.services.ApiClient;
import com.velvero.myclassboard.services.ApiInterface;
import com.velvero.myclassboard.utils.TransparentProgressDialog;
import com.velvero.myclassboard.utils.Utility;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The student's bus route with its pick-up and drop places, and a button that raises a transport
 * concern (SubmitTransportConcernActivity for the "Transport" concern category).
 */
public class TransportInfoFragment extends Fragment {

    private Activity activity;
    private Context context;
    private TransparentProgressDialog mProgressbar;
    private LinearLayout mRouteLl;
    private TextView mRouteTv, mPickUpTv, mDropTv, mNoDataTv;
    private Button mRaiseConcernBt;
    /**
     * Each id is kept as text with a "0" default and parsed with Integer.parseInt when a request
     * is built, so the stored values must be numeric text.
     */
    private String organisationId, branchId, academicYearId, studentEnrollmentId;
    /**
     * Null until getTransportCategory finds a match. The button stays hidden until then, because
     * its click handler reads this field.
     */
    private ParentConcernCategoriesModelClass transportCategory;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.transport_info_fragment, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
        context = activity.getApplicationContext();
        mProgressbar = new TransparentProgressDialog(activity, R.drawable.ajax_loader);
        SharedPreferences mSharedPref = Utility.getSharedPrefs(context);
        organisationId = mSharedPref.getString("orgnizationIdKey", "0");
        branchId = mSharedPref.getString("BranchIdKey", "0");
        academicYearId = mSharedPref.getString("academicyearIdKey", "0");
        studentEnrollmentId = mSharedPref.getString("studentEnrollmentIdKey", "0");

        mRouteLl = getView().findViewById(R.id.transport_info_route_ll);
        mRouteTv = getView().findViewById(R.id.transport_info_route_tv);
        mPickUpTv = getView().findViewById(R.id.transport_info_pickup_tv);
        mDropTv = getView().findViewById(R.id.transport_info_drop_tv);
        mNoDataTv = getView().findViewById(R.id.transport_info_nodata_tv);
        mRaiseConcernBt = getView().findViewById(R.id.transport_info_raise_concern_bt);
        // Each stays hidden until its answer arrives.
        mRouteLl.setVisibility(View.GONE);
        mNoDataTv.setVisibility(View.GONE);
        mRaiseConcernBt.setVisibility(View.GONE);
        mRaiseConcernBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SubmitTransportConcernActivity.class);
                // transportCategory is set at this point, because the button is made visible only
                // in the same step that assigns it.
                intent.putExtra("ServiceRequestId", transportCategory.getServiceRequestId());
                intent.putExtra("ServiceName", transportCategory.getServiceName());
                startActivity(intent);
            }
        });

        // The two calls are queued one after the other and may answer in either order; each one
        // updates only its own views.
        if (Utility.hasNetworkConnection(context)) {
            getStudentExistingBusRouteDetails();
            getTransportCategory();
        } else {
            Toast.makeText(context, "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }
    }

    private void getStudentExistingBusRouteDetails() {
        if (mProgressbar != null && !mProgressbar.isShowing()) {
            mProgressbar.show();
        }
        ApiInterface mApiInterface = ApiClient.getClient1(context).create(ApiInterface.class);
        // The ids go in this order: academic year, branch, organisation, enrollment.
        Call<ChangeBusRouteModel> mCall = mApiInterface.getStudentExistingBusRouteDetails(Integer.parseInt(academicYearId),
                Integer.parseInt(branchId), Integer.parseInt(organisationId), Integer.parseInt(studentEnrollmentId), Utility.getSchoolApiKey(context));
        mCall.enqueue(new Callback<ChangeBusRouteModel>() {
            @Override
            public void onResponse(Call<ChangeBusRouteModel> call, Response<ChangeBusRouteModel> response) {
                if (mProgressbar != null && mProgressbar.isShowing()) {
                    mProgressbar.dismiss();
                }
                // A missing body shows the alert and leaves the route block and the no-data text
                // both hidden.
                if (response == null || response.body() == null) {
                    Utility.showAlertDialog(activity);
                    return;
                }
                // A student with no route yet gets the no-data text.
                if (response.body().getExistingBusRoutes() != null && response.body().getExistingBusRoutes().size() > 0) {
                    // Only the first existing route is shown; with two routes in the list, the one
                    // at index 1 is ignored.
                    ExistingBusRouteModel route = response.body().getExistingBusRoutes().get(0);
                    mRouteTv.setText("Route: " + route.getBusRouteName());
                    mPickUpTv.setText("Pick-up: " + route.getBusPickupPlace());
                    mDropTv.setText("Drop: " + route.getBusDropPlace());
                    mRouteLl.setVisibility(View.VISIBLE);
                    mNoDataTv.setVisibility(View.GONE);
                } else {
                    mRouteLl.setVisibility(View.GONE);
                    mNoDataTv.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<ChangeBusRouteModel> call, Throwable t) {
                if (mProgressbar != null && mProgressbar.isShowing()) {
                    mProgressbar.dismiss();
                }
                Utility.showAlertDialog(activity);
            }
        });
    }

    /**
     * Finds the top-level concern category named "Transport"; the button shows once it is known.
     */
    private void getTransportCategory() {
        ApiInterface mApiInterface = ApiClient.getClient1(context).create(ApiInterface.class);
        // The organisation, academic year and enrollment ids are parsed the same way as in the
        // route request.
        Call<ArrayList<ParentConcernCategoriesModelClass>> mCall = mApiInterface.getServiceRequestsNewOther(Integer.parseInt(organisationId), 0,
                Integer.parseInt(academicYearId), Integer.parseInt(studentEnrollmentId), Utility.getSchoolApiKey(context));
        mCall.enqueue(new Callback<ArrayList<ParentConcernCategoriesModelClass>>() {
            @Override
            public void onResponse(Call<ArrayList<ParentConcernCategoriesModelClass>> call, Response<ArrayList<ParentConcernCategoriesModelClass>> response) {
                // This request never shows the progress dialog, so there is nothing to dismiss
                // here.
                if (response == null || response.body() == null) {
                    Utility.showAlertDialog(activity);
                    return;
                }
                // The match ignores case, so "Transport" and "TRANSPORT" both count. The loop does
                // not stop at a match, so with two matches the later one is kept; with none, the
                // button stays hidden.
                for (ParentConcernCategoriesModelClass category : response.body()) {
                    if (category.getServiceName().equalsIgnoreCase("transport")) {
                        transportCategory = category;
                        mRaiseConcernBt.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(Call<ArrayList<ParentConcernCategoriesModelClass>> call, Throwable t) {
                // After a failure the button stays hidden, so a concern cannot be raised from this
                // screen.
                Utility.showAlertDialog(activity);
            }
        });
    }
}
