package com.taldelor.qihoo.layout;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.taldelor.api360.imageloader.DisplayUtil;
import com.taldelor.qihoo.model.Room;

import java.util.List;

/**
 * Items must be Room, because getView casts getItem to Room.
 */
final class ChannelListAdapter extends ArrayAdapter
{
  ChannelListAdapter(Context paramContext, List paramList)
  {
    // This getView builds its own TextView and bypasses the layout and text ids passed here.
    super(paramContext, 17367043, 16908308, paramList);
  }

  @Override
  public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    TextView localTextView;
    // A recycled view is reused as a TextView with its styling kept. Only the text is reset per
    // position.
    if (paramView == null)
    {
      localTextView = new TextView(getContext());
      paramView = localTextView;
      localTextView.setPadding(DisplayUtil.dpToPx(20.0F), DisplayUtil.dpToPx(10.0F), DisplayUtil.dpToPx(10.0F), DisplayUtil.dpToPx(10.0F));
      localTextView.setTextColor(Office.COLOR_DARK_TEXT);
      // Unit 2 is sp, so the text scales with the user's font setting.
      localTextView.setTextSize(2, 16.0F);
      localTextView.setTypeface(Typeface.SANS_SERIF);
    }
    else
    {
      localTextView = (TextView)paramView;
    }
    localTextView.setText(((Room)getItem(paramInt)).name);
    return paramView;
  }
}
