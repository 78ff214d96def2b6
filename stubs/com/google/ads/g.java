// Stand-in for the ad SDK: an ad size in dp.
package com.google.ads;

public class g {
	public final int width;
	public final int height;

	public g(int width, int height) {
		this.width = width;
		this.height = height;
	}

	@Override
	public String toString() {
		return width + "x" + height;
	}
}
