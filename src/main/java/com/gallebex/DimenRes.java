/*
 * Holds sixteen int constants under dimension names and nothing else, so callers can only read
 * these fields. Each field is a compile-time constant, so the compiler copies its number into
 * every class that reads it, and a changed value reaches those classes only when they are
 * recompiled.
 */
package com.gallebex;

public final class DimenRes {
	/**
	 * Fields are declared in name order, not value order, but together they cover every number
	 * from 2131165184 to 2131165199 exactly once; for example, elv_undo_bottom_offset (2131165188)
	 * is lower than elv_touch_slop (2131165189), which is declared before it.
	 */
	public static final int activity_horizontal_margin = 2131165184;
	public static final int activity_vertical_margin = 2131165185;
	public static final int elv_touch_slop = 2131165189;
	public static final int elv_undo_bottom_offset = 2131165188;
	public static final int glowpadview_glow_radius = 2131165192;
	public static final int glowpadview_inner_radius = 2131165194;
	public static final int glowpadview_snap_margin = 2131165193;
	public static final int glowpadview_target_placement_radius = 2131165191;
	public static final int incoming_call_widget_asset_margin = 2131165197;
	public static final int incoming_call_widget_circle_size = 2131165196;
	public static final int keyguard_lockscreen_outerring_diameter = 2131165195;
	public static final int left_menu_width = 2131165187;
	public static final int shadow_width = 2131165186;
	public static final int spb_default_stroke_separator_length = 2131165198;
	public static final int spb_default_stroke_width = 2131165199;
	public static final int stroke_width = 2131165190;
}
