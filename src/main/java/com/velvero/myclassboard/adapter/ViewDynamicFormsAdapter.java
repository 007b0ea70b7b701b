/*
 * Binds a submitted form's fields to the platform two-line list item, with the field name on the
 * first line and the value given on the second.
 */
package com.velvero.myclassboard.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvero.myclassboard.model.ViewDynamicFormModelClass;

import java.util.ArrayList;

/**
 * Shows each field of a submitted form with the answer given.
 */
public class ViewDynamicFormsAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ArrayList<ViewDynamicFormModelClass> mFieldsList;

    public ViewDynamicFormsAdapter(Context context, ArrayList<ViewDynamicFormModelClass> arrayList) {
        mFieldsList = arrayList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mFieldsList.size();
    }

    @Override
    public Object getItem(int position) {
        return mFieldsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, but the two text views are looked up on every bind because no holder
        // is kept.
        if (convertView == null) {
            convertView = inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        // Both lines are set on every bind, so a recycled row never keeps the previous field's
        // text.
        ViewDynamicFormModelClass field = mFieldsList.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(field.getFieldName());
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(field.getFieldValue());
        return convertView;
    }
}
