package com.gallebex.views;

/**
 * Invoked only from UnlockShimmerView, after a release more than 225 pixels right.
 */
public interface ShimmerUnlockListener {
	
	/**
     * Called when the view has been slid far enough to unlock
     *
     */
    public abstract void onShimmerUnlocked();
    
}
