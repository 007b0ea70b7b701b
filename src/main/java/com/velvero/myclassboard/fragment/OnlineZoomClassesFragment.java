/*
 * Initialises the Zoom SDK with the key and secret given at construction, fetches the student's
 * live classes from the school server, and joins the meeting behind a tapped row. onCreateView
 * wires the list, starts SDK initialisation and then starts the fetch, so both run side by side.
 * An init error only raises a toast, so the list still loads. getLiveClasses swaps in the server's
 * list as both the adapter's data and liveClasses, which keeps row positions matched to the
 * records that joinClass receives. The progress dialog opens for the fetch and closes on its
 * reply, its failure or in onStop.
 */
package com.velvero.myclassboard.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.velvero.myclassboard.R;
import com.velvero.myclassboard.initsdk.InitAuthSDKCallback;
import com.velvero.myclassboard.initsdk.InitAuthSDKHelper;
import com.velvero.myclassboard.joinmeetingonly.JoinMeetingHelper;
import com.velvero.myclassboard.services.ApiClient;
import com.velvero.myclassboard.services.ApiInterface;
import com.velvero.myclassboard.utils.TransparentProgressDialog;
import com.velvero.myclassboard.utils.Utility;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Online classes: initialises the Zoom SDK with the school's credentials, lists the student's
 * live classes, and joins the tapped one under the student's name.
 */
public class OnlineZoomClassesFragment extends Fragment {
    /**
     * Passed unchanged to InitAuthSDKHelper.initSDK; both stay null when the no-argument
     * constructor is used.
     */
    private String sdkKey;
    private String sdkSecret;

    private Activity activity;
    private Context context;
    private TransparentProgressDialog mProgressbar;
    private ListView mClassesLv;
    /**
     * Starts empty and is replaced, never appended to, by each successful fetch; the click
     * listener indexes it by row position.
     */
    private ArrayList<LiveClassModel> liveClasses = new ArrayList<>();

    /**
     * Leaves sdkKey and sdkSecret null, so initSDK receives nulls.
     */
    public OnlineZoomClassesFragment() {
    }

