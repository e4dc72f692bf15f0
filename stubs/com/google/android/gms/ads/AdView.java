/*
 * Stand-in for Google Mobile Ads' banner view, an ad service that is not rebuilt here.
 * It stands where a banner goes in layouts, stays empty (no ad, so no height) and contacts nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Empty here; the library's banner view loads an ad.
     */
    public void loadAd(AdRequest request) {
    }
}
