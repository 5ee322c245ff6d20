/*
 * Forwards each click on the view it is attached to into History.exitRoom, whichever view was
 * clicked.
 */
package com.taldelor.qihoo.layout;

import android.view.View;

/**
 * Click listener that calls {@link History#exitRoom()}.
 */
final class HistoryButtonListener implements View.OnClickListener {

	private History history;

	HistoryButtonListener(History history) {
		this.history = history;
	}

	@Override
	public final void onClick(View view) {
		history.exitRoom();
	}
}
