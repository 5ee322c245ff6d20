package com.taldelor.qihoo.model;

/**
 * 会话实体
 */
public final class Session {
	/**
	 * Plain data holder; the fields carry no rules.
	 */
	public String appKey;
	public String username;
	public String title;
	public AdScope detail;
}
