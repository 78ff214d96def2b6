/*
 * Lists 115 int constants under view-identifier names, with no methods or instance state, all
 * between 2131361792 and 2131361907. Declaration order does not follow value order, so a field's
 * position says nothing about its number. Each field is a compile-time constant copied into any
 * class that reads it, which also lets callers use these names directly as switch case labels.
 */
package com.gallebex;

public final class IdRes {
	/**
	 * action_done carries the highest value, 2131361907, while the lowest, 2131361792, belongs to
	 * selected_view further down, so both bounds can only be found by scanning the whole list.
	 */
	public static final int action_done = 2131361907;
	public static final int action_drop_area = 2131361821;
	public static final int action_settings = 2131361906;
	public static final int ad = 2131361841;
	public static final int adscreen = 2131361854;
	public static final int adtime = 2131361859;
	public static final int appname = 2131361895;
	public static final int bg = 2131361887;
	public static final int bingText = 2131361872;
	public static final int botmsg = 2131361843;
	/**
	 * bottom, center, center_horizontal, center_vertical, clip_horizontal, clip_vertical, fill,
	 * fill_horizontal, fill_vertical, left, right and top take the twelve consecutive values
	 * 2131361793 through 2131361804 in that name order, though they are scattered through the
	 * list. fullscreen (2131361805) and margin (2131361806) continue the run.
	 */
	public static final int bottom = 2131361793;
	public static final int button_accept = 2131361853;
	public static final int button_cancel = 2131361852;
	public static final int button_done = 2131361882;
	public static final int button_manage = 2131361891;
	public static final int button_search = 2131361878;
	public static final int calendar = 2131361825;
	public static final int camera = 2131361892;
	public static final int camerabtn = 2131361835;
	public static final int category = 2131361817;
	public static final int center = 2131361794;
	public static final int center_horizontal = 2131361795;
	public static final int center_vertical = 2131361796;
	public static final int channellogo = 2131361857;
	public static final int channelname = 2131361869;
	public static final int channels = 2131361893;
	public static final int channeltitle = 2131361858;
	/**
	 * channelbox is declared after channeltitle even though 'b' sorts before 't', so name order
	 * here is not strict.
	 */
	public static final int channelbox = 2131361856;
	public static final int chkApp = 2131361898;
	public static final int clickarea = 2131361832;
	public static final int clip_horizontal = 2131361797;
	public static final int clip_vertical = 2131361798;
	public static final int clock = 2131361824;
	public static final int contentDialog = 2131361849;
	public static final int contentviewgroup = 2131361896;
	public static final int dfpad = 2131361812;
	public static final int dislike = 2131361839;
	public static final int edit_name = 2131361874;
	public static final int fill = 2131361799;
	public static final int fill_horizontal = 2131361800;
	public static final int fill_vertical = 2131361801;
	public static final int footer = 2131361881;
	public static final int fullscreen = 2131361805;
	public static final int header = 2131361875;
	public static final int ic_arrow = 2131361876;
	public static final int ic_bing_select = 2131361873;
	public static final int ic_checkButtonAnimated = 2131361883;
	public static final int ic_technology = 2131361871;
	public static final int ic_topic_select = 2131361884;
	public static final int icon = 2131361894;
	public static final int left = 2131361802;
	public static final int like = 2131361838;
	public static final int lock = 2131361819;
	public static final int lock_main = 2131361811;
	public static final int margin = 2131361806;
	public static final int menu_frame = 2131361889;
	public static final int menu_icon = 2131361816;
	public static final int menuitems = 2131361879;
	public static final int menulistview = 2131361890;
	public static final int message = 2131361844;
	public static final int message2 = 2131361897;
	public static final int newtopic = 2131361851;
	public static final int next_topics = 2131361862;
	public static final int nextbutton = 2131361888;
	public static final int notifications = 2131361831;
	public static final int pager = 2131361846;
	public static final int picktext = 2131361877;
	public static final int pref = 2131361847;
	public static final int preffrag = 2131361848;
	public static final int progressBar1 = 2131361861;
	public static final int progressBarR = 2131361829;
	public static final int progressbar = 2131361903;
	public static final int read_more = 2131361860;
	public static final int refresh = 2131361828;
	public static final int refreshlayout = 2131361827;
	public static final int right = 2131361803;
	public static final int row = 2131361870;
	public static final int screen = 2131361813;
	public static final int selected_view = 2131361792;
	public static final int settings = 2131361830;
	public static final int settings_root = 2131361845;
	public static final int shape_bacground = 2131361905;
	public static final int share = 2131361840;
	public static final int sliderimage = 2131361901;
	public static final int slidingmenumain = 2131361899;
	public static final int source = 2131361855;
	/**
	 * The four spb_interpolator_ fields take the consecutive values 2131361807 to 2131361810 in
	 * name order.
	 */
	public static final int spb_interpolator_accelerate = 2131361807;
	public static final int spb_interpolator_acceleratedecelerate = 2131361808;
	public static final int spb_interpolator_decelerate = 2131361809;
	public static final int spb_interpolator_linear = 2131361810;
	/**
	 * These four fields hold the consecutive values 2131361863 to 2131361866, so t0 + k equals tk
	 * for k from 0 to 3.
	 */
	public static final int t0 = 2131361863;
	public static final int t1 = 2131361864;
	public static final int t2 = 2131361865;
	public static final int t3 = 2131361866;
	public static final int text = 2131361885;
	public static final int thumbnail = 2131361868;
	public static final int timeday1 = 2131361823;
	public static final int title = 2131361850;
	public static final int top = 2131361804;
	public static final int top_drop_area = 2131361822;
	public static final int topgrad = 2131361815;
	public static final int toprightmenu = 2131361826;
	/**
	 * toprow (2131361867) is declared before topiclistview (2131361880) although 'i' sorts before
	 * 'r'. Likewise, unlocker precedes unlock_drop_area below, so a lookup by name cannot assume
	 * sorted order.
	 */
	public static final int toprow = 2131361867;
	public static final int topiclistview = 2131361880;
	public static final int undo = 2131361886;
	public static final int underview = 2131361900;
	public static final int unlocker = 2131361834;
	public static final int unlock_drop_area = 2131361820;
	public static final int unlock_icon = 2131361818;
	public static final int unlocktext = 2131361902;
	public static final int username = 2131361842;
	public static final int vpPager = 2131361814;
	public static final int webView1 = 2131361904;
	public static final int webbar = 2131361837;
	public static final int wvf1 = 2131361836;
}
