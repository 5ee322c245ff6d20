package com.taldelor.qihoo.layout;

import com.taldelor.qihoo.model.Message2;

/**
 * Callbacks for a room page's lifecycle and for binding one Message2 at a position.
 */
public interface RoomListener
{
	public abstract void onLoad();

	public abstract void onShow();

	public abstract void onHide();

	public abstract void onClear();
	
	public abstract void bindItem(Message2 paramHistory, int paramInt);

}
