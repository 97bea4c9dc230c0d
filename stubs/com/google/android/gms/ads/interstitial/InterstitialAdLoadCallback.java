/*
 * Stand-in for Google Mobile Ads (an ad service, not served by the registry): told when an
 * interstitial has loaded.
 */
package com.google.android.gms.ads.interstitial;

public abstract class InterstitialAdLoadCallback {

    public void onAdLoaded(InterstitialAd interstitialAd) {
    }
}
