/*
 * Lays out the student's cached details in code: FIELDS pairs each label with its
 * shared-preferences key, and each pair becomes one Lato text row "label : value" in a vertical
 * list wrapped in a ScrollView. A key never written shows an empty value, such as "Blood Group :
 * ".
 */
package com.velvero.myclassboard.fragment;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velvero.myclassboard.utils.Utility;

/**
 * "Personal Details" tab of the profile: the student's details ProfileTabsActivity cached in
 * shared preferences.
 */
public class PersonalDetailsFragment extends Fragment {

    // label, preference key
    private static final String[][] FIELDS = {
            {"Name", "Name"},
            {"Admission Number", "Admission_number"},
            {"Date of Birth", "Date_of_birth"},
            {"Class Group", "Class_group"},
            {"Blood Group", "Blood_Group"},
            {"Aadhaar Number", "Aadhar_Number"},
            {"Nearest Location", "Current_Nearest_Location"},
            {"Latitude", "Current_Latitude"},
            {"Longitude", "Current_Longitude"}};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        SharedPreferences mSharedPref = Utility.getSharedPrefs(getActivity());
        // Read from assets on every view creation; a missing Lato-Regular.ttf makes
        // createFromAsset throw.
        Typeface fontLato = Typeface.createFromAsset(getActivity().getAssets(), "Lato-Regular.ttf");
        LinearLayout rows = new LinearLayout(getActivity());
        rows.setOrientation(LinearLayout.VERTICAL);
        // These padding values are pixels, not dp.
        rows.setPadding(32, 32, 32, 32);
        // Rows appear in FIELDS order, with the label at index 0 and the preference key at index 1
        // of each entry.
        for (String[] field : FIELDS) {
            TextView row = new TextView(getActivity());
            row.setTypeface(fontLato);
            row.setPadding(0, 8, 0, 8);
            row.setText(field[0] + " : " + mSharedPref.getString(field[1], ""));
            rows.addView(row);
        }
        ScrollView scrollView = new ScrollView(getActivity());
        scrollView.addView(rows);
        return scrollView;
    }
}
