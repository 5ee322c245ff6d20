/*
 * Touch listener for MyRoom's id panel that asks the room's panel to hide the keyboard on every
 * touch event of any kind.
 */
package com.taldelor.qihoo.layout;

import android.view.MotionEvent;
import android.view.View;

/**
 * Hides the soft keyboard on touch and lets the event pass on
 * 
 */
final class IdPanelTouchListener implements View.OnTouchListener {

	private MyRoom room;

	IdPanelTouchListener(MyRoom parent) {
		room = parent;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		room.panel.hideKeyboard();
		// Returning false keeps the touch unconsumed, so the touched view still handles it.
		return false;
	}
}
