package com.taldelor.qihoo.layout;

import android.app.AlertDialog;
import android.view.View;

final class DisbandClickListener
  implements View.OnClickListener
{
  MyRoom room;

  DisbandClickListener(MyRoom paramChannelPage)
  {
    this.room = paramChannelPage;
  }

  @Override
  public final void onClick(View paramView)
  {
    // "确定" sits on the negative button, so the confirm click arrives as a negative click. Only
    // that click disbands.
    AlertDialog localAlertDialog = new AlertDialog.Builder(this.room.getContext()).setTitle("确定要解散频道吗？").setNegativeButton("确定", new DisbandConfirmListener(this)).setPositiveButton("取消", null).create();
    // Type 2003 (TYPE_SYSTEM_ALERT) lets the dialog show over other apps and needs the overlay
    // permission.
    localAlertDialog.getWindow().setType(2003);
    localAlertDialog.show();
  }
}
