/*
 * Callback that ChooseCategoryIntro invokes just before it dismisses itself.
 */
package com.gallebex.dialogs;

public abstract interface IntroListener {
	public abstract void onClosed();
}
