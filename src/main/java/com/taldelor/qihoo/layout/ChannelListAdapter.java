/*
 * Adapts a list of Room objects into plain text rows that show each room's name. Rows are recycled
 * through convertView, so styling is set only when a row is first created.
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
import com.taldelor.qihoo.model.Room;

import java.util.List;

final class ChannelListAdapter extends ArrayAdapter
{
  ChannelListAdapter(Context context, List list)
  {
    // The layout ids satisfy the ArrayAdapter constructor, but getView below builds its own
    // TextView and never inflates that layout.
    super(context, android.R.layout.simple_list_item_1, android.R.id.text1, list);
  }

  @Override
  public final View getView(int position, View convertView, ViewGroup parent)
  {
    TextView textView;
    // A new TextView is styled once here. A recycled view is reused as is and only its text
    // changes.
    if (convertView == null)
    {
      textView = new TextView(getContext());
      convertView = textView;
      textView.setPadding(DisplayUtil.dpToPx(20.0F), DisplayUtil.dpToPx(10.0F), DisplayUtil.dpToPx(10.0F), DisplayUtil.dpToPx(10.0F));
      textView.setTextColor(Office.COLOR_DARK_TEXT);
      // Sp units, so the text scales with the user's font setting.
      textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
      textView.setTypeface(Typeface.SANS_SERIF);
    }
    else
    {
      textView = (TextView)convertView;
    }
    // Every item must be a Room, or the cast throws.
    textView.setText(((Room)getItem(position)).name);
    return convertView;
  }
}
