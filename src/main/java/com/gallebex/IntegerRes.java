/*
 * Seven int constants, declared out of value order, cover 2131558400 through 2131558406 once each;
 * intro_count holds the lowest value and spb_default_interpolator the highest.
 */
package com.gallebex;

public final class IntegerRes {
	public static final int cache_ttl_seconds = 2131558404;
	public static final int channel_frequency_in_seconds = 2131558401;
	public static final int intro_count = 2131558400;
	public static final int spb_default_interpolator = 2131558406;
	public static final int spb_default_sections_count = 2131558405;
	public static final int timefade = 2131558403;
	public static final int uid = 2131558402;
}