    public OnlineZoomClassesFragment(String sdkKey, String sdkSecret) {
        this.sdkKey = sdkKey;
        this.sdkSecret = sdkSecret;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_online_zoom_classes, container, false);
        activity = getActivity();
        // The application context serves toasts and preferences, while the progress dialog, the
        // alert and the adapter are given the activity.
        context = activity.getApplicationContext();
        mProgressbar = new TransparentProgressDialog(activity, R.drawable.loading);
        mClassesLv = view.findViewById(R.id.online_zoom_classes_list);
        // Until a reply sets an adapter, or when the server returns an empty list, the no-data
        // view is shown in place of the rows.
        mClassesLv.setEmptyView(view.findViewById(R.id.online_zoom_classes_no_data));
        mClassesLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // The position is valid for liveClasses because the adapter was built from that
                // same list object.
                joinClass(liveClasses.get(position));
            }
        });

        // With empty credentials the SDK reports an error and joining fails; the list still shows.
        InitAuthSDKHelper.getInstance().initSDK(activity, new InitAuthSDKCallback() {
            @Override
            public void onZoomSDKInitializeResult(int errorCode, int internalErrorCode) {
                // Only a non-zero code is treated as failure, and it only produces a toast;
                // nothing is retried.
                if (errorCode != 0) {
                    Toast.makeText(context, "Failed to initialize Zoom SDK. Error: " + errorCode, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onZoomAuthIdentityExpired() {
            }
        }, sdkKey, sdkSecret);

        // Offline, nothing is fetched and the list keeps showing its empty view.
        if (Utility.hasNetworkConnection(context)) {
            getLiveClasses();
        } else {
            Toast.makeText(context, "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }
        return view;
    }

    private void getLiveClasses() {
        if (mProgressbar != null && !mProgressbar.isShowing()) {
            mProgressbar.show();
        }
        // A missing id falls back to "0", which parses and is sent as enrolment id 0.
        String studentEnrollmentId = Utility.getSharedPrefs(context).getString("studentEnrollmentIdKey", "0");
        ApiInterface apiService = ApiClient.getClient1(context).create(ApiInterface.class);
        apiService.GetStudentLiveClasses(Integer.parseInt(studentEnrollmentId), Utility.getSchoolApiKey(context)).enqueue(new Callback<ArrayList<LiveClassModel>>() {
            @Override
            public void onResponse(Call<ArrayList<LiveClassModel>> call, Response<ArrayList<LiveClassModel>> response) {
                if (mProgressbar != null && mProgressbar.isShowing()) {
                    mProgressbar.dismiss();
                }
                // Retrofit gives a null body for a non-2xx reply; that case shows the generic
                // alert and leaves the previous list in place.
                if (response != null && response.body() != null) {
                    liveClasses = response.body();
                    mClassesLv.setAdapter(new LiveClassesAdapter(liveClasses));
                } else {
                    Utility.showAlertDialog(activity);
                }
            }

            @Override
            public void onFailure(Call<ArrayList<LiveClassModel>> call, Throwable t) {
                if (mProgressbar != null && mProgressbar.isShowing()) {
                    mProgressbar.dismiss();
                }
                Utility.showAlertDialog(activity);
            }
        });
    }

    private void joinClass(LiveClassModel liveClass) {
        // The display name comes from the "Name" preference and is an empty string when it was
        // never stored.
        String displayName = Utility.getSharedPrefs(context).getString("Name", "");
        // The helper returns an int code; zero is taken as a started join, and any other value is
        // shown in a toast.
        int result = JoinMeetingHelper.getInstance().joinMeetingWithNumber(activity, liveClass.meetingNumber,
                liveClass.meetingPassword, displayName);
        if (result != 0) {
            Toast.makeText(context, "Unable to join the class. Error: " + result, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onStop() {
        // Closes a dialog still open from an unfinished fetch before the fragment stops; the
        // reply's own isShowing check then skips the dismiss.
        if (mProgressbar != null && mProgressbar.isShowing()) {
            mProgressbar.dismiss();
        }
        super.onStop();
    }

    /**
     * Two-line rows: the first line shows subject and topic, the second shows start time and
     * meeting number.
     */
    private class LiveClassesAdapter extends ArrayAdapter<LiveClassModel> {

        LiveClassesAdapter(ArrayList<LiveClassModel> classes) {
            // Naming text1 lets the base getView find a TextView in the two-line layout; getView
            // below then overwrites both lines.
            super(activity, android.R.layout.simple_list_item_2, android.R.id.text1, classes);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            // For subject "Maths", topic "Fractions", start "10:00" and meeting "123", the rows
            // read "Maths - Fractions" and "10:00 | Meeting ID 123".
            LiveClassModel liveClass = getItem(position);
            ((TextView) view.findViewById(android.R.id.text1)).setText(liveClass.subjectName + " - " + liveClass.topic);
            ((TextView) view.findViewById(android.R.id.text2)).setText(liveClass.startTime + " | Meeting ID " + liveClass.meetingNumber);
            return view;
        }
    }

    /**
     * One live class as the server sends it.
     */
    public static class LiveClassModel {
        /**
         * Gson fills these private fields by their JSON names, and the outer fragment reads them
         * directly, as Java allows for a nested class.
         */
        @SerializedName("SubjectName")
        @Expose
        private String subjectName;
        @SerializedName("Topic")
        @Expose
        private String topic;
        @SerializedName("StartTime")
        @Expose
        private String startTime;
        /**
         * Kept as a String and handed as is to joinMeetingWithNumber.
         */
        @SerializedName("MeetingNumber")
        @Expose
        private String meetingNumber;
        @SerializedName("MeetingPassword")
        @Expose
        private String meetingPassword;
    }
}
