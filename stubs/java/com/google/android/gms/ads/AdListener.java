/*
 * Stand-in for Google Mobile Ads' AdListener (the real SDK is not served). The stand-in never
 * fills an ad, so neither callback is ever called.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
