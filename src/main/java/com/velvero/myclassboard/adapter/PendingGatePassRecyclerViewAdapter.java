/*
 * Shows student gate passes, one card per pass, binding each model's fields to text views and
 * loading the student photo with Picasso. The list is held by reference, and updateList swaps in a
 * new list and redraws every row through notifyDataSetChanged. Permission and exit-time values
 * that are null or empty show --NA--, and a missing photo URL falls back to the default profile
 * drawable.
 */
package com.velvero.myclassboard.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvero.myclassboard.R;
import com.velvero.myclassboard.model.StudentGatePassModel;
import com.velvero.myclassboard.utils.RoundedTransformation;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class PendingGatePassRecyclerViewAdapter extends RecyclerView.Adapter<PendingGatePassRecyclerViewAdapter.MyViewHolder> {

    private Context mContext;
    private ArrayList<StudentGatePassModel> gatePassList;

    /**
     * Looks up every view of a gatepass_row once, when the row is inflated, so that binding only
     * sets values.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView nameTv, permissionGivenByTv, exitTimeTv, remarksTv, gatePassId, goingWithParentTv, contactNumberTv, mDateTimeTv;
        ImageView picIv;
        TextView mCv;

        public MyViewHolder(View view) {
            super(view);
            nameTv = view.findViewById(R.id.name_txt);
            permissionGivenByTv = view.findViewById(R.id.permission_given_by_txt);
            exitTimeTv = view.findViewById(R.id.exit_time_txt);
            remarksTv = view.findViewById(R.id.remarks_txt);
            gatePassId = view.findViewById(R.id.gate_pass_id_txt);
            goingWithParentTv = view.findViewById(R.id.going_with_parent_txt);
            contactNumberTv = view.findViewById(R.id.contact_number_txt);
            picIv = view.findViewById(R.id.gatepass_pic);
            mDateTimeTv = view.findViewById(R.id.date_time_txt);
            mCv = view.findViewById(R.id.holidays_view);

        }
    }


    public PendingGatePassRecyclerViewAdapter(Context mContext, ArrayList<StudentGatePassModel> gatePassList) {
        this.mContext = mContext;
        this.gatePassList = gatePassList;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View itemView = layoutInflater.inflate(R.layout.gatepass_row, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The list must be non-null and the position in range; each field is then read straight
        // from the model.
        StudentGatePassModel gatePassModel = gatePassList.get(position);
        holder.nameTv.setText(gatePassModel.getFullName());
        String permissionGivenBy = gatePassModel.getPermissionGivenBy();
        // A null or empty name and an empty string are treated alike and both show --NA--.
        if (permissionGivenBy != null && permissionGivenBy.length() > 0) {
            holder.permissionGivenByTv.setText(permissionGivenBy);
        } else {
            holder.permissionGivenByTv.setText("--NA--");
        }
        String exitTime = gatePassModel.getTime();
        if (exitTime != null && exitTime.length() > 0) {
            holder.exitTimeTv.setText("Exit Time : " + exitTime);
        } else {
            holder.exitTimeTv.setText("Exit Time : --NA--");
        }

        // The whole model is attached as the tag of the holidays_view text, so any code that reads
        // that view's tag gets this row's pass.
        holder.mCv.setTag(gatePassModel);
        holder.remarksTv.setText(gatePassModel.getReason());
        holder.gatePassId.setText(gatePassModel.getGatePassID());
        // With a parent, only the relationship is shown; otherwise the companion's name is
        // followed by the relationship in brackets, such as a name then " (Uncle)".
        if (gatePassModel.getGoingWithParent()) {
            holder.goingWithParentTv.setText(gatePassModel.getRelationship());
        } else {
            holder.goingWithParentTv.setText(gatePassModel.getName() + " (" + gatePassModel.getRelationship() + ")");
        }
        holder.contactNumberTv.setText(gatePassModel.getPointOfContactNum());
        // Both branches load through Picasso with the same rounding, 60x60 resize and centre crop,
        // so a recycled row always gets its image replaced rather than keeping the previous
        // student's photo.
        if (gatePassModel.getStudentPhoto() != null && gatePassModel.getStudentPhoto().length() > 0)

        {
            holder.picIv.setVisibility(View.VISIBLE);

            Picasso.get().load(gatePassModel.getStudentPhoto())
                    .error(R.drawable.ic_profile)
                    .transform(new RoundedTransformation(60, 2)).resize(60, 60)
                    .centerCrop()
                    .into(holder.picIv);
        } else {

            Picasso.get().load(R.drawable.ic_profile)
                    .error(R.drawable.ic_profile)
                    .transform(new RoundedTransformation(60, 2)).resize(60, 60)
                    .centerCrop()
                    .into(holder.picIv);
        }

        holder.mDateTimeTv.setText(gatePassModel.getDate());


    }

    @Override
    public int getItemCount() {
        // The list must be non-null, because the count is read from it directly.
        return gatePassList.size();
    }

    /**
     * Stores the given list itself rather than a copy, so later changes to that list appear the
     * next time rows bind.
     */
    public void updateList(ArrayList<StudentGatePassModel> gatePassList) {
        this.gatePassList = gatePassList;
        notifyDataSetChanged();
    }
}
