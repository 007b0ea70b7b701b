package com.velvero.myclassboard.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.velvero.myclassboard.activity.LearningSubjectContentActivity;
import com.velvero.myclassboard.model.LearningSubjectsModelClass;

import java.util.ArrayList;

/**
 * One item per subject for the horizontal subjects strip. The item layout's root is the TextView
 * that shows the subject name. Tapping a subject opens its content, passing the whole subject
 * list as JSON and the tapped position.
 */
public class HSSubjectsAdapter extends ArrayAdapter<LearningSubjectsModelClass> {

    private Context mContext;
    private int resource;
    private String subjectsJson;

    public HSSubjectsAdapter(Context context, int resource, ArrayList<LearningSubjectsModelClass> subjects, String subjectsJson) {
        super(context, resource, subjects);
        this.mContext = context;
        this.resource = resource;
        this.subjectsJson = subjectsJson;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(resource, parent, false);
        }
        ((TextView) convertView).setText(getItem(position).getSubjectName());
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, LearningSubjectContentActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("SubjectsJson", subjectsJson);
                intent.putExtra("Position", position);
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }
}
