/*
 * Base type for popup actions. Subclasses must implement execute, while onCancel does nothing and
 * getLabel returns null unless they are overridden.
 */
package com.gallebex.views;

public abstract class PopupItem{

	public abstract void execute();

	public void onCancel(){
		
	}
	
	public String getLabel(){
		return null;
	}
	
}
