/*
 * Asks for confirmation before disbanding the user's channel. Only the button wired to
 * DisbandConfirmListener starts the disband.
 */
package com.taldelor.qihoo.layout;

import android.app.AlertDialog;
import android.view.View;
import android.view.WindowManager;

final class DisbandClickListener
  implements View.OnClickListener
{
  MyRoom room;

  DisbandClickListener(MyRoom room)
  {
    this.room = room;
  }

  @Override
  public final void onClick(View view)
  {
    // The other button has a null listener, so it only dismisses the dialog.
    AlertDialog dialog = new AlertDialog.Builder(this.room.getContext()).setTitle("确定要解散频道吗？").setNegativeButton("确定", new DisbandConfirmListener(this)).setPositiveButton("取消", null).create();
    // TYPE_SYSTEM_ALERT lets the dialog show over other apps and needs the overlay
    // permission.
    dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
    dialog.show();
  }
}
