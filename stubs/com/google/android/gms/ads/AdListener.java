/*
 * Stand-in for Google Mobile Ads' ad listener, an ad service that is not rebuilt here.
 * The stand-in never shows an ad, so its callbacks are never called.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }
}
