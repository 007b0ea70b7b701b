/*
 * Prefills the username from "usernamekey" and checks that it is not empty and that a network is
 * up. It then calls ForgotPassword with the username and shows the server's message in a dialog,
 * whatever that message says. A missing body or a failed call shows the alert dialog.
 */
package com.velvero.myclassboard.activity;

import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.velvero.myclassboard.R;
import com.velvero.myclassboard.model.ForgotPasswordModel;
import com.velvero.myclassboard.services.ApiClient;
import com.velvero.myclassboard.services.ApiInterface;
import com.velvero.myclassboard.utils.Utility;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Asks the school to send a new password for a username, and shows its answer.
 */
public class ForgotPasswordActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        EditText usernameET = findViewById(R.id.forgot_username);
        usernameET.setText(Utility.getSharedPrefs(this).getString("usernamekey", ""));
        findViewById(R.id.forgot_submit).setOnClickListener(v -> {
            // Every space is removed, not only the ends, so "a b " is sent as "ab", and a field of
            // spaces alone counts as empty.
            String username = usernameET.getText().toString().replace(" ", "");
            if (username.length() == 0) {
                Utility.showInfoDialog(this, "Enter Username");
            } else if (!Utility.hasNetworkConnection(this)) {
                Utility.showInfoDialog(this, "Please check your internet connection");
            } else {
                sendForgotPassword(username);
            }
        });
    }

    private void sendForgotPassword(String username) {
        ApiClient.getClient1(this).create(ApiInterface.class).ForgotPassword(username, "YOUR_API_KEY")
                .enqueue(new Callback<ForgotPasswordModel>() {
                    @Override
                    public void onResponse(Call<ForgotPasswordModel> call, Response<ForgotPasswordModel> response) {
                        // Success and refusal both arrive as a body, so the message is shown
                        // either way, and the screen stays open.
                        if (response.body() != null) {
                            Utility.showInfoDialog(ForgotPasswordActivity.this, response.body().getMessage());
                        } else {
                            Utility.showAlertDialog(ForgotPasswordActivity.this);
                        }
                    }

                    @Override
                    public void onFailure(Call<ForgotPasswordModel> call, Throwable t) {
                        Utility.showAlertDialog(ForgotPasswordActivity.this);
                    }
                });
    }
}
