// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdSize: holds nothing (no ad is ever
// loaded, see AdManagerAdView).
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {
    public static final AdSize BANNER = new AdSize();

    private AdSize() { }

    /**
     * Ignores width and returns an empty size; the library computes a banner size for that width.
     */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize();
    }
}
