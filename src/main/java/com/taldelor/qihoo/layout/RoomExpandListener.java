package com.taldelor.qihoo.layout;

import android.view.View;

/**
 * Swaps the chat view for the id panel and switches the title bar buttons.
 * 
 */
final class RoomExpandListener implements View.OnClickListener {

	final MyRoom room;

	/**
	 * Construct with a given room.
	 * 
	 * @param room
	 *            host view that should be updated
	 */
	RoomExpandListener(MyRoom room) {
		this.room = room;
	}

	/**
	 * Hides the chat view, shows the id panel, enables the back button and
	 * disables the profile button.
	 */
	@Override
	public final void onClick(View view) {
		room.chatView.setVisibility(View.GONE);
		room.idPanel.setVisibility(View.VISIBLE);

		// While the id panel is shown, the back button is active. Pressing it asks the room to
		// rebuild its view through updateView.
		room.titleBar.setBackEnabled(true, new IdPanelBackListener(this));

		// The profile button is disabled with no listener while the panel is visible.
		room.titleBar.setProfileEnabled(false, null);
	}
}
