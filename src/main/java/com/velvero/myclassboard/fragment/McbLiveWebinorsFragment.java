/*
 * Shows a student's live-webinar subscription and its webinars through two chained Retrofit calls.
 * onCreateView binds the views and, when a network is present, starts getSubscriberDetails, which
 * reads the enrollment id from shared preferences. The first subscriber in that response fills the
 * header text, and its id drives getWebinors, whose list goes into WebinorsAdapter. Both calls and
 * onStop share one progress dialog, so each step shows it only when hidden and dismisses it only
 * when showing. A null body or a failed call shows the shared alert dialog instead.
 */
package com.velvero.myclassboard.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.velvero.myclassboard.R;
import com.velvero.myclassboard.model.McbLiveSubscriberDetailsModel;
import com.velvero.myclassboard.model.McbLiveWebinorsModel;
import com.velvero.myclassboard.services.ApiClient;
import com.velvero.myclassboard.services.ApiInterface;
import com.velvero.myclassboard.utils.TransparentProgressDialog;
import com.velvero.myclassboard.utils.Utility;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Live webinars: the student's live-class subscription (shown as a header), then the webinars
 * for that subscriber with title, day, type, speaker and whether the subscriber is registered.
 */
public class McbLiveWebinorsFragment extends Fragment {
    private Activity activity;
    private Context context;
    private TransparentProgressDialog mProgressbar;
    private TextView mSubscriberTxt;
    private ListView mWebinorsLv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mcb_live_webinors, container, false);
        activity = getActivity();
        // The toast, the preferences and the API client use the application context, while the
        // progress dialog, alerts and adapters use the activity.
        context = activity.getApplicationContext();
        mProgressbar = new TransparentProgressDialog(activity, R.drawable.loading);
        mSubscriberTxt = view.findViewById(R.id.mcb_live_subscriber);
        mWebinorsLv = view.findViewById(R.id.mcb_live_webinors_list);
        // While no adapter is set, or the adapter has no rows, the list hides itself and shows
        // this no-data view in its place.
        mWebinorsLv.setEmptyView(view.findViewById(R.id.mcb_live_webinors_no_data));
        if (Utility.hasNetworkConnection(context)) {
            getSubscriberDetails();
        } else {
            Toast.makeText(context, "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }
        return view;
    }

    private void getSubscriberDetails() {
        if (mProgressbar != null && !mProgressbar.isShowing()) {
            mProgressbar.show();
        }
        // When no enrollment id has been stored, the default "0" is used and parseInt turns it
        // into 0 for the request.
        String studentEnrollmentId = Utility.getSharedPrefs(context).getString("studentEnrollmentIdKey", "0");
        ApiInterface apiService = ApiClient.getClient1(context).create(ApiInterface.class);
        apiService.GetMcbLiveSubscriberDetails(Integer.parseInt(studentEnrollmentId), Utility.getSchoolApiKey(context)).enqueue(new Callback<ArrayList<McbLiveSubscriberDetailsModel>>() {
            @Override
            public void onResponse(Call<ArrayList<McbLiveSubscriberDetailsModel>> call, Response<ArrayList<McbLiveSubscriberDetailsModel>> response) {
                if (mProgressbar != null && mProgressbar.isShowing()) {
                    mProgressbar.dismiss();
                }
                if (response != null && response.body() != null) {
                    // A student with no subscription gets an empty list and sees no webinars.
                    if (response.body().size() > 0) {
                        // Only the first subscription is used: with two entries, the header shows
                        // the first one's student and school as "Name - School", and webinars load
                        // for its id alone.
                        McbLiveSubscriberDetailsModel subscriber = response.body().get(0);
                        mSubscriberTxt.setText(subscriber.getStudentName() + " - " + subscriber.getSchoolName());
                        // The second request starts only from here, so webinars load only once a
                        // subscriber is known. The dialog was dismissed above and getWebinors
                        // shows it again.
                        getWebinors(subscriber.getSubscriberId());
                    }
                } else {
                    // Retrofit leaves the body null for an unsuccessful HTTP status, so an error
                    // response ends in the generic alert rather than an empty list.
                    Utility.showAlertDialog(activity);
                }
            }

            @Override
            public void onFailure(Call<ArrayList<McbLiveSubscriberDetailsModel>> call, Throwable t) {
                if (mProgressbar != null && mProgressbar.isShowing()) {
                    mProgressbar.dismiss();
                }
                Utility.showAlertDialog(activity);
            }
        });
    }

    private void getWebinors(int subscriberId) {
        if (mProgressbar != null && !mProgressbar.isShowing()) {
            mProgressbar.show();
        }
        ApiInterface apiService = ApiClient.getClient1(context).create(ApiInterface.class);
        apiService.GetMcbLiveWebinors(subscriberId, Utility.getSchoolApiKey(context)).enqueue(new Callback<ArrayList<McbLiveWebinorsModel>>() {
            @Override
            public void onResponse(Call<ArrayList<McbLiveWebinorsModel>> call, Response<ArrayList<McbLiveWebinorsModel>> response) {
                if (mProgressbar != null && mProgressbar.isShowing()) {
                    mProgressbar.dismiss();
                }
                if (response != null && response.body() != null) {
                    // A new adapter replaces any earlier one. An empty body gives an empty
                    // adapter, so the no-data view appears.
                    mWebinorsLv.setAdapter(new WebinorsAdapter(response.body()));
                } else {
                    Utility.showAlertDialog(activity);
                }
            }

            @Override
            public void onFailure(Call<ArrayList<McbLiveWebinorsModel>> call, Throwable t) {
                if (mProgressbar != null && mProgressbar.isShowing()) {
                    mProgressbar.dismiss();
                }
                Utility.showAlertDialog(activity);
            }
        });
    }

    @Override
    public void onStop() {
        // No loading dialog stays on screen after the fragment stops. A callback that arrives
        // later finds the dialog hidden and skips its own dismiss.
        if (mProgressbar != null && mProgressbar.isShowing()) {
            mProgressbar.dismiss();
        }
        super.onStop();
    }

    /**
     * Uses the platform two-line row layout: text1 carries the title and text2 a one-line summary.
     */
    private class WebinorsAdapter extends ArrayAdapter<McbLiveWebinorsModel> {

        WebinorsAdapter(ArrayList<McbLiveWebinorsModel> webinors) {
            super(activity, android.R.layout.simple_list_item_2, android.R.id.text1, webinors);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // super.getView inflates or reuses the row and first writes the item's toString into
            // text1, which the next lines overwrite.
            View view = super.getView(position, convertView, parent);
            // For example, day "Mon", type "Live", speaker "Host" and RegisterStatus 1 give "Mon |
            // Live | Host | Registered"; any other status value leaves off the last part.
            McbLiveWebinorsModel webinor = getItem(position);
            ((TextView) view.findViewById(android.R.id.text1)).setText(webinor.getTitle());
            ((TextView) view.findViewById(android.R.id.text2)).setText(webinor.getDay() + " | " + webinor.getProgramType()
                    + " | " + webinor.getSpeakerName() + (webinor.getRegisterStatus() == 1 ? " | Registered" : ""));
            return view;
        }
    }
}
