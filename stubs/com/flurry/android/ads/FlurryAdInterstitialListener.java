// Stand-in for the Flurry SDK: what an interstitial tells the app.
package com.flurry.android.ads;

/**
 * Callbacks an interstitial ad sends the app as it is fetched, shown, clicked and closed.
 */
public interface FlurryAdInterstitialListener {
    void onFetched(FlurryAdInterstitial adInterstitial);

    void onError(FlurryAdInterstitial adInterstitial, FlurryAdErrorType adErrorType, int errorCode);

    void onAppExit(FlurryAdInterstitial adInterstitial);

    void onClicked(FlurryAdInterstitial adInterstitial);

    void onClose(FlurryAdInterstitial adInterstitial);

    void onDisplay(FlurryAdInterstitial adInterstitial);

    void onRendered(FlurryAdInterstitial adInterstitial);

    void onVideoCompleted(FlurryAdInterstitial adInterstitial);
}
