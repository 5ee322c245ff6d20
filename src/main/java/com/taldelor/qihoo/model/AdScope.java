/*
 * Two ad scopes looked up by index; fromValue gives null outside 0 to 1, so 2 gives null.
 */
package com.taldelor.qihoo.model;

/**
 * 广告范围; the ordinal is the ad's JSON "scope".
 */
public enum AdScope {
	GAME, PUBLIC;

	public static AdScope fromValue(int value) {
		return value >= 0 && value < values().length ? values()[value] : null;
	}
}
