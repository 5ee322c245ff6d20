/*
 * Group record extending Entity; toString returns the name field as is.
 */
package com.taldelor.qihoo.model;

/**
 * 群组实体
 */
public final class Group extends Entity {
	/**
	 * 群组ID
	 */
	public Long groupId;
	/**
	 * 群组名称
	 */
	public String name;
	/**
	 * 群组类别
	 */
	public RoomType category;
	/**
	 * 群主ID
	 */
	public String ownerId;
	@Override
	public String toString() {
		return name;
	}
}
