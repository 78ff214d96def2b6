/*
 * Callback interface with a single no-argument onUnlocked method.
 */
package com.gallebex.views;

public interface UnlockCallback {
     void onUnlocked();
}
