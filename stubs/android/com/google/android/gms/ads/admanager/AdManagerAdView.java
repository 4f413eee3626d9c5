// Stand-in for Google Mobile Ads' com.google.android.gms.ads.admanager.AdManagerAdView: an empty
// View that keeps nothing; no ad is ever loaded, so it takes no room.
package com.google.android.gms.ads.admanager;

import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;

public final class AdManagerAdView extends View {

    public AdManagerAdView(Context context) { super(context); }

    public void setAdUnitId(String adUnitId) { }

    public void setAdSizes(AdSize... adSizes) { }

    /**
     * Empty; the library requests an ad here.
     */
    public void loadAd(AdRequest request) { }

    /**
     * Always 0 by 0, whatever the specs passed in.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) { setMeasuredDimension(0, 0); }
}
