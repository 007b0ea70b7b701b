/*
 * Shows a student's home screen: a profile header built from stored preferences and a grid of
 * favourite menus fetched from the server. Each time the fragment resumes, it rebinds its views,
 * logs an analytics event and checks connectivity. It then fetches badge counts, saves them to
 * preferences and only then fetches the menu list, adding a logout entry at the end before showing
 * the grid. Tapping a grid item either confirms logout, blocks a menu listed as inactive with that
 * entry's message, or sends the user to a native screen, custom tab, web view, external app or the
 * navigation activity. The ids and the inactive list read in onActivityCreated must be loaded
 * before the requests in onResume use them.
 */
package com.velvero.myclassboard.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velvero.myclassboard.R;
import com.velvero.myclassboard.activity.FeeActivity;
import com.velvero.myclassboard.activity.FeeDetailsTabsActivity;
import com.velvero.myclassboard.activity.NavigationActivity;
import com.velvero.myclassboard.activity.ProfileTabsActivity;
import com.velvero.myclassboard.activity.SchoolStoreHomeActivity;
import com.velvero.myclassboard.activity.WebViewActivity;
import com.velvero.myclassboard.adapter.MenuGridAdapter;
import com.velvero.myclassboard.model.BadgeCountModel;
import com.velvero.myclassboard.model.MenuModelClass;
import com.velvero.myclassboard.model.StudentInActiveMenusModel;
import com.velvero.myclassboard.services.ApiClient;
import com.velvero.myclassboard.services.ApiInterface;
import com.velvero.myclassboard.utils.RoundedTransformation;
import com.velvero.myclassboard.utils.TransparentProgressDialog;
import com.velvero.myclassboard.utils.Utility;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Type;
import java.util.ArrayList;

import net.openid.appauth.browser.AnyBrowserMatcher;
import net.openid.appauth.browser.BrowserDescriptor;
import net.openid.appauth.browser.BrowserMatcher;
import net.openid.appauth.browser.BrowserSelector;
import net.openid.appauth.browser.CustomTabManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as the click listener for the profile header and as the item listener for the menu grid,
 * so both kinds of tap end up in this class.
 */
