/*
 * Shows the students linked to the main account and lets the parent unlink any of them except the
 * main student. onCreateView sets up the list and dialog; onResume calls loadSiblings, which turns
 * each StudentInfoModel into a SiblingsModel in mSiblingsList and sets a new SiblingsListAdapter
 * over it. A remove tap goes straight to onSiblingClick, which posts the unlink through
 * removeSibling and, when the server answers with a body, reloads the list. The main student's ids
 * are read from preferences on each call rather than held in fields.
 */
package com.velvero.myclassboard.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;
import com.velvero.myclassboard.R;
import com.velvero.myclassboard.interfaces.SiblingsListener;
import com.velvero.myclassboard.model.SiblingsModel;
import com.velvero.myclassboard.model.StudentInfoModel;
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
 * The parent's students, loaded as ProfileActivity loads them (getSiblingAccounts with the main
 * student's ids). A sibling's row (not the main student's) has a remove icon; tapping it reaches
 * onSiblingClick, which unlinks that sibling and reloads the list.
 */
public class ManageSiblingsFragment extends Fragment implements SiblingsListener {
    private Activity activity;
    private Context context;
    private SharedPreferences mSharedPref;
    private TransparentProgressDialog mProgressbar;
    private ListView mSiblingsLv;
    private TextView mNoDataTxt;
    /**
     * Final and shared with the adapter: each good answer clears and refills it, then a new
     * adapter is set over it.
     */
    private final ArrayList<SiblingsModel> mSiblingsList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_manage_siblings, container, false);
        activity = getActivity();
        context = activity.getApplicationContext();
        mSharedPref = Utility.getSharedPrefs(context);
        mProgressbar = new TransparentProgressDialog(activity, R.drawable.loader_new);
        mSiblingsLv = view.findViewById(R.id.manage_siblings_list);
        mNoDataTxt = view.findViewById(R.id.manage_siblings_no_data);
        // The no-data text shows whenever the adapter is missing or empty, including before the
        // first answer arrives.
        mSiblingsLv.setEmptyView(mNoDataTxt);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded on every resume, as ProfileActivity does.
        loadSiblings();
    }

    private void loadSiblings() {
        // Without a network nothing is requested and the list keeps its last contents.
        if (Utility.hasNetworkConnection(context)) {
            getSiblingAccounts();
        } else {
            Toast.makeText(context, "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }
    }

    private void getSiblingAccounts() {
        if (mProgressbar != null && !mProgressbar.isShowing()) {
            mProgressbar.show();
        }
        // Missing keys give "0" for both ids, which are sent as strings.
        String mainStudentUserId = mSharedPref.getString("main_user_id", "0");
        String mainStudentEnrollmentId = mSharedPref.getString("main_student_enrollment_id", "0");

        ApiInterface apiService = ApiClient.getClient1(context).create(ApiInterface.class);
        apiService.getSiblingAccounts(mainStudentEnrollmentId, mainStudentUserId, Utility.getSchoolApiKey(context)).enqueue(new Callback<ArrayList<StudentInfoModel>>() {
            @Override
            public void onResponse(Call<ArrayList<StudentInfoModel>> call, Response<ArrayList<StudentInfoModel>> response) {
                if (mProgressbar != null && mProgressbar.isShowing()) {
                    mProgressbar.dismiss();
                }
                if (response != null && response.body() != null) {
                    // Cleared only after a good answer, so a failed reload keeps the previous
                    // rows.
                    mSiblingsList.clear();
                    for (StudentInfoModel student : response.body()) {
                        // Only the fields the row shows are copied from each StudentInfoModel.
                        mSiblingsList.add(new SiblingsModel(student.getStudentEnrollmentId(), student.getFullName(),
                                student.getClassName(), student.getSection(), student.getPhotoUpload()));
                    }
                    // A new adapter also rereads the main student's id from preferences.
                    mSiblingsLv.setAdapter(new SiblingsListAdapter());
                } else {
                    Utility.showAlertDialog(activity);
                }
            }

            @Override
            public void onFailure(Call<ArrayList<StudentInfoModel>> call, Throwable t) {
                if (mProgressbar != null && mProgressbar.isShowing()) {
                    mProgressbar.dismiss();
                }
                Utility.showAlertDialog(activity);
            }
        });
    }

    /**
     * Reached from the adapter's remove icon with no confirmation step; it only checks the network
     * before unlinking.
     */
    @Override
    public void onSiblingClick(SiblingsModel siblingsModel) {
        if (Utility.hasNetworkConnection(context)) {
            removeSibling(siblingsModel.getStudentEnrollmentId());
        } else {
            Toast.makeText(context, "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }
    }

    private void removeSibling(String siblingEnrollmentId) {
        if (mProgressbar != null && !mProgressbar.isShowing()) {
            mProgressbar.show();
        }
        HashMap<String, String> params = new HashMap<>();
        // The link removed is between the main student and the tapped sibling.
        params.put("StudentEnrollmentID", mSharedPref.getString("main_student_enrollment_id", "0"));
        params.put("SiblingStudentEnrollmentID", siblingEnrollmentId);
        params.put("apikey", Utility.getSchoolApiKey(context));

        ApiClient.getClient1(context).create(ApiInterface.class).removeSibling(params).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (mProgressbar != null && mProgressbar.isShowing()) {
                    mProgressbar.dismiss();
                }
                // A null body skips the reload, so the removed row stays until the next resume.
                if (response != null && response.body() != null) {
                    Toast.makeText(context, response.body(), Toast.LENGTH_SHORT).show();
                    loadSiblings();
                } else {
                    Utility.showAlertDialog(activity);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                if (mProgressbar != null && mProgressbar.isShowing()) {
                    mProgressbar.dismiss();
                }
                Utility.showAlertDialog(activity);
            }
        });
    }

    @Override
    public void onStop() {
        // Dismissed so a pending request does not leave the dialog up after the screen is stopped.
        if (mProgressbar != null && mProgressbar.isShowing()) {
            mProgressbar.dismiss();
        }
        super.onStop();
    }

    /**
     * Rows of mSiblingsList: photo, name, "class - section" and, for a sibling, the remove icon.
     */
    private class SiblingsListAdapter extends BaseAdapter {
        /**
         * Read once per adapter; since each load builds a new adapter, it matches preferences at
         * load time.
         */
        private final String mainStudentEnrollmentId = mSharedPref.getString("main_student_enrollment_id", "0");

        @Override
        public int getCount() {
            return mSiblingsList.size();
        }

        @Override
        public Object getItem(int position) {
            return mSiblingsList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions serve as ids; BaseAdapter reports no stable ids, so that is enough.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so every view below is reset on each bind.
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.siblings_list_item, parent, false);
            }
            final SiblingsModel sibling = mSiblingsList.get(position);
            ImageView photo = convertView.findViewById(R.id.sibling_photo);
            TextView name = convertView.findViewById(R.id.sibling_name);
            TextView className = convertView.findViewById(R.id.sibling_class);
            ImageView remove = convertView.findViewById(R.id.sibling_remove);

            name.setText(sibling.getFullName());
            className.setText(sibling.getClassName() + " - " + sibling.getSection());
            // The default image is set in the else branch so a recycled row does not keep another
            // student's photo.
            if (Utility.isStringHasValue(sibling.getPhotoUpload())) {
                Picasso.get().load(sibling.getPhotoUpload()).into(photo);
            } else {
                photo.setImageResource(R.drawable.ic_default_profile);
            }
            // The main student is matched by enrollment id string; every other row gets the icon.
            if (mainStudentEnrollmentId.equals(sibling.getStudentEnrollmentId())) {
                // A recycled sibling row may still carry a click listener, but the icon is gone so
                // it cannot be tapped.
                remove.setVisibility(View.GONE);
            } else {
                remove.setVisibility(View.VISIBLE);
                remove.setOnClickListener(v -> onSiblingClick(sibling));
            }
            return convertView;
        }
    }
}
