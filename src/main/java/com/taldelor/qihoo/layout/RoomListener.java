package com.taldelor.qihoo.layout;

import com.taldelor.qihoo.model.ChatMessage;

/**
 * Callbacks for a room page's lifecycle and for binding one ChatMessage at a position.
 */
public interface RoomListener
{
	public abstract void onSelected();

	public abstract void onUnselected();

	public abstract void onRefresh();

	public abstract void refreshChat();
	
	public abstract void onMessage(ChatMessage message, int flags);

}
