/*
 * Builds the common request properties from the host config, the default locale, Build fields and
 * package info. create combines userProperties and deviceProperties with an app part made from the
 * package name and version and an app-user part made from the locale.
 */
package app.network

import android.content.Context
import android.os.Build
import app.config.AppConfig
import com.fentavio.tellalio.data.entity.AppProperties
import com.fentavio.tellalio.data.entity.AppUserProperties
import com.fentavio.tellalio.data.entity.BaseRequestProperties
import com.fentavio.tellalio.data.entity.DeviceProperties
import com.fentavio.tellalio.data.entity.UserProperties
import java.util.Locale

/**
 * Builds the user/device/app/app_user parts sent with every request.
 */
object BasePropertiesFactory {
    fun userProperties(context: Context, config: AppConfig): UserProperties =
        UserProperties(appUserId = config.appUserId)

    fun deviceProperties(context: Context, config: AppConfig): DeviceProperties {
        val locale = Locale.getDefault()
        return DeviceProperties(
            locale = locale.toString(),
            country = locale.country.ifEmpty { null },
            make = Build.MANUFACTURER ?: "",
            model = Build.MODEL ?: "",
            os = mapOf("name" to "android", "version" to Build.VERSION.SDK_INT.toString()),
        )
    }

    fun create(context: Context, config: AppConfig): BaseRequestProperties {
        // runCatching turns a failed package lookup into a null version name instead of an
        // exception.
        val packageInfo = runCatching { context.packageManager.getPackageInfo(context.packageName, 0) }.getOrNull()
        val locale = Locale.getDefault()
        return BaseRequestProperties(
            userProperties = userProperties(context, config),
            deviceProperties = deviceProperties(context, config),
            appProperties = AppProperties(context.packageName, packageInfo?.versionName),
            appUserProperties = AppUserProperties(country = locale.country.ifEmpty { null }, language = locale.language),
        )
    }
}
