/*
 * Shows group conversations as cards in a RecyclerView. Each card has the group name, a post
 * count, the group classes text, an optional staff-post count and a notification switch.
 * onBindViewHolder stores the bound model as the tag of both the card and the switch. The click
 * and checked-change handlers are attached once, when a holder is created, so they read that tag
 * to find whichever model the recycled view shows now. Card taps reach the shared listener with
 * the flags false, false. Switch changes pass true and the new checked state.
 */
package com.velvero.myclassboard.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.velvero.myclassboard.R;
import com.velvero.myclassboard.interfaces.GroupConversationListener;
import com.velvero.myclassboard.model.GroupsConversationModel;

import java.util.ArrayList;

public class ConversationRecyclerAdapter extends RecyclerView.Adapter<ConversationRecyclerAdapter.MyViewHolder>{

    private Context context;
    /**
     * Held by reference, not copied, so getItemCount and onBindViewHolder read whatever the
     * caller's list holds at that moment.
     */
    private ArrayList<GroupsConversationModel> GroupsConversationModelsList;
    private GroupConversationListener listener;

    public ConversationRecyclerAdapter(Context context, ArrayList<GroupsConversationModel> model, GroupConversationListener mListener) {
        this.context = context;
        GroupsConversationModelsList = model;
        listener = mListener;
    }

    /**
     * An inner, non-static class so its handlers can reach the adapter's listener field.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView mGroupNameTv,mNumOfPostsTv,mNoOfMembersTv,mCreatedByTv,mNoOfStaffPosts;
        private CardView mGroupCv;
        private Switch notiSwitch;
        public  MyViewHolder(View view){
            super(view);
            mCreatedByTv = view.findViewById(R.id.created_relative_tv);
            mGroupNameTv = view.findViewById(R.id.group_name_tv);
            mNumOfPostsTv = view.findViewById(R.id.conversation_no_of_posts_tv);
            mNoOfStaffPosts = view.findViewById(R.id.conversation_no_of_staff_posts_tv);
            mNoOfMembersTv = view.findViewById(R.id.conversation_no_participants_tv);
            mGroupCv = view.findViewById(R.id.conversation_group_cv);
            notiSwitch = view.findViewById(R.id.group_noti_switch);
            // The handler is set once per holder, so it must not capture a position or model. It
            // looks up the current model from the switch's tag at the moment the state changes.
            notiSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
                    GroupsConversationModel classModel = (GroupsConversationModel) buttonView.getTag();
                    // The second argument true tells the listener this came from the switch, and
                    // isChecked carries the new notification state.
                    listener.groupOnItemClick(classModel,true, isChecked);
                }
            });
            mGroupCv.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            GroupsConversationModel classModel = (GroupsConversationModel) v.getTag();
            // A card tap passes false as the switch flag and an unused false state.
            listener.groupOnItemClick(classModel,false,false);
        }
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.conversation_recycler_view_rows, viewGroup, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        GroupsConversationModel classModel = GroupsConversationModelsList.get(position);
        holder.mGroupNameTv.setText(classModel.getGroupName());
        // A post count of 3 is shown as "3 Posts".
        holder.mNumOfPostsTv.setText(classModel.getNoOfPosts()+" Posts");
        holder.mNoOfMembersTv.setText(classModel.getGroupClasses());
        // Only a count above zero is shown. Zero hides the view with GONE, so it takes no space in
        // the card layout.
        if(classModel.getNoOfStaffPosts()>0) {
            holder.mNoOfStaffPosts.setText(classModel.getNoOfStaffPosts() + " Staff Posts");
            holder.mNoOfStaffPosts.setVisibility(View.VISIBLE);
        }else{
            holder.mNoOfStaffPosts.setVisibility(View.GONE);
        }
        holder.mGroupCv.setTag(classModel);
        // Both tags are refreshed on every bind because holders are recycled and would otherwise
        // keep a previous row's model.
        holder.notiSwitch.setTag(classModel);
        // The tag is set before setChecked, so a checked-change callback raised by this call reads
        // this row's model rather than the one the holder showed before.
        holder.notiSwitch.setChecked(classModel.isNotificationEnabled());
    }

    @Override
    public int getItemCount() {
        return GroupsConversationModelsList.size();
    }

}
