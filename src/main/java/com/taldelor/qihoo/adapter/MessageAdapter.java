/*
 * Feeds chat messages into a list, building one of two row views depending on whether the current
 * user sent the message. Each row gets its message and the previous message's timestamp. As a
 * playback listener it refreshes the list when audio playback starts or stops, and the refresh on
 * stop goes through the chat view by posting a NotifyRunnable.
 */
package com.taldelor.qihoo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.taldelor.api360.imageloader.Logger;
import com.taldelor.api360.net.http.NameValuePair;
import com.taldelor.qihoo.ResourceLoader;
import com.taldelor.qihoo.chat.ChatManager;
import com.taldelor.qihoo.chat.PlaybackListener;
import com.taldelor.qihoo.layout.BaseChatItemView;
import com.taldelor.qihoo.layout.Chat;
import com.taldelor.qihoo.layout.OtherChatItemView;
import com.taldelor.qihoo.layout.OwnChatItemView;
import com.taldelor.qihoo.model.ChatMessage;

import java.util.List;

public final class MessageAdapter extends BaseAdapter implements PlaybackListener {
	private Context context;
	/**
	 * Raw list of ChatMessage; getMessage casts each element, so any other type fails with
	 * ClassCastException.
	 */
	private List messages;
	private ResourceLoader loader;
	private Chat chatView;
	private ChatManager chatManager;
	private MessageListener listener;

	public MessageAdapter(Context context, List messages, ResourceLoader loader, ChatManager chatManager, Chat chatView) {
		this.context = context;
		this.messages = messages;
		this.loader = loader;
		this.chatManager = chatManager;
		this.chatView = chatView;
	}

	public ChatMessage getMessage(int position) {
		return (ChatMessage) this.messages.get(position);
	}

	/**
	 * Refreshes directly, unlike onPlaybackStopped, which posts the refresh.
	 */
	@Override
	public void onPlaybackStarted() {
		this.notifyDataSetChanged();
	}

	@Override
	public void onPlaybackStopped(NameValuePair user) {
		Logger.log("play stop", user.name + " " + user.value);
		this.chatView.post(new NotifyRunnable(this));
	}

	@Override
	public int getCount() {
		return this.messages.size();
	}

	@Override
	public Object getItem(int position) {
		return this.getMessage(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		String username = this.chatManager.getUser().getUserId();
		ChatMessage message = this.getMessage(position);
		// Type 0 is a message whose sender equals the current user's id, and type 1 is any other;
		// getViewTypeCount must stay 2 to match.
		if (username.equals(message.sender)) {
			return 0;
		} else {
			return 1;
		}
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// The list hands back recycled views only for the same view type, so a non-null view is
		// already the right subclass.
		BaseChatItemView item = (BaseChatItemView) view;
		int type = this.getItemViewType(position);
		switch (type) {
		case 0:
			if (item == null) {
				item = new OwnChatItemView(this.context, this.loader, chatView, this.chatManager);
			}
			break;
		case 1:
			if (item == null) {
				item = new OtherChatItemView(this.context, this.loader, this.chatView, this.chatManager);
			}
			break;
		}

		ChatMessage message = this.getMessage(position);
		// The first row compares against 0; row 3, for example, gets the timestamp of message 2,
		// which must not be null.
		long timestamp = position == 0 ? 0 : this.getMessage(position - 1).timestamp.longValue();
		item.updateTime(message.timestamp, timestamp);
		item.setMessage(message);

		if (position == 0) {
			if (this.listener != null) {

			}
		}

		return item;
	}
}
