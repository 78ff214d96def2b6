/*
 * Callback that decides whether the list item at a given position may be dismissed.
 */
package com.gallebex.views;

public interface DismissPredicate {
	public abstract boolean canDismiss(EnhancedListView list, int position);
}
