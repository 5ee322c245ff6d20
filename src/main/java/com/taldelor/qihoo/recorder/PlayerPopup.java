package com.taldelor.qihoo.recorder;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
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
 * LoadingPopup and DanmuWindow.
 */
public final class PlayerPopup extends PopupWindow
  implements PopupWindow.OnDismissListener
{
  private static ColorDrawable TRANSPARENT = new ColorDrawable(0);
  private boolean dismissed = false;
  private ResourceLoader resourceLoader;
  private boolean landscape;
  private Activity activity;
  View anchor;
  FloatPanel panel;
  private ChatManager chatManager;

  public PlayerPopup(Activity paramActivity, View paramView, ChatManager paramChatManager)
  {
    super(paramActivity);
    this.activity = paramActivity;
    this.chatManager = paramChatManager;
    setOnDismissListener(this);
    setAnimationStyle(android.R.style.Animation_Dialog);
    this.resourceLoader = new ResourceLoader();
    this.panel = new FloatPanel(paramActivity, paramChatManager, this);
    this.panel.setId(ViewUtils.generateViewId());
    RecordLayout localRecordLayout = new RecordLayout(this, paramActivity);
    localRecordLayout.setFocusable(true);
    localRecordLayout.setFocusableInTouchMode(true);
    Button localButton = new Button(paramActivity);
    localButton.setId(ViewUtils.generateViewId());
    ViewUtils.setBackgroundCompat(localButton, this.resourceLoader.loadPressedDrawable(paramActivity, "btn_close_selected.png", "btn_close_normal.png"));
    localButton.setOnClickListener(new CloseClickListener());
    RelativeLayout.LayoutParams localLayoutParams1 = new RelativeLayout.LayoutParams(DisplayUtil.dpToPx(25.0F), DisplayUtil.dpToPx(25.0F));
    // The panel is added before the button, so the button draws on top of it. Rule 7 lines up the
    // button's right edge with the panel's right edge.
    localRecordLayout.addView(this.panel, -1, -1);
    localLayoutParams1.addRule(7, this.panel.getId());
    localRecordLayout.addView(localButton, localLayoutParams1);
    setContentView(localRecordLayout);
    setFocusable(true);
    setOutsideTouchable(true);
    this.anchor = paramView;
    Rect localRect = new Rect();
    // k is the anchor's measured height minus the visible frame top. For example, 1920 - 75 gives
    // 1845. Both are 0 if the anchor has not been measured yet.
    this.activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(localRect);
    int i = localRect.top;
    int j = this.anchor.getMeasuredWidth();
    int k = this.anchor.getMeasuredHeight() - i;
    Logger.log("===", "befor setSize : " + j + ", " + k);
    // Orientation 2 is landscape.
    if (2 == paramActivity.getResources().getConfiguration().orientation)
    {
      this.landscape = true;
      RelativeLayout.LayoutParams localLayoutParams4 = (RelativeLayout.LayoutParams)this.panel.getLayoutParams();
      // In landscape the panel takes 3/5 of the anchor width; for example, 1920 gives 1152.
      localLayoutParams4.width = (int)(j * 3 / 5.0F);
      localLayoutParams4.height = -1;
      this.panel.setWidth(localLayoutParams4.width - DisplayUtil.dpToPx(0.0F));
      this.panel.setHeight(k - DisplayUtil.dpToPx(0.0F));
      this.panel.setLayoutParams(localLayoutParams4);
      setWidth(j);
      setHeight(-1);
      Logger.log("===", "setSize land : " + j + ", -1");
    }
    else
    {
      this.landscape = false;
      RelativeLayout.LayoutParams localLayoutParams3 = (RelativeLayout.LayoutParams)this.panel.getLayoutParams();
      // Rule 10 pins the panel to the top. At 3px per dp and j = 1080, the params height is 1080 -
      // 105 = 975 and the panel height is 975 - 105 = 870.
      localLayoutParams3.addRule(10);
      localLayoutParams3.height = (j - DisplayUtil.dpToPx(35.0F));
      this.panel.setWidth(j);
      this.panel.setHeight(localLayoutParams3.height - DisplayUtil.dpToPx(35.0F));
      this.panel.setLayoutParams(localLayoutParams3);
      setWidth(-1);
      setHeight(-1);
      Logger.log("===", "setSize land : -1, -1");
    }
    setBackgroundDrawable(TRANSPARENT);
    // Mode 1 means an input method is needed. Mode 19 is ADJUST_RESIZE combined with
    // STATE_ALWAYS_HIDDEN.
    setInputMethodMode(1);
    setSoftInputMode(19);
  }

  /**
   * refreshPrivate runs on every dismiss. The replacement popups are created only when dismissed
   * is false, and only if there is a current room or else a world room.
   */
  public final void onDismiss()
  {
    this.panel.refreshPrivate();
    if (!this.dismissed)
      if (this.chatManager.getCurrentRoom() != null)
      {
        // The anchor must be a FrameLayout here, or this cast throws.
        LoadingPopup localLoadingPopup2 = new LoadingPopup(this.activity, (FrameLayout)this.anchor, this.chatManager);
        localLoadingPopup2.updatePosition();
        DanmuWindow localDanmuWindow2 = new DanmuWindow(this.activity, (FrameLayout)this.anchor);
        localDanmuWindow2.updatePosition();
        SdkController.getInstance().setPanel(localLoadingPopup2);
        SdkController.getInstance().setDanmuWindow(localDanmuWindow2);
      }
      else if (this.chatManager.getWorldRoom() != null)
      {
        LoadingPopup localLoadingPopup1 = new LoadingPopup(this.activity, (FrameLayout)this.anchor, this.chatManager);
        localLoadingPopup1.updatePosition();
        DanmuWindow localDanmuWindow1 = new DanmuWindow(this.activity, (FrameLayout)this.anchor);
        localDanmuWindow1.updatePosition();
        SdkController.getInstance().setPanel(localLoadingPopup1);
        SdkController.getInstance().setDanmuWindow(localDanmuWindow1);
      }
  }

  public final void showAt()
  {
    Logger.log("===", "show layout " + this.anchor);
    View localView = this.anchor;
    Rect localRect = new Rect();
    localView.getWindowVisibleDisplayFrame(localRect);
    int i = localRect.top;
    // j is the visible frame bottom minus the anchor height. For example, 75 + 1845 - 1920 gives
    // 0.
    int j = i + localRect.height() - localView.getMeasuredHeight();
    Logger.log("===", "showAtLocation activty" + this.activity);
    this.anchor.post(new PlayerPopupShowTask(this, j));
  }

  /**
   * The flag is set before dismiss(), so onDismiss does not spawn the small popups.
   */
  public final void markDismissed()
  {
    this.dismissed = true;
    this.panel.clearSession();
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
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }
}
