/*
 * Callback for download events, which receives either an Integer percentage or the string
 * "finish".
 */
package com.lorranor.luan2;

public interface MessageListener {

	public abstract void onMessage(Object obj);
}
