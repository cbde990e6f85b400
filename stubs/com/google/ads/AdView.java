/*
 * loadAd returns without doing anything, whereas the library's banner fetches and shows an ad.
 */
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** Stand-in for the ad service's banner: an empty view, and loadAd shows nothing. */
public class AdView extends LinearLayout {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest request) {
	}
}
