/*
 * Context extensions for a locale-specific context, the app's version strings and the device's
 * secure Android ID.
 */
package app.contextutil

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.provider.Settings
import java.util.Locale
import androidx.core.content.pm.PackageInfoCompat

fun Context.withLocale(locale: Locale): Context {
    // Copies the configuration so the receiver's own resources keep their locale.
    val config = Configuration(resources.configuration)
    config.setLocale(locale)

    return this.createConfigurationContext(config)
}

val Context.versionWithCode: String
    get() {
        val info = packageManager.getPackageInfo(packageName, 0)
        // For example, version name 1.2 with code 42 gives "1.2 (42)".
        return "${info.versionName} (${PackageInfoCompat.getLongVersionCode(info)})"
    }

@get:SuppressLint("HardwareIds")
val Context.deviceId: String
    get() = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID).let(::DeviceId).value

val Context.versionName: String get() = packageManager.getPackageInfo(packageName, 0).versionName!!
