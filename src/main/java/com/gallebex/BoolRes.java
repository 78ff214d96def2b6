/*
 * Holds boolean resource IDs as int constants; each value is an ID to pass to
 * Resources.getBoolean, not the flag itself.
 */
package com.gallebex;

public final class BoolRes
{

    public static final int menu_touchmode_slide = 2131492864;
    public static final int show_notifications = 2131492865;
    public static final int has_top_action = 2131492866;
    public static final int isConsumer = 2131492868;
    public static final int flag_keep_screen_on = 2131492869;
    public static final int has_left_menu = 2131492867;
    public static final int spb_default_mirror_mode = 2131492871;
    public static final int spb_default_progressiveStart_activated = 2131492872;
    public static final int spb_default_reversed = 2131492870;

}
