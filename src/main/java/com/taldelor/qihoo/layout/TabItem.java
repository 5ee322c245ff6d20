/*
 * Tab view for the floating panel: a centred title that fills the tab, and a 15dp badge pinned to
 * the top-right corner. The constructor builds both views, then calls setCount(0) and
 * setSelected(false), so a new tab starts with no badge and in unselected colours. setSelected
 * keeps the title colour and the background colour in step with the selection state.
 */
package com.taldelor.qihoo.layout;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taldelor.api360.imageloader.DisplayUtil;
import com.taldelor.qihoo.ResourceLoader;
import com.taldelor.qihoo.UiConstants;
import com.taldelor.qihoo.util.ViewUtils;

/**
 * One tab of the floating panel: its name, and an unread badge in the top right corner that shows
 * while the count is above 0 (an empty badge for -1).
 */
public final class TabItem extends RelativeLayout implements UiConstants {
    private TextView titleView;
    private TextView badgeView;

    public TabItem(Context context, String title) {
        super(context);
        titleView = new TextView(context);
        titleView.setText(title);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
        addView(titleView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        badgeView = new TextView(context);
        badgeView.setTextColor(Color.WHITE);
        badgeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f);
        badgeView.setGravity(Gravity.CENTER);
        ViewUtils.setBackgroundCompat(badgeView, new ResourceLoader().loadDrawable(context, "unread.png"));
        LayoutParams params = new LayoutParams(DisplayUtil.dpToPx(15f), DisplayUtil.dpToPx(15f));
        params.addRule(ALIGN_PARENT_RIGHT);
        params.addRule(ALIGN_PARENT_TOP);
        addView(badgeView, params);
        setCount(0);
        setSelected(false);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        titleView.setTextColor(selected ? Color.WHITE : COLOR_DARK_TEXT);
        // A selected tab gets COLOR_ACCENT behind white text; an unselected one gets light grey
        // (0xee on each channel) behind COLOR_DARK_TEXT.
        setBackgroundColor(selected ? COLOR_ACCENT : Color.rgb(0xee, 0xee, 0xee));
    }

    public void setCount(int count) {
        // For example, 150 gives "99+" and 7 gives "7". -1 gives an empty badge that stays
        // visible, and 0 gives an empty badge that is hidden.
        badgeView.setText(count > 99 ? "99+" : count > 0 ? String.valueOf(count) : "");
        badgeView.setVisibility(count == 0 ? GONE : VISIBLE);
    }
}
