// Stand-in for Google Mobile Ads' com.google.android.gms.ads.MobileAds (ad service, not rebuilt).
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    private MobileAds() { }

    /**
     * Empty, unlike the library, which starts the ads SDK.
     */
    public static void initialize(Context context) { }
}
