/*
 * Lets the user pick a period and opens a student daily log page in WebViewActivity. setUpIds
 * wires a spinner whose position sets selType and isToday, a date field that opens a Material date
 * picker, and a button that calls loadData. Picking a date runs onDateSet, then getWeekDate, which
 * turns it into a Sunday-to-Saturday range stored in fromDateStr and toDateStr. loadData builds
 * the page URL from selType, the encoded range and the student GUID, and passes the same pieces as
 * a download path.
 */
package com.velvero.myclassboard.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.velvero.myclassboard.R;
import com.velvero.myclassboard.activity.WebViewActivity;
import com.velvero.myclassboard.utils.Utility;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * selType is the value sent as SelectWeeek: 1 and 2 go with an empty date, and 3 needs a from-to
 * range. isToday marks the spinner choice that fills that range with today's date.
 */
public class StudentDailyLogFragment extends Fragment implements DatePickerDialog.OnDateSetListener {
    private Activity activity;
    private Context context;
    private String mUserId, mStudentEnrollmentID, mAcademicYearId,
            mOrganizationId;
    private String mStudentGuId = "";
    private String mBranchID = "";
    private String fromDateStr;
    private String toDateStr;
    private Calendar calendar;
    private Calendar mCal;
    private EditText mDateRangEt, mWeekDayEt;
    private LinearLayout mWeekLl;
    private Spinner selSp;
    private Button mShowLogBt;
    private DatePickerDialog dateDialog;
    private int selType = 1;
    private boolean isToday = false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(
                R.layout.fragment_student_daily_log, container,
                false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Asks the framework to call this fragment's options-menu callbacks.
        setHasOptionsMenu(true);
        activity = getActivity();
        context = activity.getApplicationContext();
        SharedPreferences mSharedPref = context.getSharedPreferences("", Context.MODE_PRIVATE);
        // Each id keeps its field's current value when its key is absent. For the GUID and branch
        // that value is an empty string, so mStudentGuId is never null here.
        mUserId = mSharedPref.getString("UseridKey", mUserId);
        mStudentEnrollmentID = mSharedPref.getString("studentEnrollmentIdKey",
                mStudentEnrollmentID);
        mAcademicYearId = mSharedPref.getString("academicyearIdKey",
                mAcademicYearId);
        mOrganizationId = mSharedPref.getString("orgnizationIdKey",
                mOrganizationId);
        mBranchID = mSharedPref.getString("BranchIdKey",
                mBranchID);
        mStudentGuId = mSharedPref.getString("StudentGUID",
                mStudentGuId);
        setUpIds();
    }

    private void setUpIds() {
        selSp = getView().findViewById(R.id.fsdl_sp_calday);
        mShowLogBt = getView().findViewById(R.id.fsdl_bt_gettime);
        mWeekDayEt = getView().findViewById(R.id.fal_et_week_date);
        mShowLogBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
        mWeekLl = getView().findViewById(R.id.fal_ll_show_hide);
        mDateRangEt = getView().findViewById(R.id.fal_et_week_date);
        mDateRangEt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createDateDialog();
            }
        });
        // Every selection first resets the flags and hides the week row. Only position 3 shows the
        // row, and position 0 reuses type 3 with isToday set.
        selSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                mWeekLl.setVisibility(View.GONE);
                selType = 0;
                isToday = false;
                if (position == 0) {
                    selType = 3;
                    isToday = true;
                } else if (position == 1) {
                    selType = 1;
                } else if (position == 2) {
                    selType = 2;
                } else if (position == 3) {
                    selType = 3;
                    mWeekLl.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void loadData() {
        String datestr = "";
        // Types 1 and 2 send no date, so any range left from an earlier pick is cleared.
        if (selType == 1) {
            fromDateStr = "";
            toDateStr = "";
        } else if (selType == 2) {
            fromDateStr = "";
            toDateStr = "";
        }

        // For the today option, both ends of the range are today's date in "dd MMM yyyy" form, so
        // the server receives a one-day range.
        if ((isToday) && (selType == 3)) {
            calendar = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy", Locale.US);
            fromDateStr = sdf.format(calendar.getTime());
            toDateStr = sdf.format(calendar.getTime());
        }
        if (selType == 1 || selType == 2) {
            // Reached before the null check, so types 1 and 2 never need a picked date.
            datestr = "";
        } else if (fromDateStr == null) {
            // The week option was chosen but no date has been picked yet.
            Toast.makeText(context, "Please select week", Toast.LENGTH_SHORT).show();
            return;
        } else {
            // Spaces are encoded as %20 by hand and the two dates are joined with a hyphen. The
            // result has the shape dd%20MMM%20yyyy-dd%20MMM%20yyyy.
            datestr = fromDateStr.replaceAll(" ", "%20") + "-" + toDateStr.replaceAll(" ", "%20");
        }

        // The base comes from Utility.getDBUrl. The query carries selType, the encoded range and
        // the student GUID.
        String url = Utility.getDBUrl(context) + "/Signin/StudentDailyLog_App?SelectWeeek=" + selType + "&date=" + datestr + "&STUGUID=" + mStudentGuId;
        Intent i = new Intent(context, WebViewActivity.class);
        i.putExtra("URL", url);
        i.putExtra("Title", "Student Daily Log");
        i.putExtra("isDownload", true);
        // The download path is the same three values concatenated with no separators.
        i.putExtra("download_path", "" + selType + "" + datestr + "" + mStudentGuId + "");
        startActivity(i);
    }

    // Sets the range from the Sunday of the chosen week to the following Saturday.
    void getWeekDate() {
        DateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.US);
        // The Sunday chosen lies in the calendar's current week, whose first day depends on the
        // default locale. getTime first settles the picked date; otherwise set(DAY_OF_WEEK) takes
        // the week of the month still held from today.
        mCal.getTime();
        mCal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        String sunday = dateFormat.format(mCal.getTime());
        // Adding 6 days to the Sunday gives the Saturday of that week. DAY_OF_MONTH rolls over
        // into the next month or year when needed.
        mCal.add(Calendar.DAY_OF_MONTH, 6);
        String saturday = dateFormat.format(mCal.getTime());
        fromDateStr = sunday;
        toDateStr = saturday;
        // The field text uses unencoded spaces, and loadData encodes them later.
        mDateRangEt.setText(sunday + " - " + saturday);
    }

    public void createDateDialog() {
        // A fresh calendar each time opens the picker on today's date. onDateSet then overwrites
        // only the year, month and day of this same instance, keeping the current time of day.
        mCal = Calendar.getInstance();
        dateDialog = DatePickerDialog.newInstance(this,
                mCal.get(Calendar.YEAR), mCal.get(Calendar.MONTH),
                mCal.get(Calendar.DAY_OF_MONTH));

        dateDialog.setThemeDark(false);
        // The accent color is read through ContextCompat from the app resources, so the picker
        // matches the app's green.
        dateDialog.setAccentColor(ContextCompat.getColor(context, R.color.main_green));
        dateDialog.show(getParentFragmentManager(), "Datepickerdialog");
    }

    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
        // The picker reports the month in the same zero-based numbering as Calendar.MONTH, which
        // createDateDialog passed in, so the value goes straight into mCal.
        mCal.set(Calendar.YEAR, year);
        mCal.set(Calendar.MONTH, month);
        mCal.set(Calendar.DAY_OF_MONTH, day);
        getWeekDate();
    }
}
