/*
 * Builds a title-bar variant whose inherited controls are all hidden and replaced by one clickable
 * box that shows a channel's name and ID. The base constructor calls initViews, which first builds
 * the standard bar and then adds a vertical container holding nameText. The container is anchored
 * below the inherited idInput and aligned with its edges. updateButtons is also reached from the
 * base initViews, and here it hides every inherited control. The Group stored as the view's tag
 * supplies the text, so a caller sets the tag and then calls show.
 */
package com.taldelor.qihoo.layout;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taldelor.api360.imageloader.DisplayUtil;
import com.taldelor.qihoo.chat.ChatManager;
import com.taldelor.qihoo.model.Group;
import com.taldelor.qihoo.util.ViewUtils;

public final class ChannelItemView extends TitleBarLayout
{
  protected LinearLayout container;

  protected TextView nameText;

  MyRoom myRoom;

  History history;

  public ChannelItemView(Context context, ChatManager chatManager, FloatPanel panel)
  {
    super(context, null, chatManager, panel);
    // The base constructor has already set the banner background, so this line replaces it with
    // none.
    ViewUtils.setBackgroundCompat(this, null);
  }

  @Override
  protected final void initViews()
  {
    // The base initViews creates idInput and calls this class's updateButtons before the box below
    // exists.
    super.initViews();
    this.container = new LinearLayout(getContext());
    this.container.setOrientation(LinearLayout.VERTICAL);
    // The box has the same height as the input. ALIGN_LEFT adds leftMargin to idInput's left edge,
    // so the box sits 24dp in from its left, 20dp in from its right and 20dp below it.
    RelativeLayout.LayoutParams boxParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, SIZE_MEDIUM);
    boxParams.addRule(RelativeLayout.ALIGN_LEFT, this.idInput.getId());
    boxParams.addRule(RelativeLayout.ALIGN_RIGHT, this.idInput.getId());
    boxParams.addRule(RelativeLayout.BELOW, this.idInput.getId());
    boxParams.topMargin = DisplayUtil.dpToPx(20.0F);
    boxParams.rightMargin = DisplayUtil.dpToPx(20.0F);
    boxParams.leftMargin = DisplayUtil.dpToPx(24.0F);
    addView(this.container, boxParams);
    // This reuses the input field's drawable, so the box looks like the search field it sits
    // under.
    ViewUtils.setBackgroundCompat(this.container, this.resourceLoader.loadDrawable(getContext(), "edit_search.9.png"));
    this.nameText = new TextView(getContext());
    // This placeholder stays until setTag receives a non-null Group.
    this.nameText.setText("示例用户(123456)");
    this.nameText.setGravity(Gravity.CENTER_VERTICAL);
    this.nameText.setTextColor(Color.GRAY);
    this.nameText.setTextSize(16.0F);
    this.nameText.setPadding(DisplayUtil.dpToPx(5.0F), 0, 0, 0);
    this.container.addView(this.nameText, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    // Clicks go to the whole container, so tapping anywhere on the box works, not just on the
    // text.
    this.container.setOnClickListener(new SearchResultClickListener(this));
    // This replaces the base class's centred, side-margined params, so idInput sits at the top,
    // centred horizontally. The box follows it because its rules refer to idInput by id.
    RelativeLayout.LayoutParams inputParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    inputParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
    this.idInput.setLayoutParams(inputParams);
  }

  @Override
  protected final void updateButtons()
  {
    // idInput uses INVISIBLE rather than GONE so it keeps its place in the layout, because the
    // box's BELOW and ALIGN rules depend on it.
    this.titleText.setVisibility(View.INVISIBLE);
    this.backButton.setVisibility(View.GONE);
    this.profileButton.setVisibility(View.GONE);
    this.searchButton.setVisibility(View.GONE);
    this.idInput.setVisibility(View.INVISIBLE);
  }

  public final void show()
  {
    this.setVisibility(View.VISIBLE);
  }

  public final void hide()
  {
    // The tag is cleared before hiding. A null tag skips the text update, so nameText keeps the
    // last channel's text until the next setTag.
    this.setTag(null);
    this.setVisibility(View.GONE);
  }

  public final void setHistory(History history)
  {
    this.history = history;
  }
  
  public final void setMyRoom(MyRoom myRoom)
  {
	this.myRoom = myRoom;
  }

  @Override
  public final void setTag(Object tag)
  {
    super.setTag(tag);
    if (tag != null)
    {
      // Any non-null tag must be a Group, or this cast throws ClassCastException. For example,
      // name "Lobby" with groupId 42 shows "Lobby(42)".
      Group channel = (Group)tag;
      this.nameText.setText(channel.name + "(" + channel.groupId + ")");
    }
  }
}
