/*
 * Setup runs in onActivityCreated, once the inflated view exists: it reads the organisation,
 * academic-year and enrolment ids from preferences, wires the category clicks, builds the three
 * status tabs and starts the category fetch. onResume and every tab tap call showConcerns, which
 * puts a new StatusWiseParentConcernsFragment for the selected status into the concerns frame, so
 * that list reloads whenever the screen comes back or the status changes. A tab position becomes a
 * server status id through STATUS_IDS.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.velvero.myclassboard.R;
import com.velvero.myclassboard.activity.SubmitTransportConcernActivity;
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
 * Parent concerns: the concern categories (tapping one opens SubmitTransportConcernActivity for
 * it) and, below, the concerns already raised, one tab per status.
 */
public class ParentConcernFormFragment extends Fragment {

    private Activity activity;
    private Context context;
    private TransparentProgressDialog mProgressbar;
    private ListView mCategories;
    private TabLayout mStatusTabs;
    /**
     * Each is read once in onActivityCreated, falls back to "0" when absent, and is parsed to int
     * for the category request.
     */
    private String organisationId, academicYearId, studentEnrollmentId;
    /**
     * Replaced by the server's list on success; the click listener indexes it by the tapped row's
     * position.
     */
    private ArrayList<ParentConcernCategoriesModelClass> concernCategories = new ArrayList<>();
    /**
     * The concern statuses in tab order, with the status ids the server files concerns under.
     */
    private final String[] STATUS_NAMES = {"Open", "In Progress", "Resolved"};
    /**
     * STATUS_IDS runs parallel to STATUS_NAMES: tab i loads status STATUS_IDS[i], so the tab "In
     * Progress" at position 1 loads status 2, and both arrays must keep the same length and order.
     */
    private final int[] STATUS_IDS = {1, 2, 3};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates; views are found later through getView() in onActivityCreated.
        return inflater.inflate(R.layout.parent_concern_form_fragment, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
        context = activity.getApplicationContext();
        mProgressbar = new TransparentProgressDialog(activity, R.drawable.ajax_loader);
        SharedPreferences mSharedPref = Utility.getSharedPrefs(context);
        organisationId = mSharedPref.getString("orgnizationIdKey", "0");
        academicYearId = mSharedPref.getString("academicyearIdKey", "0");
        studentEnrollmentId = mSharedPref.getString("studentEnrollmentIdKey", "0");

        mCategories = getView().findViewById(R.id.parent_concern_form_categories_lv);
        mCategories.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ParentConcernCategoriesModelClass category = concernCategories.get(position);
                Intent intent = new Intent(context, SubmitTransportConcernActivity.class);
                // The two extras carry the chosen category's request id and name to the submit
                // screen.
                intent.putExtra("ServiceRequestId", category.getServiceRequestId());
                intent.putExtra("ServiceName", category.getServiceName());
                startActivity(intent);
            }
        });

        mStatusTabs = getView().findViewById(R.id.parent_concern_form_status_tl);
        // Tabs are added in STATUS_NAMES order, which showConcerns relies on when it turns a
        // position into an id.
        for (String statusName : STATUS_NAMES) {
            mStatusTabs.addTab(mStatusTabs.newTab().setText(statusName));
        }
        // Added after the tabs, so only a tap loads a status here; onResume loads the first one.
        mStatusTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showConcerns(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        if (Utility.hasNetworkConnection(context)) {
            getConcernCategories();
        } else {
            Toast.makeText(context, "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded on every return, so a concern raised meanwhile shows under its status.
        showConcerns(mStatusTabs.getSelectedTabPosition());
    }

    /**
     * Replaces whatever child sits in the concerns frame with a fresh one, so each call reloads
     * from the server; position must lie within STATUS_IDS, from 0 to 2.
     */
    private void showConcerns(int position) {
        getChildFragmentManager().beginTransaction()
                .replace(R.id.parent_concern_form_concerns_fl, new StatusWiseParentConcernsFragment(STATUS_IDS[position]))
                .commit();
    }

    private void getConcernCategories() {
        if (mProgressbar != null && !mProgressbar.isShowing()) {
            mProgressbar.show();
        }
        ApiInterface mApiInterface = ApiClient.getClient1(context).create(ApiInterface.class);
        // Concern type 0 asks for the top-level categories; SubmitTransportConcernActivity then
        // asks for the chosen one's own categories.
        Call<ArrayList<ParentConcernCategoriesModelClass>> mCall = mApiInterface.getServiceRequestsNewOther(Integer.parseInt(organisationId), 0,
                Integer.parseInt(academicYearId), Integer.parseInt(studentEnrollmentId), Utility.getSchoolApiKey(context));
        // Retrofit on Android runs these callbacks on the main thread, so they can update the list
        // directly.
        mCall.enqueue(new Callback<ArrayList<ParentConcernCategoriesModelClass>>() {
            @Override
            public void onResponse(Call<ArrayList<ParentConcernCategoriesModelClass>> call, Response<ArrayList<ParentConcernCategoriesModelClass>> response) {
                if (mProgressbar != null && mProgressbar.isShowing()) {
                    mProgressbar.dismiss();
                }
                // A null body, which Retrofit gives for a non-2xx reply, shows the generic alert
                // and leaves the categories as they were.
                if (response == null || response.body() == null) {
                    Utility.showAlertDialog(activity);
                    return;
                }
                concernCategories = response.body();
                // Rows show each category's toString, and concernCategories is the same list
                // object, so click positions match the shown rows.
                mCategories.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, concernCategories));
            }

            @Override
            public void onFailure(Call<ArrayList<ParentConcernCategoriesModelClass>> call, Throwable t) {
                if (mProgressbar != null && mProgressbar.isShowing()) {
                    mProgressbar.dismiss();
                }
                Utility.showAlertDialog(activity);
            }
        });
    }
}
