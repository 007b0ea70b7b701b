/*
 * Builds the screen in code, with no layout file: each FIELDS entry becomes one Lato text row of
 * the form "label : value", read from shared preferences. The rows are stacked in a vertical
 * LinearLayout inside a ScrollView, so a long list scrolls. A key that was never stored shows an
 * empty value, as in "Father Phone : ".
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
 * "Parent Details" tab of the profile: the parents' details ProfileTabsActivity cached in
 * shared preferences.
 */
public class ParentDetailsFragment extends Fragment {

    // label, preference key
    private static final String[][] FIELDS = {
            {"Father Name", "Father_name"},
            {"Father Phone", "Father_phone"},
            {"Father Email", "Father_email_id"},
            {"Mother Name", "Mother_name"},
            {"Mother Phone", "Mother_phone"},
            {"Mother Email", "Mother_email_id"},
            {"Email", "ParentEmailIdKey"},
            {"Mobile", "ParentMobileKey"},
            {"Contact Email", "POCEmailIdKey"},
            {"Contact Mobile", "POCMobileKey"},
            {"Address", "Parent_address"}};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        SharedPreferences mSharedPref = Utility.getSharedPrefs(getActivity());
        // The font is loaded from assets each time the view is created; createFromAsset throws
        // when Lato-Regular.ttf is not among the assets.
        Typeface fontLato = Typeface.createFromAsset(getActivity().getAssets(), "Lato-Regular.ttf");
        LinearLayout rows = new LinearLayout(getActivity());
        rows.setOrientation(LinearLayout.VERTICAL);
        // setPadding takes raw pixels, so this inset of 32 is not scaled by screen density.
        rows.setPadding(32, 32, 32, 32);
        // On-screen order is FIELDS order; each entry gives the label first and the preference key
        // second.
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
