package com.taldelor.qihoo.recorder;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.taldelor.api360.imageloader.DisplayUtil;
import com.taldelor.qihoo.ResourceLoader;
import com.taldelor.qihoo.util.SmileyParser;
import com.taldelor.qihoo.view.NormalDanmu;

/**
 * Popup that takes no touches or focus and stacks danmu views down the right side of the screen.
 */
public final class DanmuWindow extends PopupWindow
  implements PopupWindow.OnDismissListener
{
  LinearLayout container;
  Activity activity;
  View anchor;

  public DanmuWindow(Activity paramActivity, FrameLayout paramFrameLayout)
  {
    super(paramActivity);
    this.activity = paramActivity;
    setOnDismissListener(this);
    new ResourceLoader();
    // Touch, outside touch and focus are all off, so the window does not receive touch events or
    // focus.
    setTouchable(false);
    setOutsideTouchable(false);
    setFocusable(false);
    RelativeLayout localRelativeLayout = new RelativeLayout(this.activity);
    this.container = new LinearLayout(this.activity);
    this.container.setOrientation(1);
    this.container.setAnimationCacheEnabled(false);
    this.container.setDrawingCacheEnabled(false);
    this.container.setGravity(5);
    // The column is 300dp wide and fills the height. Rule 11 pins it to the parent's right edge.
    RelativeLayout.LayoutParams localLayoutParams = new RelativeLayout.LayoutParams(DisplayUtil.dpToPx(300.0F), -1);
    localLayoutParams.addRule(11);
    localRelativeLayout.addView(this.container, localLayoutParams);
    setContentView(localRelativeLayout);
    // This spacer stays at index 0 because DanmuAddRunnable inserts at index 1. That keeps new
    // danmu 30dp below the top.
    this.container.addView(new View(this.activity), 10, DisplayUtil.dpToPx(30.0F));
    this.container.setPadding(0, 0, DisplayUtil.dpToPx(10.0F), 0);
    this.anchor = paramFrameLayout;
    // The size is set later, on the anchor's queue, rather than in the constructor.
    this.anchor.post(new SizeUpdateRunnable(this));
    setBackgroundDrawable(new ColorDrawable(0));
  }

  public final void updatePosition()
  {
    Rect localRect = new Rect();
    this.anchor.getWindowVisibleDisplayFrame(localRect);
    // Shown 20dp down from the top. Posting it keeps it in order with the size update.
    this.anchor.post(new DanmuWindowShowTask(this, DisplayUtil.dpToPx(20.0F)));
  }

  public final void onDismiss()
  {
  }

  public final void addDanmu(CharSequence paramCharSequence)
  {
    NormalDanmu localNormalDanmu = new NormalDanmu(this.activity);
    // The view is built here, but it joins the column only when the posted task runs.
    localNormalDanmu.getMessageView().setText(SmileyParser.parse(this.activity, paramCharSequence));
    this.anchor.post(new DanmuAddRunnable(this, localNormalDanmu));
  }

  public final void dismiss()
  {
  }

  // Really closes the window; the public dismiss() is a no-op.
  final void dismissNow()
  {
    super.dismiss();
  }

  public final void dismissDelayed()
  {
    // Goes through the anchor's queue, so tasks posted earlier run before the window closes.
    this.anchor.post(new DismissRunnable(this));
  }
}
