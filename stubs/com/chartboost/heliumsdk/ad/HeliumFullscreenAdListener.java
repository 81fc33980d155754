// Stand-in for the Chartboost Mediation (Helium) SDK, an ad service (not served).
package com.chartboost.heliumsdk.ad;

import com.chartboost.heliumsdk.domain.ChartboostMediationAdException;

import java.util.Map;

/** Stand-in for the Chartboost Mediation SDK's full-screen ad listener (ad service, not served). */
public interface HeliumFullscreenAdListener {
    void onAdCached(String placementName, String loadId, Map<String, String> winningBidInfo, ChartboostMediationAdException error);

    void onAdShown(String placementName, ChartboostMediationAdException error);

    void onAdClicked(String placementName);

    void onAdImpressionRecorded(String placementName);

    void onAdRewarded(String placementName);

    void onAdClosed(String placementName, ChartboostMediationAdException error);
}
