/*
 * Shows a student's fee information in four tabs, with an action-bar dropdown of academic year and
 * class entries fetched from the server. onCreate reads the enrollment, branch and academic-year
 * ids from shared preferences, builds the tabs and starts an asynchronous Retrofit request for the
 * dropdown entries. When the response arrives, the dropdown is filled and the entry matching the
 * stored academic year is selected. That selection reaches onNavigationItemSelected, which stores
 * the chosen year, class and section in preferences and then installs a fresh pager adapter.
 * currentPosition is shared by the tab listener and that callback, so the same tab stays open
 * after the year changes.
 */
package com.velvero.myclassboard.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.velvero.myclassboard.R;
import com.velvero.myclassboard.adapter.FeeDetailsViewPagerAdapter;
import com.velvero.myclassboard.model.AcademicYearsClassesModel;
import com.velvero.myclassboard.services.ApiClient;
import com.velvero.myclassboard.services.ApiInterface;
import com.velvero.myclassboard.utils.TransparentProgressDialog;
import com.velvero.myclassboard.utils.Utility;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FeeDetailsTabsActivity extends AppCompatActivity implements ActionBar.OnNavigationListener {

    private Context context;
    private FeeDetailsViewPagerAdapter adapter;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private Typeface mLatoFont;
    private ConnectivityManager conMgr;
    /**
     * Index of the tab to reopen when the pager adapter is rebuilt. It starts at 1, the second tab
     * ("Make Payment"), and changes only when the user selects a tab.
     */
    private int currentPosition = 1;
    private SharedPreferences mSharedPref;
    private SharedPreferences.Editor mEditor;
    private List<AcademicYearsClassesModel> academicYearList = new ArrayList<>();
    private Activity activity;
    private TransparentProgressDialog mProgressbar;
    private static final String TAG = FeeDetailsTabsActivity.class.getName();
    /**
     * These defaults are used when preferences lack the keys. Each value is later passed to
     * Integer.parseInt, so stored values must be numeric strings or a NumberFormatException is
     * thrown.
     */
    private String mBranchId = "0"
            , mStudentEnrollmentId = "0";
    private String studentAcademicYearId = "0";
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fee_details_tabs);
        activity = FeeDetailsTabsActivity.this;
        context = getApplicationContext();
        // Built with the activity rather than the application context, because a dialog needs an
        // activity window to attach to.
        mProgressbar = new TransparentProgressDialog(activity,R.drawable.loading);
        initializations();
    }
    private void initializations() {
        mLatoFont = Typeface.createFromAsset(getAssets(),"Lato-Regular.ttf");
        mSharedPref = context.getSharedPreferences("", Context.MODE_PRIVATE);
        mEditor = mSharedPref.edit();

        // Each read falls back to the field's current value, "0", when the key is missing.
        mStudentEnrollmentId = mSharedPref.getString("studentEnrollmentIdKey",mStudentEnrollmentId);
        mBranchId = mSharedPref.getString("BranchIdKey",mBranchId);
        studentAcademicYearId = mSharedPref.getString("academicyearIdKey",studentAcademicYearId);


        //Setup Action Bar with DropDown Navigation and Tabs
        getSupportActionBar();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        // List navigation mode turns the action-bar title area into a dropdown. Its entries and
        // listener are attached only after the server responds in getAcademicYearClasses.
        getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
        tabLayout = findViewById(R.id.tabs);
        tabLayout.addTab(tabLayout.newTab().setText("Fee Details"));
        tabLayout.addTab(tabLayout.newTab().setText("Make Payment"));
        tabLayout.addTab(tabLayout.newTab().setText("Transactions"));
        tabLayout.addTab(tabLayout.newTab().setText("Online Transactions Status"));
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        viewPager = findViewById(R.id.pager);
        // Moves the tab indicator when the user swipes the pager; the tab listener below does the
        // reverse.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener()
        {
            @Override
            public void onTabSelected(TabLayout.Tab tab)
            {
                int position = tab.getPosition();
                // The position is remembered so onNavigationItemSelected can reopen this tab after
                // it replaces the adapter.
                currentPosition = position;
                viewPager.setCurrentItem(position);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab)
            {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab)
            {

            }
        });


        // The pager gets no adapter here, so no tab pages exist until the academic-year list loads
        // and an entry is selected.
        loadAcademicYearClasses();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        if (id == android.R.id.home)
        {
            // After onBackPressed, control still falls through to the super call at the end; this
            // branch does not return true itself.
            onBackPressed();
        }
        else if(id == R.id.action_logout)
        {
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(FeeDetailsTabsActivity.this);
            alertBuilder.setMessage("Do you want logout?");
            alertBuilder.setPositiveButton("YES", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    // Logout order: log the analytics event, clear the logged-in flag, notify the
                    // server only when a network is available, then sign out locally in every
                    // case.
                    String username = context.getSharedPreferences("", Context.MODE_PRIVATE).getString("usernamekey","");
                    Bundle params = new Bundle();
                    params.putString("user_name", username);
                    FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(FeeDetailsTabsActivity.this.activity);
                    mFirebaseAnalytics.logEvent("EVENT_USER_LOGOUT", params);

                    mEditor.putBoolean("isloggedin",false);
                    // commit writes synchronously, so the cleared flag is saved before signOut
                    // runs.
                    mEditor.commit();
                    if(Utility.hasNetworkConnection(context)) {
                        Utility.LogoutStudent(context);
                    }
                    Utility.signOut(context,activity);
                }
            });
            alertBuilder.setNegativeButton("NO", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.cancel();
                }
            });
            alertBuilder.show();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(int pos, long id)
    {
        // pos indexes academicYearList directly. This works because the dropdown adapter was built
        // on that same list in the same order.
        mEditor.putInt("AcademicYearId",academicYearList.get(pos).getAcademicYearID());
        mEditor.putInt("AcademicClassId",academicYearList.get(pos).getClassID());
        mEditor.putString("AcademicClassName",academicYearList.get(pos).getClassName());
        mEditor.putString("AcademicSection",academicYearList.get(pos).getSection());
        mEditor.commit();
        // A new adapter is created on every selection, so the pages are rebuilt after the newly
        // selected year and class are stored. The page count equals the four tabs added in
        // initializations.
        adapter = new FeeDetailsViewPagerAdapter(getSupportFragmentManager(),tabLayout.getTabCount());
        viewPager.setAdapter(adapter);
        // Without this line, the rebuilt pager would open on page 0 instead of the tab the user
        // was on.
        viewPager.setCurrentItem(currentPosition);
        return true;
    }

    private void loadAcademicYearClasses()
    {
        conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The request is attempted only when an active network exists, is available and is
        // connected. Otherwise an info dialog is shown and the dropdown stays empty.
        if (conMgr.getActiveNetworkInfo() != null
                && conMgr.getActiveNetworkInfo().isAvailable()
                && conMgr.getActiveNetworkInfo().isConnected())
        {
            getAcademicYearClasses();
        }
        else
        {
            Utility.showInfoDialog(activity,"Please check your internet connection");
        }
    }
    private void getAcademicYearClasses()
    {
        if(mProgressbar != null && !mProgressbar.isShowing())
            mProgressbar.show();
        ApiInterface apiService = ApiClient.getClient1(context).create(ApiInterface.class);
        // Both ids are parsed here. If a stored value is not numeric, parseInt throws before the
        // request is sent.
        Call<ArrayList<AcademicYearsClassesModel>> call = apiService.GetAcademicYearClasses(Integer.parseInt(mStudentEnrollmentId),Integer.parseInt(mBranchId),Utility.getSchoolApiKey(context));
        call.enqueue(new Callback<ArrayList<AcademicYearsClassesModel>>() {
            @Override
            public void onResponse(Call<ArrayList<AcademicYearsClassesModel>> call, Response<ArrayList<AcademicYearsClassesModel>> response)
            {
                if(mProgressbar != null && mProgressbar.isShowing())
                    mProgressbar.dismiss();
                // A null body shows an alert dialog. An empty list shows nothing, leaving the
                // dropdown unset and the pager without an adapter.
                if(response != null && response.body() != null) {
                    academicYearList.clear();
                    academicYearList = response.body();
                    if(academicYearList != null && academicYearList.size() >0){
                        ArrayAdapter<AcademicYearsClassesModel> adapter = new ArrayAdapter<AcademicYearsClassesModel>(getApplicationContext(), R.layout.toolbar_textview,R.id.toobar_tv,academicYearList);
                        // The callbacks are registered before setSelectedNavigationItem, so that
                        // selection change reaches onNavigationItemSelected and builds the pager.
                        getSupportActionBar().setListNavigationCallbacks(adapter, FeeDetailsTabsActivity.this);
                        adapter.setDropDownViewResource(R.layout.dropdownitems_layout);
                        int pos;
                        if( academicYearList != null && academicYearList.size() >0) {
                            pos = setCurrentAcademicYear(academicYearList);
                            getSupportActionBar().setSelectedNavigationItem(pos);
                        }
                    }
                }
                else{
                    Utility.showAlertDialog(activity);
                }
            }

            @Override
            public void onFailure(Call<ArrayList<AcademicYearsClassesModel>> call, Throwable t) {
                if(mProgressbar != null && mProgressbar.isShowing())
                    mProgressbar.dismiss();
                Utility.showAlertDialog(activity);
            }
        });
    }
    /**
     * Linear search for the entry whose academic-year id equals the stored one. It returns the
     * first match, or 0 when none matches. Example: entry ids 5, 7, 9 with a stored "7" return 1;
     * a stored "3" returns 0, the first entry.
     */
    private int setCurrentAcademicYear(List<AcademicYearsClassesModel> academicYearList) {
        int pos = 0;
        for(int i=0; i< academicYearList.size(); i++){
            if(Integer.parseInt(studentAcademicYearId) == academicYearList.get(i).getAcademicYearID()){
                pos = i;
                break;
            }
        }
        return pos;
    }

    @Override
    protected void onResume() {
        // Logs a page-view event with the stored username every time the screen returns to the
        // foreground, not only on first creation.
        super.onResume();
        SharedPreferences myPrefs = getSharedPreferences("", Context.MODE_PRIVATE);
        String username = myPrefs.getString("usernamekey","");

        Bundle params = new Bundle();
        params.putString("user_name", username);
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(FeeDetailsTabsActivity.this);
        mFirebaseAnalytics.logEvent("PAGE_FEE_TABS", params);

    }
}
