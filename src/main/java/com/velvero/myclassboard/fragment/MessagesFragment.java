/*
 * Loads the student's school messages in one Retrofit call and shows them either in a list or,
 * when there are none, in a no-data text. onCreateView only inflates the layout.
 * onActivityCreated, which runs after it, reads the enrollment id from shared preferences, finds
 * both views through getView and starts the request when a network is present. The callback
 * dismisses the progress dialog and shows the shared alert for a null body or a failure. Otherwise
 * it sets the adapter and chooses which of the two views is visible.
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
import com.velvero.myclassboard.adapter.MessagesAdapter;
import com.velvero.myclassboard.model.MessagesModelClass;
import com.velvero.myclassboard.services.ApiClient;
import com.velvero.myclassboard.services.ApiInterface;
import com.velvero.myclassboard.utils.TransparentProgressDialog;
import com.velvero.myclassboard.utils.Utility;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The messages tab: the student's messages from the school, shown with MessagesAdapter.
 */
public class MessagesFragment extends Fragment {
    private Context context;
    private Activity activity;
    private TransparentProgressDialog mProgressbar;
    private ListView mMessagesLv;
    private TextView mNoData;
    /**
     * Kept as the stored text and parsed to an int only when the request is built; it is "0" when
     * nothing has been stored.
     */
    private String studentEnrollmentId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The views are looked up later, in onActivityCreated, because getView returns this layout
        // only after this method has returned it.
        return inflater.inflate(R.layout.messages_fragment, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
        context = activity.getApplicationContext();
        mProgressbar = new TransparentProgressDialog(activity, R.drawable.ajax_loader);
        SharedPreferences mSharedPref = Utility.getSharedPrefs(context);
        studentEnrollmentId = mSharedPref.getString("studentEnrollmentIdKey", "0");
        mMessagesLv = getView().findViewById(R.id.messages_lv);
        mNoData = getView().findViewById(R.id.messages_nodata_tv);
        // Both stay hidden until the response decides which one to show.
        mMessagesLv.setVisibility(View.GONE);
        mNoData.setVisibility(View.GONE);
        if (Utility.hasNetworkConnection(context)) {
            getStudentMessages();
        } else {
            // Offline, neither view is ever made visible, so the screen stays blank apart from the
            // toast.
            Toast.makeText(context, "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }
    }

    private void getStudentMessages() {
        if (mProgressbar != null && !mProgressbar.isShowing()) {
            mProgressbar.show();
        }
        ApiInterface mApiInterface = ApiClient.getClient1(context).create(ApiInterface.class);
        // parseInt turns the default "0" into enrollment id 0 when no id was stored.
        Call<ArrayList<MessagesModelClass>> mCall = mApiInterface.GetStudentMessages(Integer.parseInt(studentEnrollmentId), Utility.getSchoolApiKey(context));
        mCall.enqueue(new Callback<ArrayList<MessagesModelClass>>() {
            @Override
            public void onResponse(Call<ArrayList<MessagesModelClass>> call, Response<ArrayList<MessagesModelClass>> response) {
                if (mProgressbar != null && mProgressbar.isShowing()) {
                    mProgressbar.dismiss();
                }
                if (response == null || response.body() == null) {
                    // Both views stay hidden on this path, so an error leaves only the alert on
                    // screen.
                    Utility.showAlertDialog(activity);
                    return;
                }
                ArrayList<MessagesModelClass> messages = response.body();
                // The adapter is set even for an empty list; only the visibility step below
                // decides what the user sees.
                mMessagesLv.setAdapter(new MessagesAdapter(activity, messages));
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
            public void onFailure(Call<ArrayList<MessagesModelClass>> call, Throwable t) {
                if (mProgressbar != null && mProgressbar.isShowing()) {
                    mProgressbar.dismiss();
                }
                Utility.showAlertDialog(activity);
            }
        });
    }
}
