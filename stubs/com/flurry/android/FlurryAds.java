// Stand-in for the Flurry SDK: ads come from the placeholder stand-ins in com.flurry.android.ads.
package com.flurry.android;

public final class FlurryAds {

    public static void enableTestAds(boolean enabled) {
    }
}
