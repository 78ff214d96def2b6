/*
 * Holds color resource IDs as int constants. Each value is an ID to resolve through the resources,
 * not an ARGB color, so passing one straight to a setter such as setTextColor would paint the
 * wrong color.
 */
package com.gallebex;

public final class ColorRes
{

    public static final int lockfeed_gray = 2131623939;
    public static final int color_preloader_start = 2131623948;
    public static final int holo_red_dark = 2131623961;
    public static final int spb_default_color = 2131623962;
    public static final int color_preloader_end = 2131623947;
    public static final int color_preloader_center = 2131623946;
    /**
     * Fields are grouped by name, not ordered by ID, so neighbouring constants need not have
     * consecutive values.
     */
    public static final int gallebex_blue = 2131623936;
    public static final int holo_yellow_dark = 2131623958;
    public static final int lockfeed_font = 2131623938;
    public static final int holo_green_dark = 2131623959;
    public static final int holo_blue_dark = 2131623957;
    public static final int lockfeed_red = 2131623937;
    public static final int holo_purple_dark = 2131623960;
    public static final int elv_btn_focused = 2131623941;
    public static final int elv_btn_normal = 2131623942;
    public static final int elv_btn_pressed = 2131623940;
    public static final int elv_popup_bg_color = 2131623943;
    public static final int elv_popup_text_color = 2131623945;
    public static final int elv_separator_color = 2131623944;
    public static final int gplus_color_1 = 2131623953;
    public static final int gplus_color_2 = 2131623954;
    public static final int gplus_color_3 = 2131623955;
    public static final int gplus_color_4 = 2131623956;
    public static final int pocket_color_1 = 2131623949;
    public static final int pocket_color_2 = 2131623950;
    public static final int pocket_color_3 = 2131623951;
    public static final int pocket_color_4 = 2131623952;

}
