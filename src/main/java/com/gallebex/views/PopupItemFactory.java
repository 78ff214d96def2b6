/*
 * Builds the popup item for a given list and item position.
 */
package com.gallebex.views;

public interface PopupItemFactory {
	public abstract PopupItem createPopupItem(EnhancedListView parent, int position);
}
