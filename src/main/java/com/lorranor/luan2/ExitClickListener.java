/*
 * Handles the confirm button of the exit dialog. Both SDK exit hooks run and the dialog is
 * dismissed before terminateProcess ends the process, since nothing after that call is reached.
 */
package com.lorranor.luan2;

import android.content.DialogInterface;

import com.lorranor.sdk.SdkHelper;

import org.cocos2dx.lib.Cocos2dxHelper;

final class ExitClickListener implements DialogInterface.OnClickListener {
    final AppActivity activity;

    ExitClickListener(AppActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        SdkHelper.onExit();
        QihooSdk.onExit();
        dialog.dismiss();
        Cocos2dxHelper.terminateProcess();
    }
}
