/*
 * Holds, for several custom views, an int array of attribute ids plus named index constants that
 * give each attribute's position in that array. This follows the layout Android uses with
 * obtainStyledAttributes: a TypedArray obtained with one array is read with that array's index
 * constants. Each index must therefore stay below its array's length and match the element order.
 * Every member is static.
 */
package com.gallebex;

public final class StyleableAttrs
// from ProgressWheel
{
    /**
     * ProgressWheel indices run 0 to 13, one for each of the 14 ids in the ProgressWheel array;
     * e.g. barColor 3 reads the fourth element.
     */
    public static final int ProgressWheel_barColor = 3;
    public static final int ProgressWheel_barLength = 11;
    public static final int ProgressWheel_barWidth = 10;
    public static final int ProgressWheel_circleColor = 8;
    public static final int ProgressWheel_contourColor = 12;
    public static final int ProgressWheel_contourSize = 13;
    public static final int ProgressWheel_delayMillis = 7;
    public static final int ProgressWheel_radius = 9;
    public static final int ProgressWheel_rimColor = 4;
    public static final int ProgressWheel_rimWidth = 5;
    public static final int ProgressWheel_spinSpeed = 6;
    public static final int ProgressWheel_text = 0;
    public static final int ProgressWheel_textColor = 1;
    public static final int ProgressWheel_textSize = 2;
   /**
    * Declared after its indices; only the element positions matter, not the source order.
    */
   public static final int[] ProgressWheel = new int[]{2130772018,2130772019,2130772020,2130772021,2130772022,2130772023,2130772024, 2130772025,2130772026,2130772027,2130772028,2130772029,2130772030,2130772031};

// from ShimmerView
    public static final int ShimmerView_reflectionColor = 0;
       /**
        * Single-element array, so reflectionColor at 0 is its only valid index.
        */
       public static final int[] ShimmerView = new int[]{2130772001};
    
//from GlowPadView
    public static final int GlowPadView_allowScaling = 15;
    /**
     * GlowPadView indices cover 0 to 16 for its 17-element array; gravity at 16 takes the last
     * slot.
     */
    public static final int GlowPadView_alwaysTrackFinger = 12;
    public static final int GlowPadView_directionDescriptions = 2;
    public static final int GlowPadView_feedbackCount = 11;
    public static final int GlowPadView_firstItemOffset = 13;
    public static final int GlowPadView_glowRadius = 8;
    public static final int GlowPadView_gravity = 16;
    public static final int GlowPadView_handleDrawable = 3;
    public static final int GlowPadView_innerRadius = 6;
    public static final int GlowPadView_magneticTargets = 14;
    public static final int GlowPadView_outerRadius = 7;
    public static final int GlowPadView_outerRingDrawable = 4;
    public static final int GlowPadView_pointDrawable = 5;
    public static final int GlowPadView_snapMargin = 10;
    public static final int GlowPadView_targetDescriptions = 1;
    public static final int GlowPadView_targetDrawables = 0;
    public static final int GlowPadView_vibrationDuration = 9;
     public static final int[] GlowPadView = new int[]{2130771968,2130771969,2130771970,2130771971,2130771972,2130771973,2130771974, 2130771975,2130771976,2130771977,2130771978,2130771979,2130771980,2130771981,2130771982, 2130771983,2130771984};   
        // from LinearLayout
    public static final int[] LinearLayout = new int[]{2130771984};
    /**
     * The LinearLayout array has one id, so 0 is the only valid index.
     */
    public static final int LinearLayout_gravity = 0;
    
    // from SlidingMenu
    public static final int SlidingMenu_mode = 0;
    /**
     * SlidingMenu indices are assigned 0 to 13 in declaration order, matching the 14 ids in its
     * array.
     */
    public static final int SlidingMenu_viewAbove = 1;
    public static final int SlidingMenu_viewBehind = 2;
    public static final int SlidingMenu_behindOffset = 3;
    public static final int SlidingMenu_behindWidth = 4;
    public static final int SlidingMenu_behindScrollScale = 5;
    public static final int SlidingMenu_touchModeAbove = 6;
    public static final int SlidingMenu_touchModeBehind = 7;
    public static final int SlidingMenu_shadowDrawable = 8;
    public static final int SlidingMenu_shadowWidth = 9;
    public static final int SlidingMenu_fadeEnabled = 10;
    public static final int SlidingMenu_fadeDegree = 11;
    public static final int SlidingMenu_selectorEnabled = 12;
    public static final int SlidingMenu_selectorDrawable = 13;
    public static final int[] SlidingMenu = new int[]{2130771985,2130771986,2130771987,2130771988,2130771989,2130771990,2130771991,2130771992,2130771993,2130771994,2130771995,2130771996,2130771997,2130771998};   
    /**
     * Sixteen ids, indexed 0 to 15 by the spb constants that follow; those are not declared in
     * index order, e.g. spb_color is 1 and spb_colors is 11.
     */
    public static final int[] SmoothProgressBar = new int[]{2130772002,2130772003,2130772004,2130772005,2130772006,2130772007,2130772008, 2130772009,2130772010,2130772011,2130772012,2130772013,2130772014,2130772015,2130772016,2130772017};      
    //from SmoothProgressBar
    public static final int SmoothProgressBar_spb_background = 13;
    public static final int SmoothProgressBar_spb_color = 1;
    public static final int SmoothProgressBar_spb_colors = 11;
    
    public static final int SmoothProgressBar_spb_generate_background_with_colors = 14;
    public static final int SmoothProgressBar_spb_gradients = 15;
    public static final int SmoothProgressBar_spb_interpolator = 8;
    public static final int SmoothProgressBar_spb_mirror_mode = 10;
    
    
    public static final int SmoothProgressBar_spb_progressiveStart_activated = 12;
    public static final int SmoothProgressBar_spb_progressiveStart_speed = 6;
    public static final int SmoothProgressBar_spb_progressiveStop_speed = 7;
    public static final int SmoothProgressBar_spb_reversed = 9;
    public static final int SmoothProgressBar_spb_sections_count = 4;
    public static final int SmoothProgressBar_spb_speed = 5;
    public static final int SmoothProgressBar_spb_stroke_separator_length = 3;
    public static final int SmoothProgressBar_spb_stroke_width = 2;
    /**
     * spbStyle takes slot 0, the first id of the SmoothProgressBar array.
     */
    public static final int SmoothProgressBar_spbStyle = 0;
    
    public static final int ButtonBarContainerTheme_buttonBarButtonStyle = 1;
    public static final int ButtonBarContainerTheme_buttonBarStyle = 0;
    /**
     * Two ids; buttonBarStyle reads slot 0 and buttonBarButtonStyle reads slot 1.
     */
    public static final int[] ButtonBarContainerTheme    = new int[] {2130771999,2130772000 };

    
/**
 * Does nothing; since every member is static, an instance carries no state.
 */
public StyleableAttrs(){
    
}
    
    
   
}
