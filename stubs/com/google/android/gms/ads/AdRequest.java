/*
 * Stand-in for Google Mobile Ads' ad request, an ad service that is not rebuilt here.
 * It carries nothing: no ad is ever requested.
 */
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
