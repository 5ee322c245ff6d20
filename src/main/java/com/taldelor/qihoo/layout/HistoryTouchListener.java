package com.taldelor.qihoo.layout;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener for the history screen
 * 
 */
final class HistoryTouchListener implements View.OnTouchListener {

	private History history;
	
	HistoryTouchListener(History history) {
		this.history = history;
	}

    /**
     * Hides the soft keyboard on any touch and lets the event pass on.
     */
    @Override
    public final boolean onTouch(final View v, final MotionEvent event) {
        history.panel.hideKeyboard();   // Always hide keyboard

        // Returning false leaves the touch unconsumed, so scrolling and item clicks on the view
        // still work.
        return false;
    }
}
