/*
 * onCreateView finds the list, its empty view and the spinner, routes taps to onRowClick, and then
 * calls loadContent, which by default runs loadRows. loadRows builds the subclass's call from the
 * stored enrolment and academic-year ids and, through load, turns each returned record into one
 * line with rowText. load is the shared request path, generic so it can also fetch spinner
 * contents: it checks the network, shows the progress dialog, and passes a non-null body to its
 * Rows callback or shows the generic alert. rows holds the records behind the shown lines, so a
 * tap reaches onRowClick with the matching record.
 */
package com.velvero.myclassboard.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.velvero.myclassboard.R;
import com.velvero.myclassboard.services.ApiClient;
import com.velvero.myclassboard.services.ApiInterface;
import com.velvero.myclassboard.utils.TransparentProgressDialog;
import com.velvero.myclassboard.utils.Utility;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A drawer screen that lists the signed-in student's records from the school server, one text row
 * per record, and shows "No Data Available" when there are none. A subclass names the server call
 * and the text of a row; screens that first pick a class or type fill the spinner above the list.
 */
public abstract class StudentRowsFragment<T> extends Fragment {
    protected Activity activity;
    protected Context context;
    protected TransparentProgressDialog mProgressbar;
    protected SharedPreferences mSharedPref;
    protected ListView mRowsLv;
    protected Spinner mFilterSp;
    /**
     * Holds the records behind the current lines in the same order; each loadRows reply replaces
     * it, so a tap position indexes it directly.
     */
    protected ArrayList<T> rows = new ArrayList<>();

    /**
     * Called by load with a reply's list, and only when the body is non-null.
     */
    protected interface Rows<X> {
        void onRows(ArrayList<X> list);
    }

    /**
     * Called by showFilter's listener with the spinner item at the selected position.
     */
    protected interface Selected<F> {
        void onSelected(F item);
    }

    /**
     * Subclasses build the request from these ids and the school API key; an id missing from
     * preferences arrives as 0.
     */
    protected abstract Call<ArrayList<T>> rowsCall(ApiInterface apiService, int studentEnrollmentId, int academicYearId, String apikey);

    /**
     * The single line of text shown for one record.
     */
    protected abstract String rowText(T row);

    /**
     * A subclass may return another layout, which must still contain the list, no-data and spinner
     * views with these ids.
     */
    protected int getLayoutId() {
        return R.layout.student_rows_fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        activity = getActivity();
        context = activity.getApplicationContext();
        mProgressbar = new TransparentProgressDialog(activity, R.drawable.loading);
        mSharedPref = Utility.getSharedPrefs(context);
        mRowsLv = view.findViewById(R.id.student_rows_list);
        mRowsLv.setEmptyView(view.findViewById(R.id.student_rows_no_data));
        mRowsLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onRowClick(rows.get(position));
            }
        });
        mFilterSp = view.findViewById(R.id.student_rows_filter);
        // Runs each time the view is created, so a recreated view fetches again.
        loadContent();
        return view;
    }

    /**
     * The screen's first request: the rows themselves, unless the screen first fills its spinner.
     */
    protected void loadContent() {
        loadRows();
    }

    protected void loadRows() {
        // With three records returned, lines holds three strings from rowText and rows holds those
        // three records, so tapping the second line (position 1) passes the second record to
        // onRowClick.
        load(rowsCall(getApiService(), getIntPref("studentEnrollmentIdKey"), getIntPref("academicyearIdKey"), Utility.getSchoolApiKey(context)), new Rows<T>() {
            @Override
            public void onRows(ArrayList<T> list) {
                rows = list;
                ArrayList<String> lines = new ArrayList<>();
                for (T row : list) {
                    lines.add(rowText(row));
                }
                mRowsLv.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, lines));
            }
        });
    }

    /**
     * Does nothing by default; subclasses override it to react to a tap.
     */
    protected void onRowClick(T row) {
    }

    protected ApiInterface getApiService() {
        return ApiClient.getClient1(context).create(ApiInterface.class);
    }

    /**
     * A missing key parses as 0; a stored value that is not an integer makes parseInt throw
     * NumberFormatException.
     */
    protected int getIntPref(String key) {
        return Integer.parseInt(mSharedPref.getString(key, "0"));
    }

    protected <X> void load(Call<ArrayList<X>> call, final Rows<X> result) {
        // Offline, the call is never enqueued and no callback runs, so the list keeps its previous
        // contents.
        if (!Utility.hasNetworkConnection(context)) {
            Toast.makeText(context, "Check your Network Connection", Toast.LENGTH_SHORT).show();
            return;
        }
        if (mProgressbar != null && !mProgressbar.isShowing()) {
            mProgressbar.show();
        }
        call.enqueue(new Callback<ArrayList<X>>() {
            @Override
            public void onResponse(Call<ArrayList<X>> call, Response<ArrayList<X>> response) {
                if (mProgressbar != null && mProgressbar.isShowing()) {
                    mProgressbar.dismiss();
                }
                // A null body, which is what Retrofit gives for a non-2xx reply, skips the
                // callback and shows the alert.
                if (response != null && response.body() != null) {
                    result.onRows(response.body());
                } else {
                    Utility.showAlertDialog(activity);
                }
            }

            @Override
            public void onFailure(Call<ArrayList<X>> call, Throwable t) {
                if (mProgressbar != null && mProgressbar.isShowing()) {
                    mProgressbar.dismiss();
                }
                Utility.showAlertDialog(activity);
            }
        });
    }

    /**
     * Shows the items (by their toString) in the spinner above the list; picking one, including
     * the first one shown, passes it to selected.
     */
    protected <F> void showFilter(final ArrayList<F> items, final Selected<F> selected) {
        ArrayAdapter<F> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mFilterSp.setAdapter(adapter);
        mFilterSp.setVisibility(View.VISIBLE);
        // Setting a listener replaces any earlier one, so after a second showFilter call only the
        // new selected callback is driven.
        mFilterSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // items is the same list the adapter shows, so the position picks the matching
                // item.
                selected.onSelected(items.get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @Override
    public void onStop() {
        // Dismisses a dialog still open from a pending request; when the reply arrives, its
        // isShowing check finds the dialog closed and skips the dismiss.
        if (mProgressbar != null && mProgressbar.isShowing()) {
            mProgressbar.dismiss();
        }
        super.onStop();
    }
}
