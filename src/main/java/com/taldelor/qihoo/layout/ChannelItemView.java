package com.taldelor.qihoo.layout;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taldelor.api360.imageloader.DisplayUtil;
import com.taldelor.qihoo.chat.ChatManager;
import com.taldelor.qihoo.chat.RoomStoreHolder;
import com.taldelor.qihoo.model.Group;
import com.taldelor.qihoo.util.ViewUtils;

/**
 * Title-bar row that shows the current Group as "name(groupId)" in a clickable box placed under
 * idInput.
 */
public final class ChannelItemView extends TitleBarLayout
{
  protected LinearLayout container;

  protected TextView nameText;

  MyRoom myRoom;

  FloatPanel floatPanel;

  ChatManager service2;

  History history;

  public ChannelItemView(Context paramContext, FloatPanel paramFloatPanel, ChatManager paramChatManager, FloatPanel paramHost)
  {
    // The superclass constructor calls initViews, so container and nameText are set before this
    // constructor's own assignments run. They must not get field initializers, which would run
    // afterwards and clear them.
    super(paramContext, null, paramChatManager, paramHost);
    this.floatPanel = paramFloatPanel;
    RoomStoreHolder localChannelStore = new RoomStoreHolder();
    this.service2 = paramChatManager;
    Context localContext = getContext();
    ViewUtils.setBackgroundCompat(this, null);
  }

  @Override
  protected final void initViews()
  {
    super.initViews();
    this.container = new LinearLayout(getContext());
    this.container.setOrientation(1);
    // The box takes idInput's left and right edges and sits below it, so it follows idInput
    // wherever that field is placed.
    RelativeLayout.LayoutParams localLayoutParams = new RelativeLayout.LayoutParams(-1, SIZE_MEDIUM);
    localLayoutParams.addRule(5, this.idInput.getId());
    localLayoutParams.addRule(7, this.idInput.getId());
    localLayoutParams.addRule(3, this.idInput.getId());
    localLayoutParams.topMargin = DisplayUtil.dpToPx(20.0F);
    localLayoutParams.rightMargin = DisplayUtil.dpToPx(20.0F);
    localLayoutParams.leftMargin = DisplayUtil.dpToPx(24.0F);
    addView(this.container, localLayoutParams);
    Context localContext = getContext();
    ViewUtils.setBackgroundCompat(this.container, this.resourceLoader.loadDrawable(getContext(), "edit_search.9.png"));
    this.nameText = new TextView(getContext());
    // Placeholder text, shown until setTag supplies a Group.
    this.nameText.setText("示例用户(123456)");
    this.nameText.setGravity(16);
    this.nameText.setTextColor(-7829368);
    this.nameText.setTextSize(16.0F);
    this.nameText.setPadding(DisplayUtil.dpToPx(5.0F), 0, 0, 0);
    this.container.addView(this.nameText, -1, -1);
    this.container.setOnClickListener(new ItemClickListener(this));
    RelativeLayout.LayoutParams localLayoutParams2 = new RelativeLayout.LayoutParams(-1, -2);
    // Replaces the params set by the superclass. This drops its centre-in-parent rule and side
    // margins and leaves idInput wrap-height and horizontally centred.
    localLayoutParams2.addRule(14, -1);
    this.idInput.setLayoutParams(localLayoutParams2);
  }

  @Override
  protected final void updateButtons()
  {
    this.titleText.setVisibility(View.INVISIBLE);
    this.backButton.setVisibility(View.GONE);
    this.profileButton.setVisibility(View.GONE);
    this.searchButton.setVisibility(View.GONE);
    // INVISIBLE, not GONE, so idInput keeps its bounds and the name box anchored to it stays in
    // place.
    this.idInput.setVisibility(View.INVISIBLE);
  }

  public final void show()
  {
    this.setVisibility(View.VISIBLE);
  }

  public final void hide()
  {
    // setTag(null) does not change the text, so the last name stays in the view after hiding.
    this.setTag(null);
    this.setVisibility(View.GONE);
  }

  public final void setHistory(History paramHistory)
  {
    this.history = paramHistory;
  }
  
  public final void setMyRoom(MyRoom myroom)
  {
	this.myRoom = myroom;
  }

  @Override
  public final void setTag(Object paramObject)
  {
    super.setTag(paramObject);
    if (paramObject != null)
    {
      // Any non-null tag must be a Group; anything else throws ClassCastException.
      Group channel = (Group)paramObject;
      this.nameText.setText(channel.name + "(" + channel.groupId + ")");
    }
  }
}
