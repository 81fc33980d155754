package app.errorreporting;

import android.os.Build;

import app.ads.DeviceStatus;

/** What the reporter tells about the device: root state, OS name and manufacturer. */
public class DeviceSource {

    public Boolean isRooted() {
        return DeviceStatus.isRooted();
    }

    public String getOsName() {
        return "Android";
    }

    public String getManufacturer() {
        return Build.MANUFACTURER;
    }
}
