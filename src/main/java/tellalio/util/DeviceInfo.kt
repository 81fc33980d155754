/*
 * Reads the device's ANDROID_ID setting, giving an empty string when the platform returns null.
 */
package tellalio.util

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings

object DeviceInfo {
    @SuppressLint("HardwareIds")
    fun deviceId(context: Context): String =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
}
