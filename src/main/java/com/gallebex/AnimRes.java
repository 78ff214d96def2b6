/*
 * Holds animation resource IDs as compile-time int constants so code can refer to them by name.
 */
package com.gallebex;

public final class AnimRes
{

    public static final int fadein = 2131034112;
    public static final int slidedown = 2131034115;
    public static final int slideup = 2131034117;
    public static final int fadeout = 2131034113;
    public static final int outleft = 2131034114;
    public static final int slideoutleft = 2131034116;

}
