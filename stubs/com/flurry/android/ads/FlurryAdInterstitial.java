// Stand-in for the Flurry SDK's interstitial: no ad server; every fetch gets a placeholder ad,
// and showing or destroying it writes a line to the log.
package com.flurry.android.ads;

import android.content.Context;
import android.util.Log;

public class FlurryAdInterstitial {

    private static final String TAG = "FlurryAdInterstitial";
    private final String mAdSpace;
    private FlurryAdInterstitialListener mListener;

    public FlurryAdInterstitial(Context context, String adSpace) {
        mAdSpace = adSpace;
    }

    public void setListener(FlurryAdInterstitialListener listener) {
        mListener = listener;
    }

    /**
     * Calls onFetched at once, unlike the real SDK, which answers after a network fetch.
     */
    public void fetchAd() {
        if (mListener != null) {
            mListener.onFetched(this);
        }
    }

    public void displayAd() {
        Log.i(TAG, "display " + mAdSpace);
    }

    public void destroy() {
        Log.i(TAG, "destroy " + mAdSpace);
    }
}
