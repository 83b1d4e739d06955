/*
 * Holds one immutable bundle of app-wide settings: app and build type, advertisement, theme and
 * colour, PIN length, language options and a version string.
 */
package app.config

import com.syrefen.AppType
import com.syrefen.BuildType
import com.syrefen.Theme
import com.syrefen.api.content.entities.AppAdvertisement

data class AppConfig(
    val appType: AppType,
    val buildType: BuildType,
    val advertisement: AppAdvertisement,
    val theme: Theme,
    val appColor: Int,
    val pinLength: Int,
    val supportedLanguages: List<String>,
    val defaultLanguage: String,
    val manualLanguageSelection: Boolean,
    val rnVersion: String
)
