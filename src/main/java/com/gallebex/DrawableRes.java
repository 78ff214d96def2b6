/*
 * Maps 208 drawable names to int constants, one per field, with no methods or instance state.
 * Fields are declared in character-by-character name order, and read top to bottom their values
 * rise from 2130837504 to 2130837713. Each field is a constant variable, so code that reads one
 * gets the number inlined at compile time, and renumbering a field here does not reach callers
 * until they are rebuilt.
 */
package com.gallebex;

/**
 * The class is final with no constructor of its own, so it cannot be subclassed. The implicit
 * constructor exists, but an instance carries nothing because every field is static.
 */
public final class DrawableRes {
	/**
	 * This field holds the lowest value of the class, 2130837504. Each following field is one
	 * higher, so up to lock_108 the field at zero-based position n equals 2130837504 + n;
	 * lock_108, at position 174, is 2130837678.
	 */
	public static final int a51 = 2130837504;
	public static final int axelspringer = 2130837505;
	public static final int background_button = 2130837506;
	public static final int background_button_rectangle = 2130837507;
	public static final int background_transparent = 2130837508;
	public static final int box = 2130837509;
	public static final int camera = 2130837510;
	public static final int chrome = 2130837511;
	public static final int cnn_lock = 2130837512;
	public static final int cnn_lock2 = 2130837513;
	public static final int colgate_lock = 2130837514;
	public static final int default_background_parent = 2130837515;
	public static final int dialog_background = 2130837516;
	public static final int done = 2130837517;
	public static final int done_button = 2130837518;
	public static final int earth = 2130837519;
	/**
	 * The six elv_ entries sit between earth and end_check because 'l' sorts after 'a' and before
	 * 'n'. Their values, 2130837520 to 2130837525, keep the step of one.
	 */
	public static final int elv_ic_action_undo = 2130837520;
	public static final int elv_popup_bg = 2130837521;
	public static final int elv_toast_frame = 2130837522;
	public static final int elv_undo_btn_bg = 2130837523;
	public static final int elv_undo_btn_bg_focused = 2130837524;
	public static final int elv_undo_btn_bg_pressed = 2130837525;
	public static final int end_check = 2130837526;
	public static final int google = 2130837527;
	public static final int gp_lockiconactivate = 2130837528;
	public static final int gp_lockicondefault = 2130837529;
	public static final int gradient = 2130837530;
	public static final int gradientbottom = 2130837531;
	public static final int gradientlockicon = 2130837532;
	public static final int gradientnotificationbg = 2130837533;
	public static final int gradienttop = 2130837534;
	public static final int gray_circle = 2130837535;
	public static final int hamburger = 2130837536;
	public static final int hands = 2130837537;
	/**
	 * The ic_ names run from here to ic_webview_share at 2130837653. A suffixed variant directly
	 * follows its base name because a shorter prefix sorts first; for example, ic_add_source is
	 * 2130837538 and ic_add_source_add_feed is 2130837539.
	 */
	public static final int ic_add_source = 2130837538;
	public static final int ic_add_source_add_feed = 2130837539;
	public static final int ic_all_stories = 2130837540;
	public static final int ic_all_stories_checked = 2130837541;
	public static final int ic_arrow_back = 2130837542;
	public static final int ic_art_design = 2130837543;
	public static final int ic_art_design_checked = 2130837544;
	public static final int ic_art_toggle = 2130837545;
	public static final int ic_back_arrow = 2130837546;
	public static final int ic_business = 2130837547;
	public static final int ic_business_checked = 2130837548;
	public static final int ic_business_toggle = 2130837549;
	public static final int ic_camera = 2130837550;
	public static final int ic_camera_pressed = 2130837551;
	public static final int ic_category_toggle = 2130837552;
	public static final int ic_check_disabled = 2130837553;
	public static final int ic_checked = 2130837554;
	public static final int ic_checked_press = 2130837555;
	public static final int ic_chevron_down = 2130837556;
	public static final int ic_chevron_right = 2130837557;
	public static final int ic_close = 2130837558;
	public static final int ic_close_pressed = 2130837559;
	public static final int ic_dislike_checked = 2130837560;
	public static final int ic_dislike_checked_flat = 2130837561;
	public static final int ic_dislike_checked_shadow = 2130837562;
	public static final int ic_dislike_pressed_flat = 2130837563;
	public static final int ic_dislike_toggle = 2130837564;
	public static final int ic_dislike_unchecked = 2130837565;
	public static final int ic_dislike_unchecked_flat = 2130837566;
	public static final int ic_dislike_unchecked_shadow = 2130837567;
	public static final int ic_double_chevron = 2130837568;
	public static final int ic_drawer_wht_24dp = 2130837569;
	public static final int ic_dropdown = 2130837570;
	public static final int ic_entertainment = 2130837571;
	public static final int ic_entertainment_checked = 2130837572;
	public static final int ic_entertainment_toggle = 2130837573;
	public static final int ic_explore = 2130837574;
	public static final int ic_explore_checked = 2130837575;
	public static final int ic_fashion = 2130837576;
	public static final int ic_fashion_checked = 2130837577;
	public static final int ic_fashion_toggle = 2130837578;
	public static final int ic_feedback = 2130837579;
	public static final int ic_food = 2130837580;
	public static final int ic_food_checked = 2130837581;
	public static final int ic_food_toggle = 2130837582;
	public static final int ic_gaming = 2130837583;
	public static final int ic_help = 2130837584;
	public static final int ic_home = 2130837585;
	public static final int ic_home_checked = 2130837586;
	public static final int ic_humor = 2130837587;
	public static final int ic_in_call_touch_handle = 2130837588;
	public static final int ic_in_call_touch_handle_normal = 2130837589;
	public static final int ic_launcher = 2130837590;
	public static final int ic_like_checked = 2130837591;
	public static final int ic_like_checked_flat = 2130837592;
	public static final int ic_like_checked_shadow = 2130837593;
	public static final int ic_like_pressed_flat = 2130837594;
	public static final int ic_like_toggle = 2130837595;
	public static final int ic_like_unchecked = 2130837596;
	public static final int ic_like_unchecked_flat = 2130837597;
	public static final int ic_like_unchecked_shadow = 2130837598;
	public static final int ic_lock_bleacher = 2130837599;
	public static final int ic_lock_generic = 2130837600;
	public static final int ic_lock_idol_vote = 2130837601;
	public static final int ic_lock_modelez = 2130837602;
	/**
	 * Each _layer form directly follows its plain form; for example,
	 * ic_lockscreen_answer_activated is 2130837604 and ic_lockscreen_answer_activated_layer is
	 * 2130837605.
	 */
	public static final int ic_lockscreen_answer = 2130837603;
	public static final int ic_lockscreen_answer_activated = 2130837604;
	public static final int ic_lockscreen_answer_activated_layer = 2130837605;
	public static final int ic_lockscreen_answer_normal = 2130837606;
	public static final int ic_lockscreen_answer_normal_layer = 2130837607;
	public static final int ic_lockscreen_decline = 2130837608;
	public static final int ic_lockscreen_decline_activated = 2130837609;
	public static final int ic_lockscreen_decline_activated_layer = 2130837610;
	public static final int ic_lockscreen_decline_normal = 2130837611;
	public static final int ic_lockscreen_decline_normal_layer = 2130837612;
	public static final int ic_lockscreen_glowdot = 2130837613;
	public static final int ic_lockscreen_handle_pressed = 2130837614;
	public static final int ic_lockscreen_outerring = 2130837615;
	public static final int ic_lockscreen_vote = 2130837616;
	public static final int ic_lockscreen_vote_activated_layer = 2130837617;
	public static final int ic_lockscreen_vote_normal = 2130837618;
	public static final int ic_lockscreen_vote_normal_layer = 2130837619;
	public static final int ic_menu = 2130837620;
	public static final int ic_most_recent = 2130837621;
	public static final int ic_most_recent_checked = 2130837622;
	public static final int ic_mostrecent_toggle = 2130837623;
	public static final int ic_news = 2130837624;
	public static final int ic_news_checked = 2130837625;
	public static final int ic_news_toggle = 2130837626;
	public static final int ic_read_more = 2130837627;
	public static final int ic_refresh = 2130837628;
	public static final int ic_science = 2130837629;
	public static final int ic_science_checked = 2130837630;
	public static final int ic_science_toggle = 2130837631;
	public static final int ic_search_white_48dp = 2130837632;
	public static final int ic_settings = 2130837633;
	public static final int ic_share = 2130837634;
	public static final int ic_share_flat = 2130837635;
	public static final int ic_share_pressed_flat = 2130837636;
	public static final int ic_share_shadow = 2130837637;
	public static final int ic_sports = 2130837638;
	public static final int ic_sports_checked = 2130837639;
	public static final int ic_sports_toggle = 2130837640;
	public static final int ic_tech = 2130837641;
	public static final int ic_tech_checked = 2130837642;
	public static final int ic_technology_toggle = 2130837643;
	public static final int ic_topstories_toggle = 2130837644;
	public static final int ic_trending = 2130837645;
	public static final int ic_trending_checked = 2130837646;
	public static final int ic_trending_toggle = 2130837647;
	public static final int ic_unchecked = 2130837648;
	public static final int ic_unchecked_disabled = 2130837649;
	public static final int ic_unchecked_pressed = 2130837650;
	public static final int ic_webview_dislike = 2130837651;
	public static final int ic_webview_like = 2130837652;
	public static final int ic_webview_share = 2130837653;
	/**
	 * Numbered icon names sort by character, not by numeric value. icon10 (2130837656) comes
	 * before icon6 (2130837664) because '1' sorts before '6', so the suffix number does not
	 * predict the constant.
	 */
	public static final int icon = 2130837654;
	public static final int icon0 = 2130837655;
	public static final int icon10 = 2130837656;
	public static final int icon11 = 2130837657;
	public static final int icon12 = 2130837658;
	public static final int icon14 = 2130837659;
	public static final int icon15 = 2130837660;
	public static final int icon52 = 2130837661;
	public static final int icon55 = 2130837662;
	public static final int icon56 = 2130837663;
	public static final int icon6 = 2130837664;
	public static final int icon9 = 2130837665;
	public static final int lifebuoy_1 = 2130837666;
	public static final int lifebuoy_2 = 2130837667;
	public static final int lifebuoy_3 = 2130837668;
	public static final int lifebuoy_lock = 2130837669;
	public static final int lifebuoy_logo = 2130837670;
	public static final int loading = 2130837671;
	public static final int loading_screen = 2130837672;
	/**
	 * The lock_ names follow the same character ordering, so lock_102 through lock_108 (2130837673
	 * to 2130837678) come before lock_36.
	 */
	public static final int lock_102 = 2130837673;
	public static final int lock_103 = 2130837674;
	public static final int lock_105 = 2130837675;
	public static final int lock_106 = 2130837676;
	public static final int lock_107 = 2130837677;
	public static final int lock_108 = 2130837678;
	/**
	 * No field holds 2130837679, so lock_36 is two above lock_108. From here until
	 * lockicondefault, a field equals 2130837505 plus its zero-based position; lock_36, at
	 * position 175, gives 2130837680.
	 */
	public static final int lock_36 = 2130837680;
	public static final int lock_38 = 2130837681;
	public static final int lock_42 = 2130837682;
	public static final int lock_44 = 2130837683;
	public static final int lock_46 = 2130837684;
	public static final int lock_54 = 2130837685;
	public static final int lock_95 = 2130837686;
	public static final int locker = 2130837687;
	public static final int lockiconactivate = 2130837688;
	/**
	 * The step is two again because no field holds 2130837689, so lockicondefault is 2130837690.
	 * Every field from here through vogue_lock equals 2130837506 plus its zero-based position;
	 * vogue_lock, at position 207, gives 2130837713.
	 */
	public static final int lockicondefault = 2130837690;
	public static final int mail = 2130837691;
	public static final int message_gradient = 2130837692;
	public static final int messaging = 2130837693;
	public static final int mtv_lock = 2130837694;
	public static final int notification_row_background = 2130837695;
	/**
	 * The suffixes here are single digits, so name order and number order agree, and page1 through
	 * page6 take 2130837696 through 2130837701.
	 */
	public static final int page1 = 2130837696;
	public static final int page2 = 2130837697;
	public static final int page3 = 2130837698;
	public static final int page4 = 2130837699;
	public static final int page5 = 2130837700;
	public static final int page6 = 2130837701;
	public static final int phone = 2130837702;
	public static final int play = 2130837703;
	public static final int progress = 2130837704;
	public static final int prosiebensat = 2130837705;
	public static final int readmore = 2130837706;
	public static final int settings = 2130837707;
	public static final int shadow = 2130837708;
	public static final int share = 2130837709;
	public static final int slidetounlock = 2130837710;
	public static final int top_gradient = 2130837711;
	public static final int unilever_lock = 2130837712;
	/**
	 * This is the highest value in the class. LayoutRes in this package starts at 2130903040, so
	 * no drawable constant equals a value from another class here.
	 */
	public static final int vogue_lock = 2130837713;
}
