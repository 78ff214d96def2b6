/*
 * Binds 23 layout names to int constants and nothing else. Declared in name order, the values
 * climb by exactly one per field, so the field at zero-based position n equals 2130903040 + n;
 * webview, the last at position 22, is 2130903062. As compile-time constants, they are copied into
 * reading classes when those classes are compiled.
 */
package com.gallebex;

public final class LayoutRes {
	public static final int activity_lock = 2130903040;
	public static final int activity_lock_vogue = 2130903041;
	public static final int activity_main = 2130903042;
	public static final int activity_settings = 2130903043;
	public static final int add_topic_dialog = 2130903044;
	public static final int adfragment = 2130903045;
	public static final int adscreen = 2130903046;
	public static final int channel_row = 2130903047;
	public static final int choose_bing_dialog_row = 2130903048;
	public static final int choose_category_dialog = 2130903049;
	public static final int choose_topic_dialog_row = 2130903050;
	public static final int elv_undo_popup = 2130903051;
	public static final int intro = 2130903052;
	public static final int left_menu_row = 2130903053;
	public static final int menu_frame = 2130903054;
	public static final int menu_frame_right = 2130903055;
	public static final int menu_row = 2130903056;
	public static final int notification_row = 2130903057;
	public static final int preference_app_row = 2130903058;
	public static final int slidingmenumain = 2130903059;
	public static final int underlock = 2130903060;
	public static final int unlockergroup = 2130903061;
	public static final int webview = 2130903062;
}
