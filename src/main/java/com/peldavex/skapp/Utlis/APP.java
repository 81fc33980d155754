/*
 * Sets up process-wide services at start-up and answers device questions for the rest of the app.
 * onCreate stores the instance behind getInstance and getAppContext, so both work only after it
 * has run. It then chains the error reporter ahead of any existing uncaught-exception handler and
 * wires analytics, whose setup job runs on an IO coroutine. The lazy Volley queue, the country
 * lookup and the installer and layout helpers are independent of one another.
 */
package com.peldavex.skapp.Utlis;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;

import com.alvarel.caterpillar.analytics.ActivityLifecycleLogger;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.alvarel.caterpillar.analytics.IAnalyticsImpl;
import com.alvarel.caterpillar.analytics.InitAnalyticsJob;
import com.peldavex.skapp.R;

import java.util.Locale;

import app.errorreporting.DeviceSource;
import app.errorreporting.ErrorLevel;
import app.errorreporting.ErrorLogger;
import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

/**
 * The application: holds the app-wide context and answers the country and installer questions
 * that every request sends.
 */
public class APP extends Application {
    private static APP instance;
    private RequestQueue requestQueue;

    public static APP getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        // Throws NullPointerException if called before onCreate, because instance is still null
        // then.
        return instance.getApplicationContext();
    }

    /** The app's one Volley queue: its threads start on first use and serve every screen. */
    public synchronized RequestQueue getRequestQueue() {
        // synchronized keeps two threads from each building a queue on first use.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
        return requestQueue;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so that everything below, and any class calling getAppContext, sees the
        // instance.
        instance = this;
        // error reporter: an uncaught exception is sent as an event before the previous handler runs
        ErrorLogger errorLogger = new ErrorLogger(new DeviceSource(), getString(R.string.error_report_dsn), getString(R.string.error_report_environment));
        // Read before the new handler is installed; reading it afterwards would return the new
        // handler, which would then call itself.
        Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            errorLogger.capture("UncaughtException", e.getMessage(), e, ErrorLevel.FATAL);
            if (previousHandler != null) previousHandler.uncaughtException(thread, e);
        });
        // analytics: each activity's lifecycle becomes an event, batched, saved and uploaded
        IAnalyticsImpl analytics = new IAnalyticsImpl(this, getString(R.string.analytics_url));
        registerActivityLifecycleCallbacks(new ActivityLifecycleLogger((name, params) -> {
            analytics.logEvent(name, params);
            return Unit.INSTANCE;
        }));
        // The scope is not kept anywhere, so this job cannot be cancelled from here; the setup
        // runs off the main thread.
        BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), EmptyCoroutineContext.INSTANCE,
                CoroutineStart.DEFAULT, (scope, continuation) -> new InitAnalyticsJob(analytics).run(continuation));
    }

    /**
     * ISO country of the SIM or network, else of the locale, upper case ("IN"). It is kept in the
     * app_name preferences under "country", where the profile screen reads it.
     */
    public String getCountryCode() {
        String country = "";
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            country = tm.getSimCountryIso();
            // An empty SIM country falls back to the network, then to the default locale; the
            // locale can also give an empty string, which is then stored and returned.
            if (country == null || country.isEmpty()) country = tm.getNetworkCountryIso();
        }
        if (country == null || country.isEmpty()) country = Locale.getDefault().getCountry();
        // ROOT makes the upper-casing independent of the user's language, whose own case rules
        // could change letters such as i.
        country = country.toUpperCase(Locale.ROOT);
        SharedPreferences prefs = getSharedPreferences(getString(R.string.app_name), MODE_PRIVATE);
        // Every call rewrites the stored value; apply updates memory at once and writes to disk in
        // the background.
        prefs.edit().putString("country", country).apply();
        return country;
    }

    /** True when the Play Store installed this app. */
    public static boolean isInstalledFromStore(Context context) {
        // With no recorded installer this is null, and equals then returns false.
        String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        return "com.android.vending".equals(installer);
    }

    /** Lays the window out right to left when the user's language is written that way. */
    public static void setRtlLayout(Window window, Activity activity) {
        // Follows the resources' configured direction, and child views that inherit their
        // direction mirror along with the decor view.
        boolean rtl = activity.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        window.getDecorView().setLayoutDirection(rtl ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
    }
}
