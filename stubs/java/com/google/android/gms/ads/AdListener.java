// Stand-in for the Google Mobile Ads SDK, which no registry here serves: only what the app calls.
package com.google.android.gms.ads;

/** Told of the ad view's loads; the stand-in has no fill, so nothing is loaded. */
public abstract class AdListener {
	public void onAdLoaded() {
	}
}
