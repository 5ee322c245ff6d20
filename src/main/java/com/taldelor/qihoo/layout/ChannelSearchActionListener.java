/*
 * Handles the search action of the title bar's channel id field: the trimmed id is kept in a
 * field, the keyboard is hidden, a spinner is shown and run is queued on the SDK worker. run
 * fetches the room, then posts back to the main thread to hide the spinner and either toast or
 * show the found channel.
 */
package com.taldelor.qihoo.layout;

import android.view.KeyEvent;
import android.widget.TextView;
import android.widget.Toast;

import com.taldelor.api360.imageloader.StringUtils;
import com.taldelor.qihoo.SdkController;
import com.taldelor.qihoo.model.Group;
import com.taldelor.qihoo.model.Room;

/**
 * The channel id field's search action: the room is looked up on the worker thread and shown in
 * the search view, where a click enters it.
 */
final class ChannelSearchActionListener implements TextView.OnEditorActionListener, Runnable {
    private TitleBarLayout titleBar;
    /**
     * Written on the UI thread before run is queued, and read by run on the worker.
     */
    private String roomId;

    ChannelSearchActionListener(TitleBarLayout titleBar) {
        this.titleBar = titleBar;
    }

    @Override
    public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        roomId = titleBar.idInput.getEditableText().toString().trim();
        if (!StringUtils.isBlank(roomId)) {
            titleBar.hideKeyboard();
            titleBar.panel.showLoading();
            SdkController.getInstance().runOnWorker(this);
        }
        // Returns true even for blank input, so the field never takes its default action.
        return true;
    }

    @Override
    public final void run() {
        Room room = null;
        try {
            room = titleBar.chatManager.getRoomInfo(roomId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        final Room found = room;
        SdkController.getInstance().postToMain(() -> {
            titleBar.panel.hideLoading();
            if (found == null) {
                Toast.makeText(titleBar.getContext(), "频道不存在", Toast.LENGTH_SHORT).show();
                return;
            }
            // The room is copied field by field into a Group kept as the search view's tag.
            Group group = new Group();
            group.appKey = found.appKey;
            group.username = found.username;
            group.name = found.name;
            group.groupId = found.id;
            group.category = found.type;
            group.ownerId = found.ownerId;
            titleBar.searchView.setTag(group);
            titleBar.searchView.show();
        });
    }
}
