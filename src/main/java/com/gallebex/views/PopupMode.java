package com.gallebex.views;

/**
 * Chooses how PopupClickListener consumes the queued items on each click.
 */
public enum PopupMode {
	/**
	 * On a popup click, the first item is executed and the popup disappears
	 */
	SINGLE_POPUP, 
	
	/**
	 * On a popup click, only the last item is executed and removed
	 */
	MULTILEVEL_POPUP, 
	
	/**
	 * On a popup click, all items are executed backwards and the popup disappears
	 */
	COLLAPSED_POPUP
}
