/*
 * Turns a tap on a row of the history list into History.enterRoom for the room shown in that row.
 */
package com.taldelor.qihoo.layout;

import android.view.View;
import android.widget.AdapterView;

import com.taldelor.qihoo.model.Group;

/**
 * Listener for clicks on history rooms. Enters the clicked room.
 */
final class HistoryItemClickListener implements AdapterView.OnItemClickListener {

	private History history;

	HistoryItemClickListener(History history) {
		this.history = history;
	}

	@SuppressWarnings("unchecked")
	@Override
	public final void onItemClick(AdapterView<?> parent, View v, int itemIndex, long id) {
		// Relies on History.roomAdapter holding Group items in the same order as the rows.
		Group group = (Group) history.roomAdapter.getItem(itemIndex);
		history.enterRoom(group);
	}
}
