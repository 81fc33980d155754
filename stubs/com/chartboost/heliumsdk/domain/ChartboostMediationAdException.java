// Stand-in for the Chartboost Mediation (Helium) SDK, an ad service (not served).
package com.chartboost.heliumsdk.domain;

/** Stand-in for the Chartboost Mediation SDK's ad error (ad service, not served). */
public class ChartboostMediationAdException extends Exception {
    public ChartboostMediationAdException(String error) {
        super(error);
    }

    public String getChartboostMediationError() {
        return getMessage();
    }
}
