// Stand-in for the Flurry SDK: what a banner tells the app.
package com.flurry.android.ads;

public interface FlurryAdBannerListener {
    void onAppExit(FlurryAdBanner adBanner);

    void onClicked(FlurryAdBanner adBanner);

    void onCloseFullscreen(FlurryAdBanner adBanner);

    void onError(FlurryAdBanner adBanner, FlurryAdErrorType adErrorType, int errorCode);

    void onFetched(FlurryAdBanner adBanner);

    void onRendered(FlurryAdBanner adBanner);

    void onShowFullscreen(FlurryAdBanner adBanner);

    void onVideoCompleted(FlurryAdBanner adBanner);
}
