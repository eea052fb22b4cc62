/*
 * Stand-in for the ad service, which is not rebuilt here: it shows no ad and leaves the ad
 * container empty. See the README.
 */
package com.mivorio.dev614544.app703779;

import android.app.Activity;
import android.widget.LinearLayout;

public final class AdsHelper {
    private AdsHelper() {
    }

    public static void loadAds(Activity activity, LinearLayout container) {
    }

    public static void loadAd(Activity activity, LinearLayout container, AdConfig.AdPosition position) {
    }
}
