/*
 * Base record holding app key, username and an id that getId reads as 0 when unset.
 */
package com.taldelor.qihoo.model;

public class Entity {
	public String appKey;
	public String username;
	
	private Long id;
	public Long getId() {
		return this.id == null ? 0 : id.longValue();
	}
	public void setId(Long id) {
		this.id = id;
	}
}
