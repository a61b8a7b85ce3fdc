package com.bradedor.flashtiku.entities;

/**
 * Base of the entities with an int key: the field id is the table's auto-increment primary key.
 */
public class EntityBase {
	private int id;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

}
