/*
 * Checks the three password fields, then posts the user id, old and new password and the school
 * API key to ChangePassword. When the server's bit is 1, the new password replaces "passwordkey"
 * in the shared prefs, the server's message is toasted and the screen closes, first starting
 * ProfileActivity if this is the task's only activity. Any other bit shows the server's message,
 * and a missing body or a failed call shows the alert dialog.
 */
package com.velvero.myclassboard.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.velvero.myclassboard.R;
import com.velvero.myclassboard.model.ForgotPasswordModel;
import com.velvero.myclassboard.services.ApiClient;
import com.velvero.myclassboard.services.ApiInterface;
import com.velvero.myclassboard.utils.Utility;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Changes the signed-in parent's password. Opened as the only screen (an expired password), it
 * goes on to the student list afterwards.
 */
public class ChangePasswordActivity extends AppCompatActivity {
    private EditText oldPasswordET, newPasswordET, confirmPasswordET;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        oldPasswordET = findViewById(R.id.old_password);
        newPasswordET = findViewById(R.id.new_password);
        confirmPasswordET = findViewById(R.id.confirm_password);
        findViewById(R.id.change_password_submit).setOnClickListener(v -> {
            String newPassword = newPasswordET.getText().toString();
            // Empty fields are reported before a mismatch. Nothing is trimmed, so "ab" and "ab "
            // count as different.
            if (oldPasswordET.getText().length() == 0 || newPassword.length() == 0) {
                Utility.showInfoDialog(this, "Enter Password");
            } else if (!newPassword.equals(confirmPasswordET.getText().toString())) {
                Utility.showInfoDialog(this, "Passwords do not match");
            } else {
                changePassword(oldPasswordET.getText().toString(), newPassword);
            }
        });
    }

    private void changePassword(String oldPassword, final String newPassword) {
        HashMap<String, String> params = new HashMap<>();
        // The user id is read as a string from "main_user_id"; "0" is sent when it is absent.
        params.put("UserID", Utility.getSharedPrefs(this).getString("main_user_id", "0"));
        params.put("OldPassword", oldPassword);
        params.put("NewPassword", newPassword);
        params.put("apikey", Utility.getSchoolApiKey(this));
        ApiClient.getClient1(this).create(ApiInterface.class).ChangePassword(params)
                .enqueue(new Callback<ForgotPasswordModel>() {
                    @Override
                    public void onResponse(Call<ForgotPasswordModel> call, Response<ForgotPasswordModel> response) {
                        ForgotPasswordModel result = response.body();
                        if (result == null) {
                            Utility.showAlertDialog(ChangePasswordActivity.this);
                        } else if (result.getBit() == 1) {
                            Utility.getSharedPrefs(ChangePasswordActivity.this).edit().putString("passwordkey", newPassword).commit();
                            Toast.makeText(getApplicationContext(), result.getMessage(), Toast.LENGTH_SHORT).show();
                            // As task root, finishing alone would leave the task empty, so
                            // ProfileActivity is started first; otherwise finish() returns to the
                            // screen that opened this one.
                            if (isTaskRoot()) {
                                startActivity(new Intent(getApplicationContext(), ProfileActivity.class));
                            }
                            finish();
                        } else {
                            Utility.showInfoDialog(ChangePasswordActivity.this, result.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Call<ForgotPasswordModel> call, Throwable t) {
                        Utility.showAlertDialog(ChangePasswordActivity.this);
                    }
                });
    }
}
