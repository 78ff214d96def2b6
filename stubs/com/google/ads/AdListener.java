// Stand-in for the ad SDK: the ad listener.
package com.google.ads;

public interface AdListener {
	void onReceiveAd(Ad ad);

	/** The error says why no ad came. */
	void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error);

	void onPresentScreen(Ad ad);

	void onDismissScreen(Ad ad);

	void onLeaveApplication(Ad ad);
}