public class MenuHomeFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    public static final String TAG = MenuHomeFragment.class.getName();
    private LinearLayout profile;
    private Context context;
    private Activity myActivity;
    private SharedPreferences mSharedPref;
    private SharedPreferences.Editor mEditor;
    private TransparentProgressDialog mProgressbar;

    private RelativeLayout mMainLL;
    private GridView mMenus;
    private ConnectivityManager conMgr;
    /**
     * The "0" defaults are used when a preference key is missing, and they parse to 0 when passed
     * to Integer.parseInt for the request parameters.
     */
    private String organizationName, userID = "0", studentEnrollmentID = "0", orgId = "0", userTypeId = "0",
            branchId = "0", academicYearId = "0", dbName = "";
    private int languageId;
    /**
     * Holds the server's list with a logout entry appended, so its positions match the grid's
     * positions; onItemClick depends on logout being the last element.
     */
    private ArrayList<MenuModelClass> favouriteMenus = new ArrayList<>();
    private TextView title, branch;
    /**
     * Filled from JSON in preferences and searched by menu id in onMenuSelect to block inactive
     * modules.
     */
    private ArrayList<StudentInActiveMenusModel> studentInActiveMenus = new ArrayList<>();
    private ImageView icon;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Uses attachToRoot false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_menu_home, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Needed so that onCreateOptionsMenu is called and can hide the activity's menu items
        // while this fragment is shown.
        setHasOptionsMenu(true);
        myActivity = getActivity();
        // Preferences, system services and intents use the application context, while dialogs are
        // built on myActivity because they need an activity window.
        context = myActivity.getApplicationContext();

        mSharedPref = context.getSharedPreferences("", Context.MODE_PRIVATE);
        mEditor = mSharedPref.edit();
        // Each lookup passes the field's current value as its default, so a missing key leaves the
        // field unchanged ("0" for ids, null for organizationName).
        organizationName = mSharedPref.getString("OrganisationNameKey", organizationName);
        userID = mSharedPref.getString("UseridKey", userID);
        studentEnrollmentID = mSharedPref.getString("studentEnrollmentIdKey", studentEnrollmentID);
        academicYearId = mSharedPref.getString("academicyearIdKey", academicYearId);
        orgId = mSharedPref.getString("orgnizationIdKey", orgId);
        userTypeId = mSharedPref.getString("UserTypeIdKey", userTypeId);
        branchId = mSharedPref.getString("BranchIdKey", branchId);
        languageId = mSharedPref.getInt("ChangedLanguageId", 0);

        // The "[]" default gives an empty list when the key is absent, so the inactive check in
        // onMenuSelect finds no matches.
        String menuJsonList = mSharedPref.getString("InActiveMenus", "[]");
        Type listType = new TypeToken<ArrayList<StudentInActiveMenusModel>>() {
        }.getType();
        studentInActiveMenus = new Gson().fromJson(menuJsonList, listType);
    }

    /**
     * Called from every onResume, so the progress dialog is created again and all views are looked
     * up again each time the fragment comes back.
     */
    private void initializations() {
        mProgressbar = new TransparentProgressDialog(myActivity, R.drawable.circleprogress);
        mMainLL = getView().findViewById(R.id.gLLMain);

        title = getView().findViewById(R.id.title);
        branch = getView().findViewById(R.id.branch);
        icon = getView().findViewById(R.id.icon);
        profile = getView().findViewById(R.id.profile);
        mMenus = getView().findViewById(R.id.gvMenus);
        mMenus.setOnItemClickListener(this);
        profile.setOnClickListener(this);
        // The grid area stays hidden until the menu request succeeds; it is shown again in
        // getFavouriteMenus' onResponse.
        mMainLL.setVisibility(View.GONE);

        getProfileData();
    }

    @Override
    public void onClick(View view) {
        // The only view registered with this listener is the profile header, so every click opens
        // the profile tabs.
        startActivity(new Intent(context, ProfileTabsActivity.class));
    }

    private void getProfileData() {
        String name = mSharedPref.getString("Name", "");
        String className = mSharedPref.getString("Class", "");
        String sectionName = mSharedPref.getString("SectionNameKey", "");
        // With class "5" and section "A" this gives "5 - A", and the title then reads as the
        // trimmed name followed by " (5 - A) ".
        String classSection = className + " - " + sectionName;
        String branchName = mSharedPref.getString("branchnameKey", "");
        String profilePicPath = mSharedPref.getString("ProfilePicPath", "");
        // A picture is loaded only if the path is non-empty, is not the literal text "null" and
        // does not contain "NoPicture"; otherwise the default icon gets the same 100×100 rounded
        // crop.
        if (profilePicPath != null && profilePicPath.length() > 0 &&
                !profilePicPath.equalsIgnoreCase("null") && !profilePicPath.contains("NoPicture")) {
            Picasso.get()
                    .load(profilePicPath)
                    .transform(new RoundedTransformation(100, 2))
                    .resize(100, 100)
                    .centerCrop()
                    .into(icon);
        } else {
            Picasso.get()
                    .load(R.drawable.faculty_icon)
                    .transform(new RoundedTransformation(100, 2))
                    .resize(100, 100)
                    .centerCrop()
                    .into(icon);
        }

        title.setText(name.trim() + " (" + classSection + ") ");
        branch.setText(branchName);
    }

    private void loadStudentBadgeData() {
        // Checks for a connected network before the first request; if there is none, only a toast
        // is shown and the grid stays hidden.
        conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
        if (activeNetwork != null && conMgr.getActiveNetworkInfo().isAvailable() && conMgr.getActiveNetworkInfo().isConnected()) {
            getStudentBadgeCounts();
        } else {
            Toast.makeText(context, "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }
    }

    private void getStudentBadgeCounts() {
        // One dialog spans both chained requests. It is shown only if not already visible and is
        // dismissed when the menu request finishes, either request fails or the network is gone
        // before the menu request.
        if (mProgressbar != null && !mProgressbar.isShowing()) {
            mProgressbar.show();
        }
        // The stored ids go through Integer.parseInt, so a non-numeric value throws before the
        // call is enqueued, after the dialog has already been shown.
        Call<BadgeCountModel> call = ApiClient.
                getClient1(context).
                create(ApiInterface.class).
                GetStudentBadgeCounts(
                        Integer.parseInt(studentEnrollmentID),
                        Integer.parseInt(academicYearId),
                        Integer.parseInt(orgId),
                        Utility.getSchoolApiKey(context));
        // The request runs asynchronously, and Retrofit on Android delivers the callbacks on the
        // main thread, which lets them touch views and the dialog directly.
        call.enqueue(new Callback<BadgeCountModel>() {
            @Override
            public void onResponse(Call<BadgeCountModel> call, Response<BadgeCountModel> response) {
                if (null != response && response.body() != null) {
                    BadgeCountModel mBMCount = response.body();
                    // The gallery count is stored under the "Event" key; commit writes
                    // synchronously before the menu request is started.
                    mEditor.putInt("Announcement", mBMCount.getAnnouncementCount());
                    mEditor.putInt("Message", mBMCount.getMessagesCount());
                    mEditor.putInt("Assignments", mBMCount.getAssignmentCount());
                    mEditor.putInt("Diary", mBMCount.getDairyCount());
                    mEditor.putInt("Event", mBMCount.getGalleryCount());
                    mEditor.commit();

                    // The menu request is chained here, so it runs only after badge counts
                    // succeed, and a failed badge call leaves the grid hidden.
                    getFavouriteMenuList();
                } else {
                    if (myActivity != null && mProgressbar != null && mProgressbar.isShowing()) {
                        mProgressbar.dismiss();
                    }
                    Utility.showAlertDialog(myActivity);
                }
            }

            @Override
            public void onFailure(Call<BadgeCountModel> call, Throwable t) {
                if (myActivity != null && mProgressbar != null && mProgressbar.isShowing()) {
                    mProgressbar.dismiss();
                }
                Utility.showAlertDialog(myActivity);
            }
        });
    }

    private void getFavouriteMenuList() {
        // Connectivity is checked again between the two requests; if the network is gone, the
        // dialog that the badge request left open is dismissed here.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected()) {
            getFavouriteMenus();
        } else {
            if (mProgressbar != null && mProgressbar.isShowing()) {
                mProgressbar.dismiss();
            }
            Toast.makeText(context, "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }
    }

    private void getFavouriteMenus() {
        // Normally the badge request has already shown the dialog, and this guard keeps it from
        // being shown a second time.
        if (mProgressbar != null && !mProgressbar.isShowing()) {
            mProgressbar.show();
        }
        Call<ArrayList<MenuModelClass>> call = ApiClient.
                getClient1(context).
                create(ApiInterface.class).
                GetFavouriteMenuList(
                        Integer.parseInt(orgId),
                        Integer.parseInt(userTypeId),
                        Integer.parseInt(branchId),
                        languageId,
                        Utility.getSchoolApiKey(context));
        call.enqueue(new Callback<ArrayList<MenuModelClass>>() {
            @Override
            public void onResponse(Call<ArrayList<MenuModelClass>> call, Response<ArrayList<MenuModelClass>> response) {
                if (null != response && response.body() != null) {
                    favouriteMenus.clear();
                    // The list reference is replaced by the response body, so the logout entry
                    // added next goes into the server's list object.
                    favouriteMenus = response.body();

                    // The logout entry has only a name and a title, and it is appended last so
                    // that onItemClick treats the final position as logout.
                    MenuModelClass mmc = new MenuModelClass();
                    mmc.setMenuName("logout");
                    mmc.setMenuTitle("Logout");
                    favouriteMenus.add(mmc);

                    MenuGridAdapter mGA = new MenuGridAdapter(context, favouriteMenus);
                    mMenus.setAdapter(mGA);
                    // Shows the layout that initializations hid, now that the grid has its
                    // adapter.
                    mMainLL.setVisibility(View.VISIBLE);

                    if (mProgressbar != null && mProgressbar.isShowing()) {
                        mProgressbar.dismiss();
                    }
                } else {
                    if (mProgressbar != null && mProgressbar.isShowing()) {
                        mProgressbar.dismiss();
                    }
                    Utility.showAlertDialog(myActivity);
                }
            }

            @Override
            public void onFailure(Call<ArrayList<MenuModelClass>> call, Throwable t) {
                if (mProgressbar != null && mProgressbar.isShowing()) {
                    mProgressbar.dismiss();
                }
                Utility.showAlertDialog(myActivity);
            }
        });
    }

    @Override
    public void onResume() {
        // Rebinds the views and reruns both requests on every resume, so returning from any screen
        // this fragment launched refreshes the counts and the menus.
        initializations();
        String userName = mSharedPref.getString("usernamekey", "");
        Bundle params = new Bundle();
        params.putString("user_name", userName);
        FirebaseAnalytics.getInstance(myActivity).logEvent("PAGE_MENU_HOME", params);

        loadStudentBadgeData();
        super.onResume();
    }

    @Override
    public void onPause() {
        // Dismisses the dialog so it does not stay over a paused screen; callbacks that arrive
        // later find it not showing and skip their dismiss.
        if (mProgressbar.isShowing()) {
            mProgressbar.dismiss();
        }
        super.onPause();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Nothing is inflated here; this only hides the messages and search items contributed by
        // the host activity while this fragment is active.
        if (menu != null) {
            MenuItem mMessages = menu.findItem(R.id.nav_messages);
            MenuItem mSearch = menu.findItem(R.id.action_search);
            if (mMessages != null) {
                mMessages.setVisible(false);
            }
            if (mSearch != null) {
                mSearch.setVisible(false);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The last grid entry is the appended logout item
        if (i == (favouriteMenus.size() - 1)) {
            // Logout needs confirmation, and the dialog is built on the activity because a dialog
            // cannot use an application context.
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
            alertDialog.setMessage("Are you sure, do you want logout?");
            alertDialog.setPositiveButton("YES",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            SharedPreferences mPref = context.getSharedPreferences("", Context.MODE_PRIVATE);
                            String username = mPref.getString("usernamekey", "");
                            Bundle params = new Bundle();
                            params.putString("user_name", username);
                            FirebaseAnalytics.getInstance(myActivity).logEvent("EVENT_USER_LOGOUT", params);

                            // The logged-in flag is cleared and committed before the server logout
                            // and local sign-out run.
                            mEditor.putBoolean("isloggedin", false);
                            mEditor.commit();

                            // The server logout call is made only when a network is available, but
                            // the local sign-out always runs.
                            if (Utility.hasNetworkConnection(context)) {
                                Utility.LogoutStudent(context);
                            }
                            Utility.signOut(context, myActivity);
                        }
                    });
            alertDialog.setNegativeButton("NO",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
            alertDialog.show();
        } else {
            // Every position except the last maps directly to the same index in favouriteMenus.
            MenuModelClass mmc = favouriteMenus.get(i);
            onMenuSelect(mmc);
        }
    }

    /**
     * Blocks inactive menus first; otherwise it picks a target in a fixed order: known menu names,
     * then the in-app URL, then the web view URL, then the redirect URL, then the navigation
     * activity.
     */
    private void onMenuSelect(MenuModelClass mmc) {

        String dueReason;
        String inAppURL, redURL, webURL;
        String strMenuName = "";
        Intent mI;

        boolean isDeactivated = false;
        int moduleId = mmc.getMobileAppMenuID();
        dueReason = "";
        // The first inactive entry whose id matches wins; for example, menu id 12 with an inactive
        // entry for 12 shows that entry's message and does not navigate.
        for (StudentInActiveMenusModel sdm : studentInActiveMenus) {
            if (moduleId == sdm.getMasterMobileAppMenuId()) {
                dueReason = sdm.getMessage();
                isDeactivated = true;
                break;
            }
        }

        if (isDeactivated) {
            new AlertDialog.Builder(myActivity)
                    .setMessage(dueReason)
                    .setCancelable(false)
                    .setTitle("Alert")
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    }).show();
        } else {
            inAppURL = mmc.getInAppRedirectURL();
            redURL = mmc.getRedirectURL();
            webURL = mmc.getWebViewURL();
            strMenuName = mmc.getMenuName();

            // The web view URL is checked before the redirect URL, so if an item has both, it
            // opens inside the app's web view.
            String menuUrl = webURL;

            // Name matches ignore case and take priority over any URL set on the item.
            if (strMenuName != null && strMenuName.equalsIgnoreCase("feedetails")) {
                // Fee Details
                mI = new Intent(context, FeeDetailsTabsActivity.class);
                startActivity(mI);
            } else if (strMenuName != null && strMenuName.equalsIgnoreCase("PayMonthlyFee")) {
                // Pay Monthly Fee
                mI = new Intent(context, FeeActivity.class);
                startActivity(mI);
            } else if (strMenuName != null && strMenuName.equalsIgnoreCase("schoolstore")) {
                // School Store
                mI = new Intent(context, SchoolStoreHomeActivity.class);
                startActivity(mI);
            } else if (inAppURL != null && inAppURL.length() > 0 && !inAppURL.equalsIgnoreCase("null")) {
                // Opens the in-app URL in a custom tab, pinned to the browser package that
                // BrowserSelector picks from the installed browsers.
                CustomTabManager mCTM = new CustomTabManager(context);
                CustomTabsIntent intent = mCTM.createTabBuilder(Uri.parse(inAppURL)).build();
                Intent showIntent = intent.intent;
                BrowserMatcher anyBrowserMatcher = AnyBrowserMatcher.INSTANCE;
                BrowserDescriptor descruptor = BrowserSelector.select(context, anyBrowserMatcher);
                showIntent.setPackage(descruptor.packageName);
                showIntent.setData(Uri.parse(inAppURL));
                startActivity(showIntent);
            } else if (menuUrl != null && menuUrl.length() > 0 && !menuUrl.equalsIgnoreCase("null")) {
                // Utility.formURL builds the final address, which WebViewActivity receives as the
                // "URL" extra together with the menu title.
                String mUrl = Utility.formURL(context, menuUrl);
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("URL", mUrl);
                intent.putExtra("Title", mmc.getMenuTitle());
                startActivity(intent);
            } else if (redURL != null && redURL.length() > 0 && !redURL.equalsIgnoreCase("null")) {
                String mUrl = Utility.formURL(context, redURL);
                Intent it = new Intent(Intent.ACTION_VIEW);
                it.setData(Uri.parse(mUrl));
                // The chooser is started only if resolveActivity finds a handler, so when no app
                // can view the link, nothing happens.
                Intent chooser = Intent.createChooser(it, "Choose");
                if (chooser.resolveActivity(context.getPackageManager()) != null) {
                    startActivity(chooser);
                }
            } else {
                // If nothing else matches, NavigationActivity is opened with the menu name as
                // "ToActivity", and the current activity is finished so it is replaced rather than
                // stacked.
                mI = new Intent(context, NavigationActivity.class);
                mI.putExtra("ToActivity", strMenuName);
                mI.putExtra("MenuTitle", mmc.getMenuTitle());
                startActivity(mI);
                myActivity.finish();
            }
        }
    }

}
