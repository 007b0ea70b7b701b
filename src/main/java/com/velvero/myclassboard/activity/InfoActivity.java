/*
 * Shows the Info screen without a layout file. It builds one centred TextView in code, using the
 * bundled Lato font, and fills it from the app resources, the app version and two school names
 * held in the shared preferences.
 */
package com.velvero.myclassboard.activity;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.velvero.myclassboard.R;
import com.velvero.myclassboard.utils.Constants;
import com.velvero.myclassboard.utils.Utility;

/**
 * The drawer's "Info" page: the app's name and version and the student's school.
 */
public class InfoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Info");
        SharedPreferences mSharedPref = Utility.getSharedPrefs(this);
        TextView infoTxt = new TextView(this);
        infoTxt.setGravity(Gravity.CENTER);
        infoTxt.setTypeface(Typeface.createFromAsset(getAssets(), "Lato-Regular.ttf"));
        // LoginResultHandler writes "OrganisationNameKey" and "branchnameKey" at sign-in. Before
        // any sign-in both default to "", so the lines under the version stay blank.
        infoTxt.setText(getResources().getString(R.string.app_name)
                + "\nVersion " + Constants.getAppCurrentVersion(getApplicationContext())
                + "\n\n" + mSharedPref.getString("OrganisationNameKey", "")
                + "\n" + mSharedPref.getString("branchnameKey", ""));
        setContentView(infoTxt);
    }
}
