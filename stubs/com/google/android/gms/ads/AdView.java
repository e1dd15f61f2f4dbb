// Stand-in for the AdMob ad view (ad service, not served here): it fetches and shows no ad, only
// a plain band where the ad would be.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.DKGRAY);
    }

    /**
     * Loads nothing and calls no listener, unlike the real AdView, which requests and shows an ad.
     */
    public void loadAd(AdRequest request) {
    }

    public void destroy() {
    }
}
