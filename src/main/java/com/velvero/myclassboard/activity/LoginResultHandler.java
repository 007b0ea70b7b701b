/*
 * Acts as the Retrofit callback for a login call and dismisses the caller's progress dialog on
 * every outcome. onResponse unwraps LoginResponseWithUrl into LoginResponse and then into
 * LoginModel, and branches on the status. When sign-in goes on, it writes the whole session to the
 * shared preferences with one commit and calls onSignedIn. moveToNextPage then picks the next
 * screen, finishes LauncherActivity if it is open and finishes the calling activity. One editor is
 * shared by both writes.
 */
package com.velvero.myclassboard.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.velvero.myclassboard.model.LoginModel;
import com.velvero.myclassboard.model.LoginResponse;
import com.velvero.myclassboard.model.LoginResponseWithUrl;
import com.velvero.myclassboard.utils.TransparentProgressDialog;
import com.velvero.myclassboard.utils.Utility;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles a sign-in answer (OpenID in TokenActivity, or username and password): status 0 shows
 * the server's message (and signs out of OpenID), -1 asks for an upgrade, 2 shows the message
 * and goes on; going on stores the session and opens the OTP, password-expired or student screen
 * (the theme-2 home when the login's ThemeID is 2).
 * userGUID is the OpenID subject, null for a password sign-in.
 */
public class LoginResultHandler implements Callback<LoginResponseWithUrl> {
    private final Activity activity;
    private final Context context;
    private final TransparentProgressDialog mProgressbar;
    /**
     * Stored as-is under "user_guid_key", so a password sign-in stores null there. Whether it is
     * set also decides if status 0 signs out of OpenID.
     */
    private final String userGUID;
    /**
     * Created once per handler. Each commit writes everything put since the last one, so the
     * session write and the later flags in moveToNextPage share it.
     */
    private final SharedPreferences.Editor mEditor;
    /**
     * Built from the running package name, so the upgrade prompt opens this app's own store
     * listing.
     */
    private final String playstoreURL;

    public LoginResultHandler(Activity activity, TransparentProgressDialog progressbar, String userGUID) {
        this.activity = activity;
        this.context = activity.getApplicationContext();
        this.mProgressbar = progressbar;
        this.userGUID = userGUID;
        this.mEditor = Utility.getSharedPrefs(activity).edit();
        this.playstoreURL = "https://play.google.com/store/apps/details?id=" + activity.getPackageName();
    }

    /** Called once the session is stored, before the next screen opens. */
    protected void onSignedIn() {
    }

    @Override
    public void onResponse(Call<LoginResponseWithUrl> call, Response<LoginResponseWithUrl> response) {
        if (mProgressbar != null && mProgressbar.isShowing()) {
            mProgressbar.dismiss();
        }

        // A null response or body, such as a non-2xx answer, falls to the generic alert at the
        // end.
        if (response != null && response.body() != null) {
            LoginResponseWithUrl loginResponseWithUrl = response.body();
            LoginResponse loginResponse = loginResponseWithUrl.getData();

            final int resultCode = loginResponse.getStatus();
            String message = loginResponse.getMessage();

            // Status 0 stores nothing. Only an OpenID sign-in, where userGUID is set, is signed
            // out again.
            if(resultCode == 0){
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                if (userGUID != null)
                    Utility.signOut(context,activity);
                return;
            }else if(resultCode == -1 ){

                // The dialog cannot be cancelled, so the only way out is OK. OK finishes the
                // activity whether or not the store page opened.
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(activity, 2131952016));
                alertDialogBuilder.setMessage("There is newer version of this application available, click OK to upgrade now?. If your play store not showing any update please clear cache of play store and check again.")
                        .setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(playstoreURL));
                                        // Without this check, startActivity would throw
                                        // ActivityNotFoundException on a device with no app able
                                        // to view the link.
                                        if (browserIntent.resolveActivity(activity.getPackageManager()) != null) {
                                            activity.startActivity(browserIntent);
                                        }
                                        activity.finish();
                                    }
                                }).setCancelable(false);

                alertDialogBuilder.create().show();

                return;
            }else {
                // Every status other than 0 and -1 reaches here, not only 2. A null LoginModel
                // stores nothing and leaves the screen as it is, with the dialog already
                // dismissed.
                LoginModel loginModel = loginResponse.getData();

                if (loginModel != null) {

                    Bundle params = new Bundle();
                    params.putString("user_name",loginModel.getUsername());
                    FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
                    firebaseAnalytics.logEvent("EVENT_USER_LOGIN", params);

                    String ablyApiKey = loginModel.getAblyApiKey();
                    // A missing Ably key is stored as "", while every other value below is stored
                    // as the server sent it.
                    if (ablyApiKey == null){
                        ablyApiKey = "";
                    }
                    String schoolApiKey = loginModel.getSchoolApiKey();

                    int userId = loginModel.getUserId();
                    int studentEnrollmentId = loginModel.getStudentEnrollmentId();

                    mEditor.putString("AblyApiKey", ablyApiKey);
                    mEditor.putString("user_guid_key", userGUID);
                    mEditor.putString("usernamekey", loginModel.getUsername());
                    mEditor.putString("passwordkey", loginModel.getPassword());

                    // The user and enrollment ids go under two key pairs, the current ones and the
                    // "main_" ones, both set to the same values at sign-in.
                    mEditor.putString("UseridKey", String.valueOf(userId));
                    mEditor.putString("studentEnrollmentIdKey", String.valueOf(studentEnrollmentId));

                    mEditor.putString("main_user_id", String.valueOf(userId));
                    mEditor.putString("main_student_enrollment_id", String.valueOf(studentEnrollmentId));

                    mEditor.putString("OrganisationNameKey", loginModel.getOrgName());
                    mEditor.putString("BranchLogo", String.valueOf(loginModel.getBranchLogoPath()));

                    mEditor.putString("OAuthToken", loginModel.getoAuthToken());

                    mEditor.putString("SchoolApiKey", schoolApiKey);

                    mEditor.putInt("CurrencyDecimalValue", loginModel.getCurrencyDecimalValue());

                    int organisationId = loginModel.getOrgId();
                    int userTypeId = loginModel.getUserTypeId();

                    mEditor.putInt("MainOrganisationId", organisationId);
                    // The organisation id is stored both as an int and as a string. Screens such
                    // as LearningSubjectContentActivity read the string form and parse it.
                    mEditor.putString("orgnizationIdKey", String.valueOf(organisationId));
                    mEditor.putInt("MainUserTypeId", userTypeId);
                    mEditor.putString("BranchIdKey", String.valueOf(loginModel.getBranchId()));
                    mEditor.putString("branchnameKey", loginModel.getBranchName());
                    mEditor.putString("UserTypeIdKey", String.valueOf(userTypeId));

                    boolean isOTPSecurityEnabled = loginModel.isOTPSecurityEnabled();
                    boolean isMaskEmail = loginModel.isMaskEmail();
                    boolean isMaskMobile = loginModel.isMaskMobile();

                    mEditor.putBoolean("MaskEmail", isMaskEmail);
                    mEditor.putBoolean("MaskMobile", isMaskMobile);

                    // The two server URLs come from the outer wrapper, not from LoginModel.
                    mEditor.putString("DatabaseURL", loginResponseWithUrl.getAppUrl());
                    mEditor.putString("RestApiURL", loginResponseWithUrl.getApiUrl());

                    // commit writes synchronously, so onSignedIn and the next screen already see
                    // the stored session.
                    mEditor.commit();
                    // Runs before the status-2 dialog appears, so the hook fires even while
                    // navigation still waits for Ok.
                    onSignedIn();


                    final int isChnagePassword = loginModel.getIsChangePassword();
                    final String dueDate = loginModel.getLastDate();

                    // Status 2 shows the server's message in a non-cancellable alert, and
                    // navigation waits for Ok. Any other status here moves on at once.
                    if (resultCode == 2) {
                        new AlertDialog.Builder(activity)
                                .setMessage(message)
                                .setCancelable(false)
                                .setTitle("Alert")
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .setPositiveButton("Ok",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.cancel();

                                                moveToNextPage(isOTPSecurityEnabled, isChnagePassword, loginModel, organisationId, isMaskEmail, isMaskMobile);
                                            }
                                        }).show();
                    } else {
                        moveToNextPage(isOTPSecurityEnabled, isChnagePassword, loginModel, organisationId, isMaskEmail, isMaskMobile);
                    }
                }
            }
        }else{
            Utility.showAlertDialog(activity);
        }
    }

    @Override
    public void onFailure(Call<LoginResponseWithUrl> call, Throwable t) {
        // Network or parsing failures get the same alert as an empty answer; nothing is stored.
        if (mProgressbar != null && mProgressbar.isShowing()) {
            mProgressbar.dismiss();
        }
        Utility.showAlertDialog(activity);
    }

    private void moveToNextPage(boolean isOTPSecurityEnabled, int isChangePassword, LoginModel loginModel,
                                int organisationId, boolean isMaskEmail, boolean isMaskMobile) {

        // Closes the sign-in screen on every path, so Back cannot return to it after sign-in.
        if(LauncherActivity.activity != null) {
            LauncherActivity.activity.finish();
        }
        // With OTP security the user is marked not yet valid and "isloggedin" is left unset. The
        // parent contacts, ids, mask flags and IsChangePassword go on to the parent-selection
        // screen.
        if (isOTPSecurityEnabled) {
            mEditor.putBoolean("IsValidUser", false);
            mEditor.commit();

            Intent loginIntent = new Intent(context, ParentDetailsSelectionForLoginActivity.class);
            loginIntent.putExtra("FatherName", loginModel.getFatherName());
            loginIntent.putExtra("FatherPhone", loginModel.getFatherPhone());
            loginIntent.putExtra("FatherEmail", loginModel.getFatherEmail());
            loginIntent.putExtra("MotherName", loginModel.getMotherName());
            loginIntent.putExtra("MotherPhone", loginModel.getMotherPhone());
            loginIntent.putExtra("MotherEmail", loginModel.getMotherEmail());
            loginIntent.putExtra("UserId", loginModel.getUserId());
            loginIntent.putExtra("StudentEnrollmentId", loginModel.getStudentEnrollmentId());
            loginIntent.putExtra("OrgId", organisationId);
            loginIntent.putExtra("IsChangePassword", isChangePassword);

            loginIntent.putExtra("MaskEmail", isMaskEmail);
            loginIntent.putExtra("MaskMobile", isMaskMobile);

            activity.startActivity(loginIntent);
            activity.finish();
        } else {
            // Without OTP the login, validity and "flaglogin" flags are set together in one commit
            // before any screen opens.
            mEditor.putBoolean("isloggedin", true);
            mEditor.putBoolean("IsValidUser", true);
            mEditor.putBoolean("flaglogin", true);
            mEditor.commit();

            // Only 1 forces the password change; any other value goes straight to the home screen.
            if (isChangePassword == 1) {
                AlertDialog.Builder alert = new AlertDialog.Builder(activity);
                alert.setMessage("Your password has expired. Please set a new password.")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(context, ChangePasswordActivity.class);
                                activity.startActivity(intent);
                                activity.finish();
                            }
                        }).setCancelable(false);

                alert.create().show();
            } else {
                // The "NotificationType" of the intent that started this activity is passed on as
                // "type". It stays "" when there are no extras, but becomes null when extras exist
                // without that key.
                Bundle extras = activity.getIntent().getExtras();
                String notificationType = "";
                if (extras != null) {
                     notificationType = extras.getString("NotificationType");
                }

                // ThemeID 2 opens Theme2HomeActivity; every other value opens ProfileActivity.
                Intent nextPageIntent = new Intent(activity, loginModel.getThemeID() == 2 ? Theme2HomeActivity.class : ProfileActivity.class);
                nextPageIntent.putExtra("type", notificationType);
                activity.startActivity(nextPageIntent);
                activity.finish();
            }
        }
    }
}
