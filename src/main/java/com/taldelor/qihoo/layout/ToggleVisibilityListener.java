/*
 * Toggles the title bar's search field, and the field's current visibility decides which way.
 */
package com.taldelor.qihoo.layout;

import android.view.View;

/**
 * The search button: shows the channel id field in place of the title, or hides it again with
 * its results.
 */
final class ToggleVisibilityListener implements View.OnClickListener {
    private TitleBarLayout titleBar;

    ToggleVisibilityListener(TitleBarLayout titleBar) {
        this.titleBar = titleBar;
    }

    @Override
    public final void onClick(View view) {
        // Anything other than VISIBLE, whether GONE or INVISIBLE, counts as hidden, so the click
        // shows the field.
        boolean show = titleBar.idInput.getVisibility() != View.VISIBLE;
        if (!show) {
            // The keyboard is hidden and the results cleared before the field goes away, so no
            // results remain once the title is back.
            titleBar.hideKeyboard();
            titleBar.panel.clearSearchResults();
        }
        titleBar.idInput.setVisibility(show ? View.VISIBLE : View.GONE);
        titleBar.titleText.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
        if (show) {
            // Focus goes to the field, ready for typing.
            titleBar.idInput.requestFocus();
        }
    }
}
