/*
 * Callbacks that a page of the floating panel implements: the panel drives selection and refresh,
 * and passes on each incoming message with its flags.
 */
package com.taldelor.qihoo.layout;

import com.taldelor.qihoo.model.ChatMessage;

/**
 * Callbacks for a page of the floating panel: its lifecycle, and each message the panel hears.
 */
public interface PanelPage
{
	public abstract void onSelected();

	public abstract void onUnselected();

	public abstract void onRefresh();

	public abstract void refreshChat();
	
	public abstract void onMessage(ChatMessage message, int flags);

}
