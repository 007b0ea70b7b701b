/*
 * Shows the student's feedback form as a web page in a WebView and logs a page-view analytics
 * event on each resume. onActivityCreated shows a blocking progress dialog and calls setUpIds,
 * which loads preferences, configures the WebView and loads a URL built from the database base URL
 * and the stored enrolment id; the page-finished callback closes the dialog. The preferences
 * handle is a static field set in setUpIds, so onResume relies on onActivityCreated having run
 * first. Back presses walk the web history before leaving the screen, and the request_feedback
 * menu item is hidden here.
 */
package com.velvero.myclassboard.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.velvero.myclassboard.R;
import com.velvero.myclassboard.utils.Utility;

public class FeedbackFormsFragment extends Fragment {
    private static final String TAG = FeedbackFormsFragment.class.getName();
    /**
     * Static, so one value is shared by all instances; it holds the most recent host activity.
     */
    public static Activity myActivity;
    Context context;
    /**
     * Also static; assigned in setUpIds and read in onResume.
     */
    public static SharedPreferences mSharedPref;
    public int studentEnrollmentId;
    SharedPreferences.Editor mEditor;
    WebView mView;
    FirebaseAnalytics mFirebaseAnalytics;
    private ProgressDialog mProgress;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.feedback_view, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The analytics instance is fetched in onCreate so it is ready when onResume logs to it.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Needed for onCreateOptionsMenu to be called, which hides the request_feedback item.
        setHasOptionsMenu(true);
        myActivity = getActivity();
        context = myActivity.getApplicationContext();
        // The dialog stays up until onPageFinished fires for the loaded page.
        mProgress = ProgressDialog.show(myActivity, "", "Please wait for a moment...");
        setUpIds();
    }

    /**
     * Firebase event called
     */
    @Override
    public void onResume() {
        super.onResume();
        String mUserName = mSharedPref.getString("usernamekey","");
        Bundle bundle = new Bundle();
        bundle.putString("user_name", mUserName);
        mFirebaseAnalytics.logEvent("PAGE_FEEDBACK_FORMS", bundle);
    }

    private void setUpIds() {
        mSharedPref = context.getSharedPreferences("", Context.MODE_PRIVATE);
        mEditor = mSharedPref.edit();
        // A missing enrolment key falls back to "0", so the URL then carries
        // StudentEnrollmentID=0; a stored value must be decimal digits for parseInt.
        studentEnrollmentId = Integer.parseInt(mSharedPref.getString("studentEnrollmentIdKey", "0"));
        mView = getView().findViewById(R.id.web);
        WebSettings settings = mView.getSettings();
        // JavaScript, DOM storage and script-opened windows are enabled so the form page's scripts
        // can run.
        settings.setJavaScriptEnabled(true);
        settings.getAllowContentAccess();
        settings.setDomStorageEnabled(true);

        settings.setSupportMultipleWindows(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true);

        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        // Overview mode with a wide viewport fits the page width to the screen; pinch zoom is on
        // while the on-screen zoom buttons are hidden.
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);

        mView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {

                // onPageFinished can fire for each page loaded; the isShowing check turns the
                // later calls into no-ops.
                if (mProgress != null && mProgress.isShowing()) {
                    mProgress.dismiss();
                }
            }
        });
        mView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Check if the key event was the Back button and if there's history
                if (keyCode == KeyEvent.KEYCODE_BACK && mView.canGoBack()) {
                    mView.goBack();
                    return true;
                }
                // If it wasn't the Back key or there's no web page history, bubble up to the default
                // system behavior (probably exit the activity)
                return false;
            }
        });
        mView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }


        });
        // Example: enrolment id 1234 appends /Receipt/FeedBackForm_App?StudentEnrollmentID=1234 to
        // the base URL from Utility.getDBUrl.
        String mUrl = Utility.getDBUrl(context) + "/Receipt/FeedBackForm_App?" + "StudentEnrollmentID=" + String.valueOf(studentEnrollmentId);
        mView.loadUrl(mUrl);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        MenuItem mItem = menu.findItem(R.id.request_feedback);
        // Relies on the host menu containing request_feedback; hiding it keeps the feedback
        // request action off this screen.
        mItem.setVisible(false);
    }
}
