package com.taldelor.qihoo.layout;

import com.taldelor.qihoo.model.Message2;

/**
 * Callbacks for a room page's lifecycle and for binding one Message2 at a position.
 */
public interface RoomListener
{
	public abstract void onSelected();

	public abstract void onUnselected();

	public abstract void onRefresh();

	public abstract void refreshChat();
	
	public abstract void onMessage(Message2 paramHistory, int paramInt);

}
