/*
 * Static holders shared by every screen; both stay null until assigned.
 */
package app.ads;

/** The signed-in user and the app settings from the last app_settings reply (set by Splash). */
public class AppGlobals {
    public static UserIdentity userIdentity;
    public static AppSettings settings;
}
