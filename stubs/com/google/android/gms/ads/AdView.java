/*
 * Stand-in for the ad service's banner (no ad library is served here): a view the layout inflates
 * that keeps the request it was given and shows no ad.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
	private AdRequest request;

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest request) {
		this.request = request;
	}

	/** The request of the last loadAd call, or null before it. */
	public AdRequest getLoadedRequest() {
		return request;
	}
}
