/*
 * Answers the error reporter's questions about the device and user by reading shared state at call
 * time: the root check comes from DeviceStatus, and the user's id and name come from
 * AppGlobals.userIdentity.
 */
package app.errorreporting;

import app.ads.AppGlobals;
import app.ads.DeviceStatus;

/** What the reporter tells about the device (its root state) and its user. */
public class DeviceSource {

    public Boolean isRooted() {
        return DeviceStatus.isRooted();
    }

    /** The signed-in user's id (the server knows the user by it), or null before a sign-in. */
    public String getUserId() {
        return AppGlobals.userIdentity == null ? null : AppGlobals.userIdentity.getUserId();
    }

    /**
     * Like getUserId, this is null until AppGlobals.userIdentity is set.
     */
    public String getUsername() {
        return AppGlobals.userIdentity == null ? null : AppGlobals.userIdentity.getName();
    }
}
