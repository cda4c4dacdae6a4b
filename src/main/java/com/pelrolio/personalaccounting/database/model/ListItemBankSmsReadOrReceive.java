/*
 * A plain list row holding a title, description, allow flag and item type, with value-based
 * equality over all four.
 */
package com.pelrolio.personalaccounting.database.model;

public class ListItemBankSmsReadOrReceive {
	public String title;
	public String description;
	public boolean isAllow;
	public int itemType;
	
	public ListItemBankSmsReadOrReceive() {}
	
	public ListItemBankSmsReadOrReceive(String title, String description, boolean isAllow, int itemType) {
		super();
		this.title = title;
		this.description = description;
		this.isAllow = isAllow;
		this.itemType = itemType;
	}

	/**
	 * Two items are equal only when all four fields match. Null, or any other type, gives false.
	 * The other item's title and description must be non-null or this throws NullPointerException,
	 * while this item's may be null and then simply compare unequal.
	 */
	@Override
	public boolean equals(Object obj) {
		boolean b = false;
		if (obj instanceof ListItemBankSmsReadOrReceive) {
			ListItemBankSmsReadOrReceive l = (ListItemBankSmsReadOrReceive) obj;
			if (l.getTitle().equals(this.getTitle())
					&& l.getDescription().equals(this.getDescription())
					&& l.isAllow() == this.isAllow()
					&& l.getItemType() == this.getItemType()) {
				b = true;
			}
		}

		return b;
	}

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public boolean isAllow() {
		return isAllow;
	}
	public void setAllow(boolean isAllow) {
		this.isAllow = isAllow;
	}
	public int getItemType() {
		return itemType;
	}
	public void setItemType(int itemType) {
		this.itemType = itemType;
	}
	
}
