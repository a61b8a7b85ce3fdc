package com.bradedor.flashtiku.entities;

/**
 * Base of the entities with a long key: the field id is the table's auto-increment primary key.
 */
public class EntityBaseLong {
	private long id;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

}
