/*
 * Binds fifteen string names to int constants that together cover 2131230720 through 2131230734
 * once each, though not in declaration order. Each field is an int identifier, so reading it
 * yields a number, not text.
 */
package com.gallebex;

public final class StringRes {
	public static final int accessibility_description = 2131230731;
	public static final int action_settings = 2131230721;
	public static final int alert_dialog_notifications_enable_message = 2131230733;
	public static final int alert_dialog_notifications_enable_title = 2131230732;
	public static final int analytics = 2131230724;
	/**
	 * app_name holds the lowest value of the set, 2131230720, and spb_default_speed holds the
	 * highest, 2131230734.
	 */
	public static final int app_name = 2131230720;
	public static final int channel_url = 2131230725;
	public static final int elv_item_deleted = 2131230728;
	public static final int elv_n_items_deleted = 2131230729;
	public static final int elv_undo = 2131230726;
	public static final int elv_undo_all = 2131230727;
	public static final int hello_world = 2131230722;
	public static final int package_name = 2131230723;
	public static final int spb_default_speed = 2131230734;
	public static final int view_tag1 = 2131230730;
}
