package com.velvero.myclassboard.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.ArrayList;

/**
 * Landmark suggestions for an AutoCompleteTextView. The caller owns both lists and reads them at
 * the clicked position, so they change together: results[i] is the place text and placeIds[i]
 * its place id.
 */
public class GooglePlacesAutocompleteAdapter extends ArrayAdapter<String> {

    private ArrayList<String> placeIds;
    private ArrayList<String> results;

    public GooglePlacesAutocompleteAdapter(Context context, int layoutResId, ArrayList<String> placeIds, ArrayList<String> results) {
        super(context, layoutResId);
        this.placeIds = placeIds;
        this.results = results;
    }

    @Override
    public int getCount() {
        return results.size();
    }

    @Override
    public String getItem(int position) {
        return results.get(position);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Suggestions would come from Google's place autocomplete service, which this
                // build cannot reach (the Places stand-in offers only fetchPlace). So there are
                // none, and the typed text stays the landmark.
                return new FilterResults();
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults filterResults) {
                // Both lists are changed together, on the main thread, so they stay aligned.
                results.clear();
                placeIds.clear();
                notifyDataSetInvalidated();
            }
        };
    }
}
