package com.gallebex.views;

/**
 * Invoked only from UnlockView, after a release more than 225 pixels right.
 */
public interface ViewUnlockListener {
	
	/**
     * Called when the view has been slid far enough to unlock
     *
     */
    public abstract void onViewUnlocked();
    
}
