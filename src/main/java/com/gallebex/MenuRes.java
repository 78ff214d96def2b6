/*
 * Two int constants, main and webviewmenu, hold the adjacent values 2131689472 and 2131689473.
 */
package com.gallebex;

public final class MenuRes {
	public static final int main = 2131689472;
	public static final int webviewmenu = 2131689473;
}
