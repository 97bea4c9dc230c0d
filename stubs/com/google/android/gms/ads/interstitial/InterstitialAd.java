/*
 * Stand-in for Google Mobile Ads' interstitial (an ad service, not served by the registry): load
 * hands an ad over at once, and show only writes to the log that it showed.
 */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;

public class InterstitialAd {

    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        callback.onAdLoaded(new InterstitialAd());
    }

    public void show(Activity activity) {
        Log.i("InterstitialAd", "interstitial shown over " + activity.getClass().getSimpleName());
    }
}
