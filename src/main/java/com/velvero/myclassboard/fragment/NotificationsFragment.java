/*
 * Lists the student's notifications from one Retrofit call, optionally filtered by a type passed
 * in the fragment arguments. onCreateView binds the list and its no-data view and, when a network
 * is present, calls getStudentNotifications, which reads the enrollment id from shared preferences
 * and the type from the arguments. Rows of type General go into NotificationsAdapter, which turns
 * each row back into a JSON tree with Gson to read its subject, message and date. A null body or a
 * failed call shows the shared alert. The callbacks and onStop share one progress dialog, and each
 * dismisses it only when it is showing.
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

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.velvero.myclassboard.R;
import com.velvero.myclassboard.model.General;
import com.velvero.myclassboard.services.ApiClient;
import com.velvero.myclassboard.services.ApiInterface;
import com.velvero.myclassboard.utils.TransparentProgressDialog;
import com.velvero.myclassboard.utils.Utility;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The student's notifications: subject, message and date of each. The argument NOTIFICATION_TYPE
 * ("Attendance", "Transport") limits the list to that type; without it every type is listed.
 */
public class NotificationsFragment extends Fragment {
    /**
     * Key under which a caller stores the type string in the arguments bundle; it is read back
     * with getString.
     */
    public static final String NOTIFICATION_TYPE = "NotificationType";
    private Activity activity;
    private Context context;
    private TransparentProgressDialog mProgressbar;
    private ListView mNotificationsLv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notifications, container, false);
        activity = getActivity();
        context = activity.getApplicationContext();
        mProgressbar = new TransparentProgressDialog(activity, R.drawable.loading);
        mNotificationsLv = view.findViewById(R.id.notifications_list);
        mNotificationsLv.setEmptyView(view.findViewById(R.id.notifications_no_data));
        if (Utility.hasNetworkConnection(context)) {
            getStudentNotifications();
        } else {
            Toast.makeText(context, "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }
        return view;
    }

    private void getStudentNotifications() {
        if (mProgressbar != null && !mProgressbar.isShowing()) {
            mProgressbar.show();
        }
        String studentEnrollmentId = Utility.getSharedPrefs(context).getString("studentEnrollmentIdKey", "0");
        // Missing arguments and a missing key both give an empty string, so the two cases send the
        // same request.
        String notificationType = getArguments() != null ? getArguments().getString(NOTIFICATION_TYPE, "") : "";

        ApiInterface apiService = ApiClient.getClient1(context).create(ApiInterface.class);
        apiService.GetStudentNotifications(Integer.parseInt(studentEnrollmentId), notificationType, Utility.getSchoolApiKey(context)).enqueue(new Callback<ArrayList<General>>() {
            @Override
            public void onResponse(Call<ArrayList<General>> call, Response<ArrayList<General>> response) {
                if (mProgressbar != null && mProgressbar.isShowing()) {
                    mProgressbar.dismiss();
                }
                if (response != null && response.body() != null) {
                    // An empty body gives an empty adapter, which makes the list show its no-data
                    // view.
                    mNotificationsLv.setAdapter(new NotificationsAdapter(response.body()));
                } else {
                    Utility.showAlertDialog(activity);
                }
            }

            @Override
            public void onFailure(Call<ArrayList<General>> call, Throwable t) {
                if (mProgressbar != null && mProgressbar.isShowing()) {
                    mProgressbar.dismiss();
                }
                Utility.showAlertDialog(activity);
            }
        });
    }

    @Override
    public void onStop() {
        if (mProgressbar != null && mProgressbar.isShowing()) {
            mProgressbar.dismiss();
        }
        super.onStop();
    }

    /**
     * General has no getters, so a row is read back through Gson under the model's own JSON keys.
     */
    private class NotificationsAdapter extends ArrayAdapter<General> {
        /**
         * One Gson instance per adapter, reused for every row it draws.
         */
        private final Gson gson = new Gson();

        NotificationsAdapter(ArrayList<General> notifications) {
            super(activity, android.R.layout.simple_list_item_2, android.R.id.text1, notifications);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // super.getView reuses or inflates the row; text2 then gets the message on one line
            // and the date text on the line below it.
            View view = super.getView(position, convertView, parent);
            // toJsonTree writes General's fields under the names Gson serializes them with. The
            // keys read below must match those names, and a key that matches nothing reads as
            // empty.
            JsonObject row = gson.toJsonTree(getItem(position)).getAsJsonObject();
            ((TextView) view.findViewById(android.R.id.text1)).setText(field(row, "Subject"));
            ((TextView) view.findViewById(android.R.id.text2)).setText(field(row, "NotificationMessage") + "\n" + field(row, "CreatedDate"));
            return view;
        }

        private String field(JsonObject row, String key) {
            // row.get returns null for an absent key, while a stored JSON null comes back as
            // JsonNull, whose getAsString throws. Checking both makes either case an empty string.
            JsonElement value = row.get(key);
            return value == null || value.isJsonNull() ? "" : value.getAsString();
        }
    }
}
