package com.garvetra.adaptar;

import android.view.animation.Interpolator;

/**
 * Bounces the grid cells into place: a cosine whose swing dies away with time. A smaller amplitude
 * settles sooner, a higher frequency gives more bounces.
 */
public class MyBounceInterpolator implements Interpolator {

    private double mAmplitude;
    private double mFrequency;

    public MyBounceInterpolator(double amplitude, double frequency) {
        mAmplitude = amplitude;
        mFrequency = frequency;
    }

    @Override
    public float getInterpolation(float time) {
        return (float) (-1 * Math.pow(Math.E, -time / mAmplitude) * Math.cos(mFrequency * time) + 1);
    }
}
