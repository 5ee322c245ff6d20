/*
 * Chat message entity with sender, target, content, voice details and send state. Its id lives in
 * msgId, which getId and setId read and write.
 */
package com.taldelor.qihoo.model;

import com.taldelor.api360.net.login.MessageType;

/**
 * 消息实体
 */
public final class ChatMessage extends Entity {
	public Long msgId;
	/**
	 * 消息发送者的用户ID
	 */
	public String sender;
	/**
	 * 消息接收方：房间ID或用户ID
	 */
	public String target;
	/**
	 * 消息内部类型
	 */
	public Integer msgType;
	/**
	 * 消息时间
	 */
	public Long timestamp;
	/**
	 * 消息内容类型
	 */
	public MessageType contentType;

	public byte[] data;
	/**
	 * 群组ID
	 */
	public Long roomId;
	/**
	 * 语音文件下载地址
	 */
	public String voiceUrl;
	/**
	 * 语音文件本地路径
	 */
	public String voicePath;
	/**
	 * 消息文本
	 */
	public String text;
	public Long duration;
	/**
	 * 语音是否已经播放
	 */
	public boolean isPlayed;
	/**
	 * 消息发送状态
	 */
	public MessageState state;
	/**
	 * 消息是否未读
	 */
	public boolean isUnread;

	/**
	 * 获取消息标识ID
	 */
	@Override
	public Long getId() {
		// The id is stored in msgId, not in Entity's field, so this can return null.
		return this.msgId;
	}

	@Override
	public void setId(Long id) {
		// This writes msgId, the same field getId returns, so an id that is set reads back
		// unchanged.
		this.msgId = id;
	}
}
