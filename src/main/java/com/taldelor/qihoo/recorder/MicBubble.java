/*
 * Floating popup holding a record wave view. Its showing, sizing and closing all go through posts
 * to the anchor view's queue. The constructor builds the content and posts the sizing,
 * updatePosition posts a show at the shared static position, and dismissDelayed posts a close. The
 * public dismiss does nothing, so the usual call leaves the popup open, while dismissNow calls
 * PopupWindow's own close. The fields are package-private and hold the recording, drag and toast
 * state for the helper classes of this package.
 */
package com.taldelor.qihoo.recorder;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.taldelor.api360.imageloader.DisplayUtil;
import com.taldelor.qihoo.chat.ChatManager;
import com.taldelor.qihoo.model.Room;
import com.taldelor.qihoo.view.RecordWaveView;

import java.io.File;

/**
 * Small popup holding a 70dp RecordWaveView. Its touches go to RecordTouchListener.
 */
public final class MicBubble extends PopupWindow
  implements PopupWindow.OnDismissListener
{
  boolean recording = false;
  Activity activity;
  /**
   * A no-argument Handler binds to the Looper of the thread that builds the bubble, so that thread
   * must have one.
   */
  Handler handler = new Handler();
  RecordWaveView waveView;
  View anchor;
  ChatManager chatManager;
  /**
   * Static, so all instances share one position. updatePosition reads it.
   */
  static int posX;
  static int posY;
  StartRecordRunnable startRecordTask = new StartRecordRunnable(this);
  boolean touchBlocked = false;
  boolean dragging;
  Room room;
  File file;
  float offsetX;
  float offsetY;
  int moveX;
  int pressX;
  int moveY;
  int pressY;
  Toast toast;

  public MicBubble(Activity activity, FrameLayout anchor, ChatManager chatManager)
  {
    super(activity);
    this.activity = activity;
    this.chatManager = chatManager;
    this.anchor = anchor;
    setOnDismissListener(this);
    LinearLayout content = new LinearLayout(this.activity);
    // Centres the wave view inside the popup.
    content.setGravity(Gravity.CENTER);
    content.setOrientation(LinearLayout.VERTICAL);
    setContentView(content);
    this.waveView = new RecordWaveView(activity);
    // The wave view is a 70dp square at any density, for example 140px at density 2.
    content.addView(this.waveView, DisplayUtil.dpToPx(70.0F), DisplayUtil.dpToPx(70.0F));
    setContentView(content);
    this.waveView.setOnTouchListener(new RecordTouchListener(this, chatManager));
    // Sizing is deferred to the anchor's queue, after construction.
    anchor.post(new PopupSizeRunnable(this));
    // The background is transparent, so only the wave view shows.
    setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
  }

  public final void updatePosition()
  {
    Rect frame = new Rect();
    this.anchor.getWindowVisibleDisplayFrame(frame);
    // The position is read now, when updatePosition is called, not when the posted task runs.
    this.anchor.post(new PopupShowRunnable(this, posX, posY));
  }

  public final Context getContext()
  {
    return this.activity;
  }

  public final void onDismiss()
  {
  }

  public final void dismiss()
  {
  }

  // Really closes the popup; the public dismiss() is a no-op.
  final void dismissNow()
  {
    super.dismiss();
  }

  // A tap opens the panel in the bubble's place, so the bubble closes at once.
  final void closeForPanel()
  {
    dismissNow();
  }

  public final void dismissDelayed()
  {
    // Closes through the anchor's queue, after any show task posted earlier.
    this.anchor.post(new PopupDismissRunnable(this));
  }
}
