package com.taldelor.qihoo.model;

/**
 * 广告实体
 */
public final class Ad {
	/**
	 * Plain data holder; the fields carry no rules.
	 */
	public String appKey;
	public String username;
	public String title;
	public AdScope detail;
}
