// Stand-in for the ad SDK: the listener for app events an ad sends (name, info).
package com.google.ads;

public interface AppEventListener {
	void onAppEvent(Ad ad, String name, String info);
}
