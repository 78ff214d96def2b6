// Stand-in for the ad SDK: an ad request (the app sends a plain one).
package com.google.ads;

public class d {
}
