/*
 * Click handler for the search result row; the clicked group is read from the row's tag.
 */
package com.taldelor.qihoo.layout;

import android.view.View;

import com.taldelor.qihoo.model.Group;
import com.taldelor.qihoo.model.Room;

/**
 * A click on the found channel enters it: the user's own room on its tab, any other through the
 * history page.
 */
final class SearchResultClickListener implements View.OnClickListener {
    private ChannelItemView searchView;

    SearchResultClickListener(ChannelItemView searchView) {
        this.searchView = searchView;
    }

    @Override
    public final void onClick(View view) {
        Group group = (Group) searchView.getTag();
        // A row with no group tag ignores the click and stays shown.
        if (group == null) {
            return;
        }
        searchView.hide();
        Room userRoom = searchView.chatManager.getUserRoom();
        // groupId must be non-null for equals. With no user room the click always goes to the
        // history page.
        if (userRoom != null && group.groupId.equals(userRoom.id)) {
            // Both the static selectedTab and the panel's tab are set: tab 4 for the user's own
            // room, tab 3 for history.
            FloatPanel.selectedTab = 4;
            searchView.panel.selectTab(4);
        } else {
            FloatPanel.selectedTab = 3;
            searchView.panel.selectTab(3);
            searchView.history.enterRoom(group);
        }
    }
}
