/*
 * Shows the student's circulars, which are non-holiday calendar entries, filtered by a month
 * spinner, an academic-year spinner and a search box. When the activity is created, the fragment
 * reads the student's IDs from shared preferences and builds the spinners. It then fetches entries
 * from the server and keeps the non-holiday ones as a master list. Each spinner change or search
 * edit rebuilds the visible list from that master list. The master list is matched on the "Month
 * Year" part of each entry's date.
 */
package com.velvero.myclassboard.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.velvero.myclassboard.R;
import com.velvero.myclassboard.adapter.CalenderAdapter;
import com.velvero.myclassboard.model.CalenderModelClass;
import com.velvero.myclassboard.services.ApiClient;
import com.velvero.myclassboard.services.ApiInterface;
import com.velvero.myclassboard.utils.TransparentProgressDialog;
import com.velvero.myclassboard.utils.Utility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Callback;
import retrofit2.Response;

public class CircularFragment extends Fragment implements SearchView.OnQueryTextListener {

    public static final String TAG = CircularFragment.class.getName();
    private Activity activity;
    private Context context;
    private SharedPreferences mSharedPref;
    private SharedPreferences.Editor mEditor;
    private TransparentProgressDialog mProgressbar;
    private ListView mListView;
    private TextView mShowNodataText;
    /**
     * Visible list handed to the adapter; filters replace it with a fresh list rather than
     * changing it in place.
     */
    private ArrayList<CalenderModelClass> mCalenderList = new ArrayList<>();
    /**
     * Master copy of every non-holiday entry from the last response; all filters read from it.
     */
    private ArrayList<CalenderModelClass> mCalenderListDup = new ArrayList<>();
    private CalenderAdapter mCalenderAdapter;
    /**
     * Read from shared preferences in onActivityCreated; getCircular parses the organization,
     * enrollment and academic-year IDs as integers.
     */
    private String OrganizationId, studentEnrollmentId,
            BranchId, ClassId, branchSectionId, academicYearId;

    private ConnectivityManager conMgr;
    /**
     * monthStr and yearStr are stored by the two spinner listeners; SpinnerdateStr joins them as
     * "Month Year" to match the text after the first space of an entry's date.
     */
    private String academicYear = "", monthStr, yearStr, SpinnerdateStr;
    private SearchView searchView;
    /**
     * Parts of the stored academic year split on "-", so a value such as "A-B" gives the session
     * spinner the two entries "A" and "B".
     */
    private String[] academicYearsArray;

    private Typeface fontLato;

    public CircularFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_circular, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without this the framework never calls onCreateOptionsMenu, and the search box is not
        // wired to this fragment.
        this.setHasOptionsMenu(true);
        activity = getActivity();
        context = activity.getApplicationContext();

        fontLato = Typeface.createFromAsset(context.getAssets(), "Lato-Regular.ttf");

        mSharedPref = context.getSharedPreferences("", Context.MODE_PRIVATE);
        mEditor = mSharedPref.edit();

        OrganizationId = mSharedPref.getString("orgnizationIdKey", OrganizationId);
        studentEnrollmentId = mSharedPref.getString("studentEnrollmentIdKey", studentEnrollmentId);
        BranchId = mSharedPref.getString("BranchIdKey", BranchId);
        ClassId = mSharedPref.getString("ClassidKey", ClassId);
        branchSectionId = mSharedPref.getString("BranchSectionIDKey", branchSectionId);
        academicYearId = mSharedPref.getString("academicyearIdKey", academicYearId);
        academicYear = mSharedPref.getString("AcademicYearKey", academicYear);
        // Throws if the stored academic year is missing, because split is called on whatever
        // getString returned.
        academicYearsArray = academicYear.split("-");

