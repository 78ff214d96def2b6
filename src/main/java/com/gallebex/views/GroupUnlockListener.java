package com.gallebex.views;

/**
 * Invoked only from UnlockViewGroup, after a release more than 225 pixels right.
 */
public interface GroupUnlockListener {
	
	/**
     * Called when the group has been slid far enough to unlock
     *
     */
    public abstract void onGroupUnlocked();
    
}
