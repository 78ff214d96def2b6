/*
 * Binds thirteen style names to int constants covering 2131296256 through 2131296268 with no
 * repeats. Fields are sorted by character code, with upper-case names first, so the values jump:
 * AppTheme is 2131296257, while the next field, ButtonBar, is 2131296262.
 */
package com.gallebex;

public final class StyleRes {
	public static final int AppBaseTheme = 2131296256;
	public static final int AppTheme = 2131296257;
	public static final int ButtonBar = 2131296262;
	public static final int ButtonBarButton = 2131296263;
	public static final int FullScreenDialog = 2131296264;
	/**
	 * FullScreenDialog precedes FullscreenTheme because 'S' sorts before 's'.
	 */
	public static final int FullscreenTheme = 2131296261;
	public static final int GPlusProgressBar = 2131296267;
	public static final int ScreenTheme = 2131296260;
	public static final int caption_style = 2131296265;
	public static final int elv_fade_animation = 2131296268;
	public static final int intro_button = 2131296266;
	public static final int myTheme_ActionBar = 2131296258;
	public static final int myTheme_ActionBar_Text = 2131296259;
}
