/*
 * Reads the stored name and enrollment code from the app's shared preferences and shows them
 * centred in one large TextView built in code, with the name above the code.
 */
package com.velvero.myclassboard.activity;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.velvero.myclassboard.utils.Utility;

/**
 * The student's enrollment code, shown as text (no QR or barcode library is in the build).
 */
public class StudentQRAndBarCodeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Enrollment Code");
        SharedPreferences mSharedPref = Utility.getSharedPrefs(this);
        TextView codeTxt = new TextView(this);
        codeTxt.setGravity(Gravity.CENTER);
        codeTxt.setTextSize(24);
        codeTxt.setTypeface(Typeface.createFromAsset(getAssets(), "Lato-Regular.ttf"));
        // A missing key reads as an empty string, so that line shows blank instead of failing.
        codeTxt.setText(mSharedPref.getString("Name", "") + "\n" + mSharedPref.getString("EnrollmentCode", ""));
        setContentView(codeTxt);
    }
}
