/*
 * Per-user settings flags for auto play and barrage, added to Entity's keys.
 */
package com.taldelor.qihoo.model;

public final class ChatConfig extends Entity {
	public boolean autoPlay;
	public boolean barrage;
}
