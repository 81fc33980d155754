/*
 * Builds the operating-system part of an event as JSON from build constants, the os.version
 * property and the root flag supplied by a DeviceSource. Each value is read once, when the object
 * is constructed, and toJson leaves out any value that is null or empty.
 */
package app.errorreporting;

import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents the OS interface attached to the event
 */
public final class DeviceContext implements JsonSerializable {

    private final String release = Build.VERSION.RELEASE;
    private final String buildId = Build.ID;
    private final String kernelVersion = readKernelVersion();
    private final Boolean rooted;

    public DeviceContext(DeviceSource options) {
        this.rooted = options.isRooted();
    }

    /**
     * A property lookup can throw, for example a SecurityException; the kernel version then stays
     * null and is omitted from the JSON.
     */
    private static final String readKernelVersion() {
        try {
            return System.getProperty("os.version");
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject context = new JSONObject();
        String osName = "Android";
        if (!SentryUtils.isEmpty(osName)) {
            context.put("name", osName);
        }
        if (!SentryUtils.isEmpty(this.release)) {
            context.put("version", this.release);
        }
        if (!SentryUtils.isEmpty(this.buildId)) {
            context.put("build", this.buildId);
        }
        if (!SentryUtils.isEmpty(this.kernelVersion)) {
            context.put("kernel_version", this.kernelVersion);
        }
        // A null root flag means unknown, so it is left out rather than written as false.
        if (this.rooted != null) {
            context.put("rooted", this.rooted.booleanValue());
        }
        return context;
    }
}
