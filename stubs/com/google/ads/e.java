// Stand-in for the ad SDK: why no ad came.
package com.google.ads;

public enum e {
	NO_FILL
}
