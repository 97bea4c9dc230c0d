/*
 * Hosts the app's two main screens in one container. onCreate starts loading the interstitial that
 * CategoryFragment shows and wires the two buttons. It puts the category screen in only on a first
 * start.
 */
package com.garvetra.activity;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.garvetra.R;
import com.garvetra.fragment.CategoryFragment;
import com.garvetra.fragment.FavoriteFragment;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * The launcher: the category screen first, and two buttons that put the category or the
 * favourites screen in the one container.
 */
public class MainActivity extends FragmentActivity {

    /**
     * Category taps so far; CategoryFragment shows the interstitial when it is a multiple of 3.
     */
    public static int adCount = 0;
    /**
     * Null until onAdLoaded runs. Only that callback is overridden, so a failed load leaves it
     * null.
     */
    public InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        InterstitialAd.load(this, getString(R.string.interstitial_id), new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                mInterstitialAd = interstitialAd;
            }
        });

        findViewById(R.id.btn_category).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap makes a fresh fragment, and replace drops whatever screen was in the
                // container.
                showFragment(new CategoryFragment());
            }
        });
        findViewById(R.id.btn_favorite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFragment(new FavoriteFragment());
            }
        });

        // After recreation the FragmentManager restores the screen that was showing. Adding one
        // here would swap it for a new category screen.
        if (savedInstanceState == null) {
            showFragment(new CategoryFragment());
        }
    }

    private void showFragment(Fragment fragment) {
        // commit only schedules the transaction; it runs on a later pass of the main looper.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }
}
