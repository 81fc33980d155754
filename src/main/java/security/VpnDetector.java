/*
 * Reports two device conditions for a context: a root check based on installed packages, and a VPN
 * check delegated to DeviceUtils.
 */
package security;

import android.content.Context;
import android.content.pm.PackageManager;

import app.ads.DeviceUtils;

/** The second root check (root manager apps installed) and the VPN check for a context. */
public class VpnDetector {
    private static final String[] ROOT_APPS = {"com.topjohnwu.magisk", "eu.chainfire.supersu",
            "com.noshufou.android.su", "com.koushikdutta.superuser", "com.kingroot.kinguser"};
    private final Context context;

    public VpnDetector(Context context) {
        this.context = context;
    }

    public boolean isDetected() {
        PackageManager pm = context.getPackageManager();
        // Returns true at the first listed package that is installed; the order only changes which
        // lookup succeeds.
        for (String pkg : ROOT_APPS) {
            try {
                // getPackageInfo throws NameNotFoundException for a package that is not installed,
                // and that package then counts as absent.
                pm.getPackageInfo(pkg, 0);
                return true;
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        return false;
    }

    public boolean isVpnActive() {
        return DeviceUtils.isVpnConnected();
    }
}
