/*
 * Lists three swipe directions: both, start and end.
 */
package com.gallebex.views;

public enum SwipeDirection {
	BOTH, 
	
	START, 
	
	END;
}
