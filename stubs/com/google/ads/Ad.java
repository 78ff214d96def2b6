// Stand-in for the ad SDK: an ad (the view that shows one implements it).
package com.google.ads;

public interface Ad {
}
