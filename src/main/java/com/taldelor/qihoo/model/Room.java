/*
 * Chat room record whose equality and hash depend on id alone, so rooms with the same id match
 * whatever their names. Two rooms with null ids are equal, and hashCode gives 31 for a null id and
 * otherwise 31 plus the id's hash.
 */
package com.taldelor.qihoo.model;

public final class Room {
	public String name;
	public String ownerId;
	public String appKey;

	public Long id;
	public RoomType type;
	public Integer tab;

	public String username;

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Room other = (Room) obj;
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id)) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		return 31 + ((id == null) ? 0 : id.hashCode());
	}

	@Override
	public String toString() {
		return "Room [name=" + name + ", type=" + type + "]";
	}

}
