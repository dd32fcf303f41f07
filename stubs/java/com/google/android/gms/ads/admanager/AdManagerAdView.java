// Stand-in for the Google Mobile Ads SDK, which no registry here serves: only what the app calls.
package com.google.android.gms.ads.admanager;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;

/**
 * A banner's place on screen that, like an ad service with no fill, requests nothing from any
 * network and shows no ad.
 */
public class AdManagerAdView extends View {
	private AdSize m_hSize = AdSize.SMART_BANNER;

	public AdManagerAdView(Context context) {
		super(context);
	}

	public void setAdUnitId(String strAdUnitId) {
	}

	public void setAdSizes(AdSize... arrSizes) {
		m_hSize = arrSizes[0];
	}

	public void setAdListener(AdListener hListener) {
	}

	public void loadAd(AdRequest hRequest) {
	}

	public void pause() {
	}

	public void resume() {
	}

	public void destroy() {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		DisplayMetrics hMetrics = getResources().getDisplayMetrics();
		int nHeightDp = m_hSize.getHeightDp((int) (hMetrics.heightPixels / hMetrics.density));
		setMeasuredDimension(hMetrics.widthPixels, (int) (nHeightDp * hMetrics.density + 0.5f));
	}
}
