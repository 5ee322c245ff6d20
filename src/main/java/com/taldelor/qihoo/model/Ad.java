/*
 * Data holder for an ad: its name, link, image URL and scope.
 */
package com.taldelor.qihoo.model;

/**
 * 广告实体
 */
public final class Ad {
	/**
	 * Plain data holder; the fields carry no rules.
	 */
	public String name;
	public String link;
	public String imageUrl;
	public AdScope scope;
}
