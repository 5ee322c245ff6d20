/*
 * Transparent popup that cannot be touched or focused, holding a right-aligned vertical column
 * where danmu appear. addDanmu parses smileys into a NormalDanmu and posts a DanmuAddRunnable to
 * the anchor. updatePosition posts a DanmuWindowShowTask. Because the public dismiss does nothing,
 * the window only closes through dismissDelayed, which posts a DismissRunnable.
 */
package com.taldelor.qihoo.recorder;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.taldelor.api360.imageloader.DisplayUtil;
import com.taldelor.qihoo.util.SmileyParser;
import com.taldelor.qihoo.view.NormalDanmu;

public final class DanmuWindow extends PopupWindow
  implements PopupWindow.OnDismissListener
{
  /**
   * Child 0 is the spacer added in the constructor. DanmuAddRunnable inserts each new danmu at
   * index 1, right below it.
   */
  LinearLayout container;
  Activity activity;
  View anchor;

  public DanmuWindow(Activity activity, FrameLayout anchor)
  {
    super(activity);
    this.activity = activity;
    setOnDismissListener(this);
    // With touch and focus turned off, taps fall through to the activity's window underneath.
    setTouchable(false);
    setOutsideTouchable(false);
    setFocusable(false);
    RelativeLayout root = new RelativeLayout(this.activity);
    this.container = new LinearLayout(this.activity);
    this.container.setOrientation(LinearLayout.VERTICAL);
    this.container.setAnimationCacheEnabled(false);
    this.container.setDrawingCacheEnabled(false);
    this.container.setGravity(Gravity.RIGHT);
    // The column is 300dp wide and fills the height, pinned to the parent's right edge.
    RelativeLayout.LayoutParams columnParams = new RelativeLayout.LayoutParams(DisplayUtil.dpToPx(300.0F), RelativeLayout.LayoutParams.MATCH_PARENT);
    columnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    root.addView(this.container, columnParams);
    setContentView(root);
    // This spacer is 10px wide and 30dp tall. It keeps the danmu that are inserted after it below
    // the top of the column.
    this.container.addView(new View(this.activity), 10, DisplayUtil.dpToPx(30.0F));
    this.container.setPadding(0, 0, DisplayUtil.dpToPx(10.0F), 0);
    this.anchor = anchor;
    // The size is set in a posted task, so the window takes the full screen width and height after
    // this constructor returns.
    this.anchor.post(new SizeUpdateRunnable(this));
    setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
  }

  public final void updatePosition()
  {
    Rect frame = new Rect();
    this.anchor.getWindowVisibleDisplayFrame(frame);
    // The window is shown or moved to x 0 and y 20dp.
    this.anchor.post(new DanmuWindowShowTask(this, DisplayUtil.dpToPx(20.0F)));
  }

  public final void onDismiss()
  {
  }

  public final void addDanmu(CharSequence text)
  {
    NormalDanmu danmu = new NormalDanmu(this.activity);
    danmu.getMessageView().setText(SmileyParser.parse(this.activity, text));
    this.anchor.post(new DanmuAddRunnable(this, danmu));
  }

  public final void dismiss()
  {
  }

  // Really closes the window; the public dismiss() is a no-op.
  final void dismissNow()
  {
    super.dismiss();
  }

  /**
   * Closing is posted to the anchor instead of done here. Any exception it throws is swallowed by
   * DismissRunnable.
   */
  public final void dismissDelayed()
  {
    this.anchor.post(new DismissRunnable(this));
  }
}
