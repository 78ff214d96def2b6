// Stand-in for the ad SDK: the ad listener.
package com.google.ads;

public interface c_2 {
	/** Ad received. */
	void a(a_2 ad);

	/** No ad: the error says why. */
	void a(a_2 ad, e error);

	/** Full-screen ad shown. */
	void b(a_2 ad);

	/** Full-screen ad dismissed. */
	void c(a_2 ad);

	/** User left the app through the ad. */
	void d(a_2 ad);
}
