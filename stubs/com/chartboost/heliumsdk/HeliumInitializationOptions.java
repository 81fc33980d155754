package com.chartboost.heliumsdk;

/** Stand-in for the Chartboost Mediation (Helium) SDK's start options (ad service, not served). */
public class HeliumInitializationOptions {
}
