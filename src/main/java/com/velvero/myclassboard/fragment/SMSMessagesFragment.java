/*
 * Fetches the SMS messages for the enrolment id stored in preferences and shows them in a list.
 * The fragment sets the visibility of the list and the no-data text itself instead of using a
 * ListView empty view. Setup happens in onActivityCreated, after the inflated view exists, and the
 * request starts only when a network connection is present. A missing body or a failed call shows
 * the generic alert dialog, and the progress dialog is closed on both paths.
 */
package com.velvero.myclassboard.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.velvero.myclassboard.R;
import com.velvero.myclassboard.adapter.SMSMessagesAdapter;
import com.velvero.myclassboard.model.SMSMessagesModel;
import com.velvero.myclassboard.services.ApiClient;
import com.velvero.myclassboard.services.ApiInterface;
import com.velvero.myclassboard.utils.TransparentProgressDialog;
import com.velvero.myclassboard.utils.Utility;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The SMS tab: the SMS the school sent about the student, shown with SMSMessagesAdapter.
 */
public class SMSMessagesFragment extends Fragment {
    private Context context;
    private Activity activity;
    private TransparentProgressDialog mProgressbar;
    private ListView mMessagesLv;
    private TextView mNoData;
    /**
     * Read from "studentEnrollmentIdKey" with a default of "0", and parsed to int when the request
     * is built.
     */
    private String studentEnrollmentId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sms_messages_fragment, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
        // The application context serves toasts, preferences and the API client; the activity is
        // kept for the dialogs and the adapter.
        context = activity.getApplicationContext();
        mProgressbar = new TransparentProgressDialog(activity, R.drawable.ajax_loader);
        SharedPreferences mSharedPref = Utility.getSharedPrefs(context);
        studentEnrollmentId = mSharedPref.getString("studentEnrollmentIdKey", "0");
        mMessagesLv = getView().findViewById(R.id.sms_messages_lv);
        mNoData = getView().findViewById(R.id.sms_messages_nodata_tv);
        // Both stay hidden until the response decides which one to show.
        mMessagesLv.setVisibility(View.GONE);
        mNoData.setVisibility(View.GONE);
        // Offline, both views stay hidden, so the screen is blank apart from the toast.
        if (Utility.hasNetworkConnection(context)) {
            getStudentSMSMessages();
        } else {
            Toast.makeText(context, "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }
    }

    private void getStudentSMSMessages() {
        if (mProgressbar != null && !mProgressbar.isShowing()) {
            mProgressbar.show();
        }
        ApiInterface mApiInterface = ApiClient.getClient1(context).create(ApiInterface.class);
        // Integer.parseInt needs the stored id to be a decimal integer; when none was stored, "0"
        // is sent.
        Call<ArrayList<SMSMessagesModel>> mCall = mApiInterface.GetStudentSMSMessages(Integer.parseInt(studentEnrollmentId), Utility.getSchoolApiKey(context));
        mCall.enqueue(new Callback<ArrayList<SMSMessagesModel>>() {
            @Override
            public void onResponse(Call<ArrayList<SMSMessagesModel>> call, Response<ArrayList<SMSMessagesModel>> response) {
                if (mProgressbar != null && mProgressbar.isShowing()) {
                    mProgressbar.dismiss();
                }
                // A null body, which Retrofit returns for a non-2xx reply, leaves both views
                // hidden and shows the alert.
                if (response == null || response.body() == null) {
                    Utility.showAlertDialog(activity);
                    return;
                }
                ArrayList<SMSMessagesModel> messages = response.body();
                // The adapter opens links with the context it is given, without NEW_TASK, so it gets
                // the activity.
                mMessagesLv.setAdapter(new SMSMessagesAdapter(activity, messages));
                // An empty list hides the list and shows the no-data text instead.
                if (messages.size() > 0) {
                    mMessagesLv.setVisibility(View.VISIBLE);
                    mNoData.setVisibility(View.GONE);
                } else {
                    mMessagesLv.setVisibility(View.GONE);
                    mNoData.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<ArrayList<SMSMessagesModel>> call, Throwable t) {
                if (mProgressbar != null && mProgressbar.isShowing()) {
                    mProgressbar.dismiss();
                }
                // A network or parsing failure also leaves both views hidden.
                Utility.showAlertDialog(activity);
            }
        });
    }
}
