/*
 * Supplies device checks and helpers used around requests: a VPN test over all networks, an
 * emulator test on build strings, a timestamp in the Asia/Kolkata zone, and a way to open a URL in
 * a viewer. The VPN test takes the application context from APP, so it needs no Context argument.
 */
package app.ads;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Build;

import com.peldavex.skapp.Utlis.APP;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/** Device facts sent with requests, and the VPN check that guards them. */
public class DeviceUtils {

    /** True when any network the device has is a VPN. */
    public static boolean isVpnConnected() {
        ConnectivityManager cm = (ConnectivityManager) APP.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Every network is checked, not only the active one, so a VPN running next to Wi-Fi is
        // still found.
        for (Network network : cm.getAllNetworks()) {
            NetworkCapabilities caps = cm.getNetworkCapabilities(network);
            // getNetworkCapabilities returns null for a network that disappeared after the list
            // was taken; such a network is skipped.
            if (caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) return true;
        }
        return false;
    }

    public static boolean isEmulator() {
        // Any one match is enough; for example, a hardware value of "ranchu" alone makes this
        // true.
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
                || Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu");
    }

    /** The current time in India, as the server expects it. */
    public static String getCurrentTimeIst() {
        // A new formatter on each call means no SimpleDateFormat instance is shared between
        // threads; Locale.US keeps the digits ASCII. The result is always 19 characters.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));
        return format.format(new Date());
    }

    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets a non-Activity context start the viewer. If no app handles the URL,
        // startActivity throws ActivityNotFoundException.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
