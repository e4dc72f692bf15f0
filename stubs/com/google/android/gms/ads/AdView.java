/*
 * Stand-in for Google Mobile Ads' banner view, an ad service that is not rebuilt here.
 * It takes the space of a banner in layouts, never loads an ad and contacts nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
    }
}
