/*
 * Reports a device as rooted when the build tags contain "test-keys" or when any of a fixed set of
 * su or Superuser paths exists. isSuspicious currently gives the same answer as isRooted.
 */
package app.ads;

import android.os.Build;

import java.io.File;

/** Root checks: a test-keys build or an su binary on the device. */
public class DeviceStatus {
    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su",
            "/system/app/Superuser.apk", "/data/local/xbin/su", "/data/local/bin/su", "/su/bin/su"};

    public static boolean isRooted() {
        // Build.TAGS can be null, so it is checked before contains.
        if (Build.TAGS != null && Build.TAGS.contains("test-keys")) return true;
        for (String path : SU_PATHS) {
            // File.exists is false when the path cannot be seen, so such a path counts as absent.
            if (new File(path).exists()) return true;
        }
        return false;
    }

    public static boolean isSuspicious() {
        return isRooted();
    }
}
