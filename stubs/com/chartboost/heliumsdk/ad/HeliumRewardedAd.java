// Stand-in for the Chartboost Mediation (Helium) SDK, an ad service (not served).
package com.chartboost.heliumsdk.ad;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

import adservice.AdService;

/**
 * Stand-in for the Chartboost Mediation SDK's rewarded ad (ad service, not served; no network).
 * load() reports the ad cached; show() shows the ad-service stand-in with the custom data and, when
 * it is closed, reports it shown, seen and closed. It pays nothing (no onAdRewarded).
 */
public class HeliumRewardedAd {
    private final Context context;
    private final String placementName;
    private final HeliumFullscreenAdListener listener;
    private String customData;
    private boolean loaded;

    public HeliumRewardedAd(Context context, String placementName, HeliumFullscreenAdListener listener) {
        this.context = context;
        this.placementName = placementName;
        this.listener = listener;
    }

    public String load() {
        String loadId = placementName + "-" + System.nanoTime();
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = true;
            // This always reports the ad as cached, with no error and an empty bid map; the real
            // SDK can report a failed load here.
            listener.onAdCached(placementName, loadId, new HashMap<>(), null);
        });
        return loadId;
    }

    public void setCustomData(String customData) {
        this.customData = customData;
    }

    public void show() {
        if (!loaded) return;
        listener.onAdShown(placementName, null);
        listener.onAdImpressionRecorded(placementName);
        AdService.showRewarded((Activity) context, placementName, customData,
                rewarded -> listener.onAdClosed(placementName, null));
    }

    public void clearLoaded() {
        loaded = false;
    }
}
