/*
 * Callback that ChooseCategoryDialog calls on closing, always with a null result.
 */
package com.gallebex.dialogs;

public abstract interface ChooseCategoryListener
{
  public abstract void onResult(String result);
}
