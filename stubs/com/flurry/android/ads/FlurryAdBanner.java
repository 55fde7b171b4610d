// Stand-in for the Flurry SDK's banner: no ad server; every fetch gets a placeholder ad,
// shown as a plain "Ad" view in the banner's container.
package com.flurry.android.ads;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

public class FlurryAdBanner {

    private final Context mContext;
    private final ViewGroup mContainer;
    private FlurryAdBannerListener mListener;

    /**
     * adSpace is ignored here, while the real SDK fetches ads for that named space.
     */
    public FlurryAdBanner(Context context, ViewGroup container, String adSpace) {
        mContext = context;
        mContainer = container;
    }

    public void setListener(FlurryAdBannerListener listener) {
        mListener = listener;
    }

    public void fetchAd() {
        if (mListener != null) {
            mListener.onFetched(this);
        }
    }

    public void displayAd() {
        TextView ad = new TextView(mContext);
        ad.setText("Ad");
        mContainer.addView(ad);
    }
}
