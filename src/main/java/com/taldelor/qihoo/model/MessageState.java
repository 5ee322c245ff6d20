/*
 * Three send states. Reordering them would change the stored ordinals.
 */
package com.taldelor.qihoo.model;

/**
 * 消息发送状态; the ordinal is stored in client_chat_message.state.
 */
public enum MessageState {
	LOADING, SUCCESS, DISCONNETED
}
