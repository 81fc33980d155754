// Stand-in for the Chartboost Mediation (Helium) SDK, an ad service (not served).
package com.chartboost.heliumsdk;

/** Stand-in for the Chartboost Mediation (Helium) SDK's start options (ad service, not served). */
public class HeliumInitializationOptions {
}