        // SetUpUI must run first: loadCircularData and the response handler use the list and
        // no-data views it looks up.
        SetUpUI();
        loadCircularData();
    }

    private void SetUpUI() {
        mProgressbar =new TransparentProgressDialog(activity,R.drawable.circle_progress_icon);
        mShowNodataText = getView().findViewById(R.id.txt_show_nodata);
        mListView = getView().findViewById(R.id.semester);

        Spinner sessionsSpinner = getView().findViewById(R.id.spin_sessions);
        Spinner monthSpinner = getView().findViewById(R.id.spin_month);

        mShowNodataText.setText("No Data Available");
        mShowNodataText.setTypeface(fontLato);
        mListView.setVisibility(View.VISIBLE);
        mShowNodataText.setVisibility(View.GONE);

        // Three-letter English month name for today, used to preselect the month spinner by
        // matching it against the resource array.
        String monthName = new SimpleDateFormat("MMM", Locale.US).format(new Date());
        SpinnerdateStr = monthStr + " " + yearStr;

        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(activity,
                R.array.month_display_array, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        monthSpinner.setAdapter(adapter);
        String[] monthArray = getResources().getStringArray(R.array.month_display_array);
        List<String> monthList = Arrays.asList(monthArray);
        // indexOf gives -1 when the resource array holds no matching name.
        int index = monthList.indexOf(monthName);
        monthSpinner.setSelection(index);

        monthSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Android calls onItemSelected once for the initial selection after layout, so
                // this also runs when the spinner is first shown.
                monthStr = parent.getItemAtPosition(position).toString();
                SpinnerdateStr = monthStr + " " + yearStr;
                getListBasedOnDate();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {


            }

        });


        ArrayAdapter sessionAdapter = new ArrayAdapter(context, R.layout.spinner_color_main, academicYearsArray);
        sessionsSpinner.setAdapter(sessionAdapter);

        final Calendar c = Calendar.getInstance();
        int month = c.get(Calendar.MONTH);
        int year = c.get(Calendar.YEAR);

        // Overrides the name-based selection above with the zero-based calendar month, which
        // assumes the resource array lists months in calendar order.
        monthSpinner.setSelection(month);

        // Preselects the session whose text equals the current year; if none matches, the spinner
        // keeps its first entry.
        for (int i = 0; i < academicYearsArray.length; i++) {
            if (String.valueOf(year).equalsIgnoreCase(academicYearsArray[i])) {
                sessionsSpinner.setSelection(i);
                break;
            }
        }
        sessionsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The month and year listeners each fire on their own initial selection, so the
                // list matches a real month and year only after both have stored their values.
                yearStr = parent.getItemAtPosition(position).toString();
                SpinnerdateStr = monthStr + " " + yearStr;
                getListBasedOnDate();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });
    }

    private void getListBasedOnDate() {

        // SpinnerdateStr always holds at least the joining space, so the else branch is reached
        // only if the field is empty.
        if (SpinnerdateStr.length() > 0) {
            ArrayList<CalenderModelClass> listarray = new ArrayList<>();
            CalenderModelClass parObj;

            for (int i = 0; i < mCalenderListDup.size(); i++) {
                parObj = mCalenderListDup.get(i);

                String date = parObj.getdate();

                // For a date such as "12 Mar YYYY" this keeps "Mar YYYY"; a date with no space
                // gives index -1 + 1 = 0 and keeps the whole string.
                String splitDate = date.substring(date.indexOf(" ") + 1);


                if (SpinnerdateStr.equalsIgnoreCase(splitDate)) {
                    listarray.add(parObj);
                }
            }

            mCalenderList = listarray;

        } else {
            // Shares the master list itself instead of a copy, so later changes to mCalenderList
            // also reach mCalenderListDup.
            mCalenderList = mCalenderListDup;
        }

        addDiaryToView();
    }

    private void addDiaryToView() {
        // A new adapter is built on each call because mCalenderList is replaced rather than
        // updated.
        if (mCalenderList.size() > 0) {
            mListView.setVisibility(View.VISIBLE);
            mShowNodataText.setVisibility(View.GONE);
            mCalenderAdapter = new CalenderAdapter(context, mCalenderList);
            mCalenderAdapter.notifyDataSetChanged();
            mListView.setAdapter(mCalenderAdapter);

        } else {
            mListView.setVisibility(View.GONE);
            mShowNodataText.setVisibility(View.VISIBLE);
        }


    }

    private void loadCircularData() {
        mShowNodataText.setVisibility(View.GONE);
        mListView.setVisibility(View.GONE);

        // Only an active network that reports both available and connected leads to the request;
        // otherwise the user sees a message and both views stay hidden.
        conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conMgr.getActiveNetworkInfo() != null && conMgr.getActiveNetworkInfo().isAvailable()
                && conMgr.getActiveNetworkInfo().isConnected()) {
            getCircular();
        } else {
            Utility.showInfoDialog(activity, "Please check your internet connection");
        }
    }

    private void getCircular() {
        if (mProgressbar != null && !mProgressbar.isShowing()) {
            mProgressbar.show();
        }

        ApiInterface service = ApiClient.getClient1(context).create(ApiInterface.class);
        // Integer.parseInt throws NumberFormatException if any of these stored IDs is null or not
        // numeric, before the request is made.
        retrofit2.Call<ArrayList<CalenderModelClass>> call = service.GetEventsListCircular(Integer.parseInt(OrganizationId), Integer.parseInt(studentEnrollmentId), Integer.parseInt(academicYearId), Utility.getSchoolApiKey(context));
        // enqueue runs the request off the main thread, and Retrofit delivers these callbacks on
        // the main thread on Android, so the views can be changed directly.
        call.enqueue(new Callback<ArrayList<CalenderModelClass>>() {

            @Override
            public void onResponse(retrofit2.Call<ArrayList<CalenderModelClass>> call, Response<ArrayList<CalenderModelClass>> response) {
                if (mProgressbar != null && mProgressbar.isShowing()) {
                    mProgressbar.dismiss();
                }

                // A null body, which includes non-success HTTP responses, shows the generic alert
                // and leaves the current lists untouched.
                if (response == null || response.body() == null) {
                    Utility.showAlertDialog(activity);
                    return;
                }
                mCalenderList.clear();
                ArrayList<CalenderModelClass> modelClass = response.body();

                if (modelClass != null && modelClass.size() > 0) {

                    for(CalenderModelClass cmc : modelClass)
                    {
                        // Only entries whose holiday flag is the string "false" in any letter case
                        // are kept; any other value is dropped.
                        if(cmc.getIsHoliday().equalsIgnoreCase("false"))
                        {
                            cmc.setholiday("WorkingDay");
                            cmc.setDisplayFileName(cmc.getFileName());
                            mCalenderList.add(cmc);
                        }
                    }
                    mCalenderListDup.clear();
                    // The master list is refilled from the kept entries so that later spinner and
                    // search filters start from this response.
                    mCalenderListDup.addAll(mCalenderList);

                    if (mCalenderList != null && mCalenderList.size() > 0) {
                        mShowNodataText.setVisibility(View.GONE);
                        mListView.setVisibility(View.VISIBLE);
                    } else {
                        mShowNodataText.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);
                    }
                    // Narrows the fresh entries to the selected month and year; this overrides the
                    // visibility set just above whenever the filter leaves nothing.
                    getListBasedOnDate();

                } else {
                    mListView.setVisibility(View.GONE);
                    mShowNodataText.setVisibility(View.VISIBLE);
                }


            }

            @Override
            public void onFailure(retrofit2.Call<ArrayList<CalenderModelClass>> call, Throwable t) {
                if (mProgressbar != null && mProgressbar.isShowing()) {
                    mProgressbar.dismiss();
                }
                // Network errors and parsing failures both end here, with the progress dialog
                // already dismissed.
                Utility.showAlertDialog(activity);
            }
        });
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        // Returning false leaves the submit event to the SearchView's default handling; filtering
        // is done only as the text changes.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        // With a query, an entry must contain it in its date or title, ignoring case, and must
        // also fall in the selected month and year.
        if (s.length() > 0) {
            ArrayList<CalenderModelClass> listarray = new ArrayList<>();
            CalenderModelClass parObj;

            for (int i = 0; i < mCalenderListDup.size(); i++) {
                parObj = mCalenderListDup.get(i);

                String date = parObj.getdate();
                String titles = parObj.gettitles();

                String splitDate = date.substring(date.indexOf(" ") + 1);

                if (date.toLowerCase().contains(s.toLowerCase())
                        || titles.toLowerCase().contains(s.toLowerCase())) {

                    if (SpinnerdateStr.equalsIgnoreCase(splitDate)) {
                        listarray.add(parObj);
                    }
                }

            }
            mCalenderList = listarray;

        }
        else {

            // An empty query falls back to the same month-and-year filter as getListBasedOnDate.
            ArrayList<CalenderModelClass> listarray = new ArrayList<>();
            CalenderModelClass parObj;

            for (int i = 0; i < mCalenderListDup.size(); i++) {
                parObj = mCalenderListDup.get(i);

                String date = parObj.getdate();

                String splitDate = date.substring(date.indexOf(" ") + 1);


                if (SpinnerdateStr.equalsIgnoreCase(splitDate)) {
                    listarray.add(parObj);
                }
            }

            mCalenderList = listarray;
        }

        addAnnounsmentsToView();
        return false;

    }

    /**
     * Like addDiaryToView, this shows the no-data text when the search leaves no entry.
     */
    private void addAnnounsmentsToView() {

        // Same visibility rule as addDiaryToView, applied after each search edit.
        if (mCalenderList.size() > 0) {
            mListView.setVisibility(View.VISIBLE);
            mShowNodataText.setVisibility(View.GONE);
            mCalenderAdapter = new CalenderAdapter(context, mCalenderList);
            mCalenderAdapter.notifyDataSetChanged();
            mListView.setAdapter(mCalenderAdapter);
        } else {
            mListView.setVisibility(View.GONE);
            mShowNodataText.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        // Reads the stored user name, or an empty string if none, to attach to the page-view
        // analytics event.
        SharedPreferences pref1 = context.getSharedPreferences("", Context.MODE_PRIVATE);
        String userNameKey = pref1.getString("usernamekey", "");

        Bundle bundle = new Bundle();
        bundle.putString("user_name", userNameKey);

        // Logged on every resume, so returning to this fragment counts as a new view.
        FirebaseAnalytics.getInstance(getActivity()).logEvent(
                "PAGE_EVENT_CALENDAR", bundle);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // findItem returns null if the menu has no item with this ID, and the next line would then
        // throw.
        MenuItem search = menu.findItem(R.id.action_search);
        search.setVisible(true);

        // Get the SearchView and style its text field
        searchView = (SearchView) MenuItemCompat.getActionView(search);
        EditText searchEditText = searchView.findViewById(R.id.search_src_text);
        searchEditText.setTextColor(Utility.getColor(context, R.color.white));
        searchEditText.setHintTextColor(Utility.getColor(context, R.color.white));

        // Sets the white colour separately for the cursor, which the text and hint colours above
        // do not cover.
        Utility.setCursorColor(searchEditText, getResources().getColor(R.color.white));
        // Connects query changes to onQueryTextChange, which filters the master list on each
        // keystroke.
        searchView.setOnQueryTextListener(this);

    }

}
