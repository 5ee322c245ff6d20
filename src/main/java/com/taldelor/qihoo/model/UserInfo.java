/*
 * Plain holder for a user's id, nickname, avatar URL and level.
 */
package com.taldelor.qihoo.model;

public final class UserInfo {
	public String userId;
	public String nickname;
	public String avatarUrl;
	public int level;
}
