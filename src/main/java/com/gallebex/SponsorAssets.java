/*
 * Keeps three sponsor drawable ids and three sponsor link strings in two public static arrays of
 * the same length.
 */
package com.gallebex;

public class SponsorAssets {
	
    public static final Integer[] sponsorImages = {
        R.drawable.lifebuoy_1,
        R.drawable.lifebuoy_2,
        R.drawable.lifebuoy_3
    };
    
    public final static String[] sponsorLinks = {
        "http://www.sponsor.example/",
        "http://www.sponsor.example/socialmission/campaign/",
        "http://www.sponsor.example/products/bar-soap/total10"
	};

}
