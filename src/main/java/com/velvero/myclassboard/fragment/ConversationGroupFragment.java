/*
 * Loads the student's conversation groups from the server into a RecyclerView and writes a group's
 * notification switch back to the server. onActivityCreated reads the enrollment and user ids from
 * shared preferences and calls loadGroups, whose response builds a ConversationRecyclerAdapter
 * with this fragment as its listener. A switch change comes back through groupOnItemClick to
 * updateGroupNotificationStatus, which posts the new state and then calls loadGroups again on
 * success and on failure, so the list is rebuilt from what the server holds.
 */
package com.velvero.myclassboard.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvero.myclassboard.R;
import com.velvero.myclassboard.adapter.ConversationRecyclerAdapter;
import com.velvero.myclassboard.interfaces.GroupConversationListener;
import com.velvero.myclassboard.model.GroupsConversationModel;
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
 * The student's conversation groups, shown with ConversationRecyclerAdapter. Flipping a group's
 * switch turns its notifications on or off on the server.
 */
public class ConversationGroupFragment extends Fragment implements GroupConversationListener {
    /**
     * Application context, used for toasts, preferences, network checks and the API client;
     * activity is kept for the progress and alert dialogs, which need a window.
     */
    private Context context;
    private Activity activity;
    private TransparentProgressDialog mProgressbar;
    private RecyclerView mGroupsRv;
    private TextView mNoData;
    /**
     * Both come from preferences as strings with a "0" default; studentEnrollmentId is parsed to
     * int for the group query but sent as a string in the update.
     */
    private String studentEnrollmentId, userId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.conversation_group_fragment, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
        context = activity.getApplicationContext();
        mProgressbar = new TransparentProgressDialog(activity, R.drawable.ajax_loader);
        SharedPreferences mSharedPref = Utility.getSharedPrefs(context);
        studentEnrollmentId = mSharedPref.getString("studentEnrollmentIdKey", "0");
        userId = mSharedPref.getString("UseridKey", "0");
        // getView() is non-null here because onCreateView has already returned the inflated layout
        // before onActivityCreated runs.
        mGroupsRv = getView().findViewById(R.id.conversation_group_rv);
        mNoData = getView().findViewById(R.id.conversation_group_nodata_tv);
        mGroupsRv.setLayoutManager(new LinearLayoutManager(context));
        // Both stay hidden until the response decides which one to show.
        mGroupsRv.setVisibility(View.GONE);
        mNoData.setVisibility(View.GONE);
        loadGroups();
    }

    /**
     * Shows the progress dialog, fetches the groups and swaps in a new adapter; without a network
     * it returns after a toast, leaving both views hidden on a first load or as they were on a
     * reload.
     */
    private void loadGroups() {
        if (!Utility.hasNetworkConnection(context)) {
            Toast.makeText(context, "Check your Network Connection", Toast.LENGTH_SHORT).show();
            return;
        }
        // Guarded so a dialog that is already up is not shown a second time.
        if (mProgressbar != null && !mProgressbar.isShowing()) {
            mProgressbar.show();
        }
        ApiInterface mApiInterface = ApiClient.getClient1(context).create(ApiInterface.class);
        // Integer.parseInt turns the stored id into the int the query takes; the "0" default
        // becomes 0.
        Call<ArrayList<GroupsConversationModel>> mCall = mApiInterface.GetStudentConversationGroups(Integer.parseInt(studentEnrollmentId), Utility.getSchoolApiKey(context));
        mCall.enqueue(new Callback<ArrayList<GroupsConversationModel>>() {
            @Override
            public void onResponse(Call<ArrayList<GroupsConversationModel>> call, Response<ArrayList<GroupsConversationModel>> response) {
                if (mProgressbar != null && mProgressbar.isShowing()) {
                    mProgressbar.dismiss();
                }
                // Retrofit leaves body() null for a non-2xx answer, so server errors land here too
                // and show the alert instead of the list.
                if (response == null || response.body() == null) {
                    Utility.showAlertDialog(activity);
                    return;
                }
                ArrayList<GroupsConversationModel> groups = response.body();
                // The adapter gets this fragment as its GroupConversationListener, which is how
                // switch flips reach groupOnItemClick.
                mGroupsRv.setAdapter(new ConversationRecyclerAdapter(context, groups, ConversationGroupFragment.this));
                // An empty list hides the list and shows the no-data text instead.
                if (groups.size() > 0) {
                    mGroupsRv.setVisibility(View.VISIBLE);
                    mNoData.setVisibility(View.GONE);
                } else {
                    mGroupsRv.setVisibility(View.GONE);
                    mNoData.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<ArrayList<GroupsConversationModel>> call, Throwable t) {
                if (mProgressbar != null && mProgressbar.isShowing()) {
                    mProgressbar.dismiss();
                }
                // A transport failure keeps the views as they were and only shows the alert.
                Utility.showAlertDialog(activity);
            }
        });
    }

    /**
     * Only a switch change (isSwitchChange true) does something; a card tap has no screen to open.
     * Binding a row also sets its switch, which reports the group's own state: only a state that
     * differs from the group's is sent.
     */
    @Override
    public void groupOnItemClick(GroupsConversationModel group, boolean isSwitchChange, boolean isItemSelected) {
        if (isSwitchChange && isItemSelected != group.isNotificationEnabled()) {
            updateGroupNotificationStatus(group, isItemSelected);
        }
    }

    /**
     * Posts the group's new state; no progress dialog is shown for the post itself, only for the
     * reload that follows it.
     */
    private void updateGroupNotificationStatus(GroupsConversationModel group, boolean enabled) {
        if (!Utility.hasNetworkConnection(context)) {
            Toast.makeText(context, "Check your Network Connection", Toast.LENGTH_SHORT).show();
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("StudentEnrollmentID", studentEnrollmentId);
        params.put("UserID", userId);
        params.put("GroupName", group.getGroupName());
        // The flag is sent as "1" for on and "0" for off.
        params.put("IsNotificationEnabled", enabled ? "1" : "0");
        params.put("apikey", Utility.getSchoolApiKey(context));
        ApiInterface mApiInterface = ApiClient.getClient1(context).create(ApiInterface.class);
        Call<String> mCall = mApiInterface.UpdateGroupNotificationStatus(params);
        mCall.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // A null body, as from a non-2xx answer, skips the toast but still reloads.
                if (response.body() != null) {
                    Toast.makeText(context, response.body(), Toast.LENGTH_SHORT).show();
                }
                // Reloading gives every row its group's new state.
                loadGroups();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // The failure message is shown as it comes, and the reload rebuilds each row from
                // the server's state, so the switch shows what the server kept.
                Toast.makeText(context, t.getMessage(), Toast.LENGTH_SHORT).show();
                loadGroups();
            }
        });
    }
}
