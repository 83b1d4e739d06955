/*
 * Build-wide values read from the generated build config and library types; all are fixed vals.
 */
package app.constants

import buildinfo.BuildConfig
import com.syrefen.Theme
import com.syrefen.api.content.entities.AppAdvertisement

/** What kind of app this build is, and its look before an event gives its own. */
object AppConstants {
    val appType = BuildConfig.TYPE
    val advertisement = AppAdvertisement(AppAdvertisement.Type.SYREFEN, null)
    val theme = Theme.LIGHT
}
