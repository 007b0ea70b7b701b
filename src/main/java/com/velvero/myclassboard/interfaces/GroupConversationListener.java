/*
 * Callback for a tapped group conversation, saying whether its switch changed and whether it is
 * selected.
 */
package com.velvero.myclassboard.interfaces;

import com.velvero.myclassboard.model.GroupsConversationModel;

public interface GroupConversationListener {
    public void groupOnItemClick(GroupsConversationModel groupsConversationModel, boolean isSwitchChange, boolean isItemSelected);
}
