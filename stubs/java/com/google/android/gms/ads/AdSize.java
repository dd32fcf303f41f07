// Stand-in for the Google Mobile Ads SDK, which no registry here serves: only what the app calls.
package com.google.android.gms.ads;

/** A banner's size; SMART_BANNER spans the screen's width and sets its height by the screen's. */
public final class AdSize {
	public static final AdSize SMART_BANNER = new AdSize();

	/** 32, 50 or 90 dp as the screen is up to 400, up to 720 or over 720 dp high. */
	public int getHeightDp(int nScreenHeightDp) {
		if(nScreenHeightDp <= 400)
			return 32;
		return nScreenHeightDp <= 720 ? 50 : 90;
	}
}
