// Stand-in for the Chartboost Mediation (Helium) SDK, an ad service (not served).
package com.chartboost.heliumsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Chartboost Mediation (Helium) SDK (ad service, not served; no network). start()
 * reports success on the main thread; the consent and user settings are kept.
 */
public class HeliumSdk {
    public static boolean subjectToGDPR;
    public static boolean ccpaConsent;
    public static String userIdentifier;
    public static String appId;

    public interface HeliumSdkListener {
        void didInitialize(Error error);
    }

    public static void setSubjectToGDPR(boolean value) {
        subjectToGDPR = value;
    }

    public static void setCCPAConsent(boolean value) {
        ccpaConsent = value;
    }

    public static void setUserIdentifier(String value) {
        userIdentifier = value;
    }

    public static void start(Context context, String appId, String appSignature, HeliumInitializationOptions options,
                             HeliumSdkListener listener) {
        HeliumSdk.appId = appId;
        // Start always reports success here, with a null error, and ignores appSignature and
        // options; the real SDK contacts its servers and can pass an error.
        new Handler(Looper.getMainLooper()).post(() -> listener.didInitialize(null));
    }
}
