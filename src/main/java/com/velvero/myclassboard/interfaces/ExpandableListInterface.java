package com.velvero.myclassboard.interfaces;

import com.velvero.myclassboard.model.BusStopModel;

/**
 * Receives the tapped bus stop and its route's name from the implementer's expandable list.
 */
public interface ExpandableListInterface {
    public void onExpandListItemClickListener(BusStopModel BusStopModel, String busRouteName);
}
