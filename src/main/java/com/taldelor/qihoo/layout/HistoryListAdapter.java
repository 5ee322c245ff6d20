/*
 * Renders each history room as one row of text showing the Group's name, with getView building its
 * own styled TextView rather than inflating the layout passed to the superclass.
 */
package com.taldelor.qihoo.layout;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.taldelor.api360.imageloader.DisplayUtil;
import com.taldelor.qihoo.model.Group;

import java.util.List;

/**
 * Adapter for the list of history rooms
 */
final class HistoryListAdapter extends ArrayAdapter {

	HistoryListAdapter(Context context, List list) {
		super(context, android.R.layout.simple_list_item_1, android.R.id.text1, list);
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		TextView tv;
		// Padding, color, size and typeface are set only when a view is created; a recycled view
		// already carries them, so only its text is replaced.
		if (convertView == null) {
			tv = new TextView(getContext());
			convertView = tv;
			tv.setPadding(DisplayUtil.dpToPx(20f),DisplayUtil.dpToPx(10f), DisplayUtil.dpToPx(10f), DisplayUtil.dpToPx(10f));
			tv.setTextColor(History.COLOR_DARK_TEXT);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
			tv.setTypeface(Typeface.SANS_SERIF);
		} else {
			tv = (TextView) convertView;
		}

		// Each item is cast to Group, so the list given to the constructor must hold only Group
		// objects.
		tv.setText(((Group) getItem(position)).name);
		return convertView;
	}

}
