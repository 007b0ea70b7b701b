/*
 * Fetches the student's announcements once the fragment's activity is created and lists each one
 * as its title over its date. When the response arrives, it shows either the list or the no-data
 * text. A tap on a row uses the same index into the announcements field to pick the announcement,
 * fetches its details, and shows the message and attachments in a dialog titled with the
 * announcement's title. Each request shows the shared progress dialog and dismisses it when the
 * call succeeds or fails; a failed call or an empty body shows Utility's alert instead. The
 * network is checked before each request, and without a connection only a toast appears.
 */
package com.velvero.myclassboard.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velvero.myclassboard.R;
import com.velvero.myclassboard.adapter.DetailAdapter;
import com.velvero.myclassboard.model.AnnouncementDetailModel;
import com.velvero.myclassboard.model.AnnouncementModelClass;
import com.velvero.myclassboard.model.FilePathModelClass;
import com.velvero.myclassboard.services.ApiClient;
import com.velvero.myclassboard.services.ApiInterface;
import com.velvero.myclassboard.utils.TransparentProgressDialog;
import com.velvero.myclassboard.utils.Utility;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The student's announcements (title and date). Tapping one loads its message and attachments and
 * shows them in a dialog, the attachments through DetailAdapter.
 */
public class AnnouncementsFragment extends Fragment {
    /**
     * Application context, used for preferences, toasts and the API client; activity is kept for
     * the dialogs and adapters.
     */
    private Context context;
    private Activity activity;
    private TransparentProgressDialog mProgressbar;
    private ListView mAnnouncementsLv;
    private TextView mNoData;
    private String studentEnrollmentId;
    /**
     * Starts empty and is replaced by each response body. Row clicks index into it, so it must
     * match the rows given to the list adapter.
     */
    private ArrayList<AnnouncementModelClass> announcements = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.announcements_fragment, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
        context = activity.getApplicationContext();
        mProgressbar = new TransparentProgressDialog(activity, R.drawable.ajax_loader);
        SharedPreferences mSharedPref = Utility.getSharedPrefs(context);
        // Defaults to "0" when unset. The value must hold a number, because Integer.parseInt in
        // getStudentAnnouncements throws otherwise.
        studentEnrollmentId = mSharedPref.getString("studentEnrollmentIdKey", "0");
        mAnnouncementsLv = getView().findViewById(R.id.announcements_lv);
        mNoData = getView().findViewById(R.id.announcements_nodata_tv);
        // Rows exist only after a successful response, and they are built from the same list this
        // listener indexes, so each clicked position maps to its announcement.
        mAnnouncementsLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                getAnnouncementDetails(announcements.get(position));
            }
        });
        // Both stay hidden until the response decides which one to show.
        mAnnouncementsLv.setVisibility(View.GONE);
        mNoData.setVisibility(View.GONE);
        // Without a connection nothing is requested, so both views stay hidden and only the toast
        // shows.
        if (Utility.hasNetworkConnection(context)) {
            getStudentAnnouncements();
        } else {
            Toast.makeText(context, "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }
    }

    private void getStudentAnnouncements() {
        // The isShowing check stops show from being called on a dialog that is already showing.
        if (mProgressbar != null && !mProgressbar.isShowing()) {
            mProgressbar.show();
        }
        ApiInterface mApiInterface = ApiClient.getClient1(context).create(ApiInterface.class);
        Call<ArrayList<AnnouncementModelClass>> mCall = mApiInterface.GetStudentAnnouncements(Integer.parseInt(studentEnrollmentId), Utility.getSchoolApiKey(context));
        mCall.enqueue(new Callback<ArrayList<AnnouncementModelClass>>() {
            @Override
            public void onResponse(Call<ArrayList<AnnouncementModelClass>> call, Response<ArrayList<AnnouncementModelClass>> response) {
                if (mProgressbar != null && mProgressbar.isShowing()) {
                    mProgressbar.dismiss();
                }
                // On a missing body the alert is shown and the views are left as they were, which
                // is hidden on first load.
                if (response == null || response.body() == null) {
                    Utility.showAlertDialog(activity);
                    return;
                }
                announcements = response.body();
                // Each row shows the title with the date under it.
                ArrayList<String> rows = new ArrayList<>();
                for (AnnouncementModelClass announcement : announcements) {
                    rows.add(announcement.getTitle() + "\n" + announcement.getsDate());
                }
                // The adapter is set even for an empty list, replacing any earlier one.
                mAnnouncementsLv.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, rows));
                // An empty list hides the list and shows the no-data text instead.
                if (announcements.size() > 0) {
                    mAnnouncementsLv.setVisibility(View.VISIBLE);
                    mNoData.setVisibility(View.GONE);
                } else {
                    mAnnouncementsLv.setVisibility(View.GONE);
                    mNoData.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<ArrayList<AnnouncementModelClass>> call, Throwable t) {
                if (mProgressbar != null && mProgressbar.isShowing()) {
                    mProgressbar.dismiss();
                }
                Utility.showAlertDialog(activity);
            }
        });
    }

    private void getAnnouncementDetails(final AnnouncementModelClass announcement) {
        // Checked on each tap because the connection may have dropped since the list loaded.
        if (!Utility.hasNetworkConnection(context)) {
            Toast.makeText(context, "Check your Network Connection", Toast.LENGTH_SHORT).show();
            return;
        }
        if (mProgressbar != null && !mProgressbar.isShowing()) {
            mProgressbar.show();
        }
        ApiInterface mApiInterface = ApiClient.getClient1(context).create(ApiInterface.class);
        Call<AnnouncementDetailModel> mCall = mApiInterface.GetAnnouncementDetails(announcement.getAnnouncementId(), Utility.getSchoolApiKey(context));
        mCall.enqueue(new Callback<AnnouncementDetailModel>() {
            @Override
            public void onResponse(Call<AnnouncementDetailModel> call, Response<AnnouncementDetailModel> response) {
                if (mProgressbar != null && mProgressbar.isShowing()) {
                    mProgressbar.dismiss();
                }
                if (response == null || response.body() == null) {
                    Utility.showAlertDialog(activity);
                    return;
                }
                // The dialog title comes from the tapped list item, not from the detail response.
                showAnnouncement(announcement.getTitle(), response.body());
            }

            @Override
            public void onFailure(Call<AnnouncementDetailModel> call, Throwable t) {
                if (mProgressbar != null && mProgressbar.isShowing()) {
                    mProgressbar.dismiss();
                }
                Utility.showAlertDialog(activity);
            }
        });
    }

    private void showAnnouncement(String title, AnnouncementDetailModel detail) {
        // Inflated with no parent because AlertDialog attaches the view through setView.
        View view = LayoutInflater.from(activity).inflate(R.layout.announcements_detail_view, null);
        TextView message = view.findViewById(R.id.announcements_detail_message_tv);
        ListView attachments = view.findViewById(R.id.announcements_detail_attachments_lv);
        // A null description leaves the message view empty; otherwise the text goes through
        // Utility.fromHtml before it is shown.
        if (detail.getDescription() != null) {
            message.setText(Utility.fromHtml(detail.getDescription()));
        }
        // The attachments have the same "FileName"/"FilePath" keys as the rows DetailAdapter
        // shows, so Gson turns one into the other. No attachments stay null, which DetailAdapter
        // shows as no rows.
        Gson gson = new Gson();
        ArrayList<FilePathModelClass> files = gson.fromJson(gson.toJson(detail.getAttachments()),
                new TypeToken<ArrayList<FilePathModelClass>>() {
                }.getType());
        attachments.setAdapter(new DetailAdapter(activity, activity, files, "Announcements"));
        // The OK button has no listener, so tapping it only closes the dialog.
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setView(view)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
