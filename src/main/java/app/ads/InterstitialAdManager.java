/*
 * Shows an interstitial through AdService for the given activity and runs a callback after it.
 * Only the exact, case-sensitive string "yes" finishes the activity; any other value leaves the
 * screen open.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;

import adservice.AdService;

/**
 * Shows an interstitial for a screen through the ad service. With "yes" the screen is finished
 * once the ad is closed.
 */
public class InterstitialAdManager {
    private final Activity activity;

    public InterstitialAdManager(Activity activity, Context context) {
        this.activity = activity;
    }

    public void loadAds(String finish) {
        AdService.showInterstitial(activity, () -> {
            // finish must not be null, because equals is called on it.
            if (finish.equals("yes")) {
                activity.finish();
            }
        });
    }
}
