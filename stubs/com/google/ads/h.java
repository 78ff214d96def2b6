// Stand-in for the ad SDK: the listener for app events an ad sends (name, info).
package com.google.ads;

public interface h {
	void a(a_2 ad, String name, String info);
}
