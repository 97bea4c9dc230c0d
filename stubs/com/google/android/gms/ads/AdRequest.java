/*
 * Stand-in for Google Mobile Ads (an ad service, not served by the registry): the request that
 * loads an ad. It carries nothing.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
