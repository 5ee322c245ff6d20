/*
 * Confirm handler for reporting one chat message. The click hands this object to the SDK worker,
 * run sends the report there, and the result comes back to the main thread as a short toast.
 */
package com.taldelor.qihoo.layout;

import android.content.DialogInterface;
import android.widget.Toast;

import com.taldelor.qihoo.SdkController;
import com.taldelor.qihoo.model.ChatMessage;

/**
 * The report dialog's confirm button: the report is sent on the worker thread and its result
 * shown as a toast.
 */
final class ReportConfirmListener implements DialogInterface.OnClickListener, Runnable {
    private Chat chat;
    private final ChatMessage message;

    ReportConfirmListener(Chat chat, ChatMessage message) {
        this.chat = chat;
        this.message = message;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        SdkController.getInstance().runOnWorker(this);
    }

    @Override
    public final void run() {
        // It starts false, so an exception from reportMessage also ends in the failure toast.
        boolean reported = false;
        try {
            reported = chat.chatManager.reportMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
        final String text = reported ? "举报成功" : "举报失败";
        // Toasts must be shown on the main thread, which is why the result is posted there from
        // the worker.
        SdkController.getInstance().postToMain(() -> Toast.makeText(chat.getContext(), text, Toast.LENGTH_SHORT).show());
    }
}
