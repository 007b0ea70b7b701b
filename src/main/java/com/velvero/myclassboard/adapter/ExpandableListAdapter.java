/*
 * Shows bus routes as groups of an expandable list, with each route's stops as the children below
 * it. Counts, items and texts are read on demand from the route list passed in, so that list must
 * stay in step with what the view has drawn. Every group view expands its own group as it is
 * bound. Tapping a stop's text reports that stop and its route name to the listener given at
 * construction.
 */
package com.velvero.myclassboard.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.velvero.myclassboard.R;
import com.velvero.myclassboard.interfaces.ExpandableListInterface;
import com.velvero.myclassboard.model.BusRouteModel;
import com.velvero.myclassboard.model.BusStopModel;

import java.util.List;

public class ExpandableListAdapter extends BaseExpandableListAdapter{

    private Context _context;
    /**
     * Routes are the groups, and each route's getStops() list supplies that group's children, so a
     * route with an empty stop list shows as an expanded group with no rows.
     */
    private List<BusRouteModel> busRouteList;
    private ExpandableListInterface expandableListInterface;

    public ExpandableListAdapter(Context context, List<BusRouteModel> listDataHeader, ExpandableListInterface listener) {
        this._context = context;
        this.busRouteList = listDataHeader;
        this.expandableListInterface=listener;
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        return this.busRouteList.get(groupPosition).getStops().get(childPosititon);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, which matches hasStableIds returning false: a child that moves
        // to another slot gets a different id.
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        BusStopModel busStopModel = (BusStopModel) getChild(groupPosition, childPosition);
        final String childText = busStopModel.getBusPickupPlace();

        // Only a fresh row is inflated; a recycled convertView keeps its layout and just has its
        // text, tag and listener replaced below.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.bus_location_list_item, null);
        }

        TextView txtListChild = convertView.findViewById(R.id.tv_element);
        txtListChild.setTag(busStopModel);
        // The click looks the stop up again by the captured positions instead of reading the tag,
        // so it reports whatever stop sits at that slot at tap time.
        txtListChild.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BusStopModel clickedStop=(BusStopModel)getChild(groupPosition,childPosition);
                expandableListInterface.onExpandListItemClickListener(clickedStop,busRouteList.get(groupPosition).getBusRouteName());
            }
        });

        txtListChild.setText(childText);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return this.busRouteList.get(groupPosition).getStops().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.busRouteList.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this.busRouteList.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Group ids are positions too, consistent with the unstable-id setting.
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        String headerTitle = this.busRouteList.get(groupPosition).getBusRouteName();
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.bus_location_list_group, null);
        }
        TextView lblListHeader = convertView.findViewById(R.id.tv_group_element);
        lblListHeader.setTypeface(null, Typeface.BOLD);
        lblListHeader.setText(headerTitle);
        // Every group is shown expanded
        ExpandableListView expandableListView = (ExpandableListView) parent;
        expandableListView.expandGroup(groupPosition);
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;

    }
}
