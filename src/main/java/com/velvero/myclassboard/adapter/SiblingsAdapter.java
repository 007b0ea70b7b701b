/*
 * Binds the students list to rows from siblings_list_item, showing name, class with section, and a
 * photo that Picasso loads when a photo URL is present. The main student's enrollment id is read
 * from the preferences once, when the adapter is built. The row whose student has that id hides
 * the remove icon; every other row shows it and reports its student to the ProfileDetailsListener
 * on tap.
 */
package com.velvero.myclassboard.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.velvero.myclassboard.R;
import com.velvero.myclassboard.interfaces.ProfileDetailsListener;
import com.velvero.myclassboard.model.StudentInfoModel;
import com.velvero.myclassboard.utils.Utility;

import java.util.ArrayList;

/**
 * The parent's students: photo, name and class. A sibling's row (not the main student's) has a
 * remove icon that reports the student to the listener.
 */
public class SiblingsAdapter extends BaseAdapter {
    private final ArrayList<StudentInfoModel> mSiblings;
    private final ProfileDetailsListener mListener;
    private final LayoutInflater inflater;
    private final String mainStudentEnrollmentId;

    public SiblingsAdapter(Context context, ArrayList<StudentInfoModel> siblings, ProfileDetailsListener listener) {
        mSiblings = siblings;
        mListener = listener;
        inflater = LayoutInflater.from(context);
        // With nothing stored the id is "0", so only a student whose id equals "0" would then hide
        // the icon.
        mainStudentEnrollmentId = Utility.getSharedPrefs(context).getString("main_student_enrollment_id", "0");
    }

    @Override
    public int getCount() {
        return mSiblings.size();
    }

    @Override
    public Object getItem(int position) {
        return mSiblings.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Views are looked up on every bind; no holder is cached.
            convertView = inflater.inflate(R.layout.siblings_list_item, parent, false);
        }
        final StudentInfoModel student = mSiblings.get(position);
        ImageView photo = convertView.findViewById(R.id.sibling_photo);
        TextView name = convertView.findViewById(R.id.sibling_name);
        TextView className = convertView.findViewById(R.id.sibling_class);
        ImageView remove = convertView.findViewById(R.id.sibling_remove);

        name.setText(student.getFullName());
        // Class and section are joined with one space, e.g. class 5 and section B give "5 B".
        className.setText(student.getClassName() + " " + student.getSection());
        if (Utility.isStringHasValue(student.getPhotoUpload())) {
            Picasso.get().load(student.getPhotoUpload()).into(photo);
        }
        // Visibility is set in both branches since rows are recycled. The click listener is
        // attached only where the icon is visible, and it is set again on each bind so it reports
        // this row's student.
        if (mainStudentEnrollmentId.equals(student.getStudentEnrollmentId())) {
            remove.setVisibility(View.GONE);
        } else {
            remove.setVisibility(View.VISIBLE);
            remove.setOnClickListener(v -> mListener.onProfileClickListener(student));
        }
        return convertView;
    }
}
