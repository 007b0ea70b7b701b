/*
 * Runs the second sign-in step from the login screen's intent extras. Up to four radio buttons are
 * built from the father's and mother's phone and email, masked only in their labels as the
 * MaskEmail and MaskMobile extras ask. "Send OTP" posts the unmasked contact of the checked button
 * to SendLoginOTP, and "Verify" posts the typed code to ValidateLoginOTP. Both requests share the
 * user parameters and one response handler. Only a validation answer whose bit is 1 writes the
 * signed-in flags and moves on.
 */
package com.velvero.myclassboard.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.velvero.myclassboard.R;
import com.velvero.myclassboard.model.ForgotPasswordModel;
import com.velvero.myclassboard.services.ApiClient;
import com.velvero.myclassboard.services.ApiInterface;
import com.velvero.myclassboard.utils.Utility;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The second sign-in factor: the parent picks one of the school's contacts (masked as the login
 * says), gets a one-time password there and enters it. A valid one completes the sign-in.
 */
public class ParentDetailsSelectionForLoginActivity extends AppCompatActivity {
    /**
     * Unmasked contacts in the order their buttons were added, so entry i is the value behind the
     * group's child i; addContact keeps the two in step.
     */
    private final ArrayList<String> contacts = new ArrayList<>();
    private RadioGroup contactsGroup;
    private EditText otpET;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parent_details_selection);
        contactsGroup = findViewById(R.id.pds_contacts);
        otpET = findViewById(R.id.pds_otp);

        Intent intent = getIntent();
        boolean maskEmail = intent.getBooleanExtra("MaskEmail", false);
        boolean maskMobile = intent.getBooleanExtra("MaskMobile", false);
        // These calls fix the button order: father's phone, father's email, mother's phone,
        // mother's email. Empty values are skipped, so fewer buttons may appear.
        addContact(intent.getStringExtra("FatherName"), intent.getStringExtra("FatherPhone"), maskMobile, false);
        addContact(intent.getStringExtra("FatherName"), intent.getStringExtra("FatherEmail"), maskEmail, true);
        addContact(intent.getStringExtra("MotherName"), intent.getStringExtra("MotherPhone"), maskMobile, false);
        addContact(intent.getStringExtra("MotherName"), intent.getStringExtra("MotherEmail"), maskEmail, true);

        findViewById(R.id.pds_send_otp).setOnClickListener(v -> {
            // With nothing checked the checked id is -1, no view is found and the index comes out
            // negative, which the next check catches.
            int index = contactsGroup.indexOfChild(findViewById(contactsGroup.getCheckedRadioButtonId()));
            if (index < 0) {
                Utility.showInfoDialog(this, "Please select where to send the OTP");
            } else {
                HashMap<String, String> params = userParams();
                // The raw contact is sent, not the masked label the parent saw.
                params.put("SendTo", contacts.get(index));
                call(ApiClient.getClient1(this).create(ApiInterface.class).SendLoginOTP(params), false);
            }
        });
        findViewById(R.id.pds_verify_otp).setOnClickListener(v -> {
            if (otpET.getText().length() == 0) {
                Utility.showInfoDialog(this, "Enter OTP");
            } else {
                HashMap<String, String> params = userParams();
                params.put("OTP", otpET.getText().toString());
                call(ApiClient.getClient1(this).create(ApiInterface.class).ValidateLoginOTP(params), true);
            }
        });
    }

    /**
     * Adds a button only for a non-empty contact. A null name drops the "Name: " prefix, so the
     * label is just the contact.
     */
    private void addContact(String name, String contact, boolean mask, boolean isEmail) {
        if (!Utility.isStringHasValue(contact)) {
            return;
        }
        String shown = mask ? (isEmail ? Utility.maskEmail(contact) : Utility.maskPhoneNo(contact)) : contact;
        RadioButton button = new RadioButton(this);
        // Ids run 1 to 4 in adding order, giving the RadioGroup a distinct id for each button.
        button.setId(contacts.size() + 1);
        button.setText((name == null ? "" : name + ": ") + shown);
        contactsGroup.addView(button);
        contacts.add(contact);
    }

    private HashMap<String, String> userParams() {
        HashMap<String, String> params = new HashMap<>();
        // Missing int extras fall back to 0 and are sent as "0".
        params.put("UserID", String.valueOf(getIntent().getIntExtra("UserId", 0)));
        params.put("StudentEnrollmentID", String.valueOf(getIntent().getIntExtra("StudentEnrollmentId", 0)));
        params.put("OrganisationID", String.valueOf(getIntent().getIntExtra("OrgId", 0)));
        params.put("apikey", Utility.getSchoolApiKey(this));
        return params;
    }

    /**
     * A missing body shows the generic alert. On a send, and on a validation whose bit is not 1,
     * the server's message is shown and the parent stays here to retry.
     */
    private void call(Call<ForgotPasswordModel> call, final boolean isValidation) {
        call.enqueue(new Callback<ForgotPasswordModel>() {
            @Override
            public void onResponse(Call<ForgotPasswordModel> call, Response<ForgotPasswordModel> response) {
                ForgotPasswordModel result = response.body();
                if (result == null) {
                    Utility.showAlertDialog(ParentDetailsSelectionForLoginActivity.this);
                } else if (isValidation && result.getBit() == 1) {
                    signedIn();
                } else {
                    Utility.showInfoDialog(ParentDetailsSelectionForLoginActivity.this, result.getMessage());
                }
            }

            @Override
            public void onFailure(Call<ForgotPasswordModel> call, Throwable t) {
                Utility.showAlertDialog(ParentDetailsSelectionForLoginActivity.this);
            }
        });
    }

    /**
     * commit writes the three flags synchronously, so they are stored before the next screen
     * starts. IsChangePassword 1 leads to changing the password first, and any other value leads
     * to the profile; finish drops this screen from the back stack.
     */
    private void signedIn() {
        SharedPreferences.Editor editor = Utility.getSharedPrefs(this).edit();
        editor.putBoolean("isloggedin", true);
        editor.putBoolean("IsValidUser", true);
        editor.putBoolean("flaglogin", true);
        editor.commit();
        if (getIntent().getIntExtra("IsChangePassword", 0) == 1) {
            startActivity(new Intent(getApplicationContext(), ChangePasswordActivity.class));
        } else {
            startActivity(new Intent(getApplicationContext(), ProfileActivity.class));
        }
        finish();
    }
}
