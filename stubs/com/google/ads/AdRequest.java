// Stand-in for the ad SDK: an ad request (the app sends a plain one).
package com.google.ads;

public class AdRequest {
	/** Why no ad came. */
	public enum ErrorCode {
		NO_FILL
	}
}
