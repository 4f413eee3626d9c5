// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdRequest (ad service, not rebuilt).
package com.google.android.gms.ads;

public final class AdRequest {
    private AdRequest() { }

    public static final class Builder {
        /**
         * Builds an empty request; the library's request carries what its builder was given.
         */
        public AdRequest build() { return new AdRequest(); }
    }
}
