/*
 * Click handler for the id panel's back button that calls updateRoomView on the room held by the
 * RoomExpandListener that made it.
 */
package com.taldelor.qihoo.layout;

import android.view.View;

/**
 * Back button listener that asks the room to update its view
 */
final class IdPanelBackListener implements View.OnClickListener {

	/**
	 * host listener
	 */
	private RoomExpandListener listener;

	/**
	 * Construct with the listener that installed this one.
	 * 
	 * @param listener
	 *            listener holding the room that should be updated
	 */
	IdPanelBackListener(RoomExpandListener listener) {
		// The listener is kept rather than the room, so the click reads listener.room as it stands
		// at click time.
		this.listener = listener;
	}

	@Override
	public final void onClick(View view) {
		// The room is reached through the installing listener's room field. Hiding the id panel is
		// left to updateView.
		listener.room.updateRoomView();
	}

}
