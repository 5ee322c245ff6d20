package com.taldelor.qihoo.recorder;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.taldelor.api360.imageloader.DisplayUtil;
import com.taldelor.api360.imageloader.Logger;
import com.taldelor.qihoo.ResourceLoader;
import com.taldelor.qihoo.SdkController;
import com.taldelor.qihoo.chat.ChatManager;
import com.taldelor.qihoo.layout.FloatPanel;
import com.taldelor.qihoo.util.ViewUtils;

/**
 * Main panel popup. Unless markDismissed was called, a dismiss replaces it with the small
 * MicBubble and DanmuWindow.
 */
public final class PlayerPopup extends PopupWindow
  implements PopupWindow.OnDismissListener
{
  private static ColorDrawable TRANSPARENT = new ColorDrawable(Color.TRANSPARENT);
  private boolean dismissed = false;
  private ResourceLoader resourceLoader;
  private boolean landscape;
  private Activity activity;
  View anchor;
  FloatPanel panel;
  private ChatManager chatManager;

  public PlayerPopup(Activity activity, View anchor, ChatManager chatManager)
  {
    super(activity);
    this.activity = activity;
    this.chatManager = chatManager;
    setOnDismissListener(this);
    setAnimationStyle(android.R.style.Animation_Dialog);
    this.resourceLoader = new ResourceLoader();
    this.panel = new FloatPanel(activity, chatManager, this);
    this.panel.setId(ViewUtils.generateViewId());
    RecordLayout root = new RecordLayout(this, activity);
    root.setFocusable(true);
    root.setFocusableInTouchMode(true);
    Button closeButton = new Button(activity);
    closeButton.setId(ViewUtils.generateViewId());
    ViewUtils.setBackgroundCompat(closeButton, this.resourceLoader.loadPressedDrawable(activity, "btn_close_selected.png", "btn_close_normal.png"));
    closeButton.setOnClickListener(new CloseClickListener());
    RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(DisplayUtil.dpToPx(25.0F), DisplayUtil.dpToPx(25.0F));
    // The panel is added before the button, so the button draws on top of it. ALIGN_RIGHT lines up
    // the button's right edge with the panel's right edge.
    root.addView(this.panel, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    closeParams.addRule(RelativeLayout.ALIGN_RIGHT, this.panel.getId());
    root.addView(closeButton, closeParams);
    setContentView(root);
    setFocusable(true);
    setOutsideTouchable(true);
    this.anchor = anchor;
    Rect frame = new Rect();
    // height is the anchor's measured height minus the visible frame top. For example, 1920 - 75 gives
    // 1845. Both are 0 if the anchor has not been measured yet.
    this.activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
    int frameTop = frame.top;
    int width = this.anchor.getMeasuredWidth();
    int height = this.anchor.getMeasuredHeight() - frameTop;
    Logger.log("===", "befor setSize : " + width + ", " + height);
    if (Configuration.ORIENTATION_LANDSCAPE == activity.getResources().getConfiguration().orientation)
    {
      this.landscape = true;
      RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)this.panel.getLayoutParams();
      // In landscape the panel takes 3/5 of the anchor width; for example, 1920 gives 1152.
      params.width = (int)(width * 3 / 5.0F);
      params.height = ViewGroup.LayoutParams.MATCH_PARENT;
      this.panel.setWidth(params.width - DisplayUtil.dpToPx(0.0F));
      this.panel.setHeight(height - DisplayUtil.dpToPx(0.0F));
      this.panel.setLayoutParams(params);
      setWidth(width);
      setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
      Logger.log("===", "setSize land : " + width + ", -1");
    }
    else
    {
      this.landscape = false;
      RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)this.panel.getLayoutParams();
      // ALIGN_PARENT_TOP pins the panel to the top. At 3px per dp and width = 1080, the params
      // height is 1080 - 105 = 975 and the panel height is 975 - 105 = 870.
      params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
      params.height = (width - DisplayUtil.dpToPx(35.0F));
      this.panel.setWidth(width);
      this.panel.setHeight(params.height - DisplayUtil.dpToPx(35.0F));
      this.panel.setLayoutParams(params);
      setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
      setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
      Logger.log("===", "setSize land : -1, -1");
    }
    setBackgroundDrawable(TRANSPARENT);
    setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
    setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
  }

  /**
   * unselectPrivate runs on every dismiss. The replacement popups are created only when dismissed
   * is false, and only if there is a current room or else a world room.
   */
  public final void onDismiss()
  {
    this.panel.unselectPrivate();
    if (!this.dismissed)
      if (this.chatManager.getCurrentRoom() != null)
      {
        // The anchor must be a FrameLayout here, or this cast throws.
        MicBubble bubble = new MicBubble(this.activity, (FrameLayout)this.anchor, this.chatManager);
        bubble.updatePosition();
        DanmuWindow danmuWindow = new DanmuWindow(this.activity, (FrameLayout)this.anchor);
        danmuWindow.updatePosition();
        SdkController.getInstance().setBubble(bubble);
        SdkController.getInstance().setDanmuWindow(danmuWindow);
      }
      else if (this.chatManager.getWorldRoom() != null)
      {
        MicBubble bubble = new MicBubble(this.activity, (FrameLayout)this.anchor, this.chatManager);
        bubble.updatePosition();
        DanmuWindow danmuWindow = new DanmuWindow(this.activity, (FrameLayout)this.anchor);
        danmuWindow.updatePosition();
        SdkController.getInstance().setBubble(bubble);
        SdkController.getInstance().setDanmuWindow(danmuWindow);
      }
  }

  public final void showAt()
  {
    Logger.log("===", "show layout " + this.anchor);
    Rect frame = new Rect();
    this.anchor.getWindowVisibleDisplayFrame(frame);
    int frameTop = frame.top;
    // y is the visible frame bottom minus the anchor height. For example, 75 + 1845 - 1920 gives
    // 0.
    int y = frameTop + frame.height() - this.anchor.getMeasuredHeight();
    Logger.log("===", "showAtLocation activty" + this.activity);
    this.anchor.post(new PlayerPopupShowTask(this, y));
  }

  /**
   * The flag is set before dismiss(), so onDismiss does not spawn the small popups.
   */
  public final void markDismissed()
  {
    this.dismissed = true;
    this.panel.detachListener();
    dismiss();
  }

  public final boolean isLandscape()
  {
    return this.landscape;
  }

  /**
   * Exceptions from the framework dismiss are printed and swallowed.
   */
  public final void dismiss()
  {
    try
    {
      super.dismiss();
      return;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
}
