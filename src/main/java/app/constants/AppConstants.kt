package app.constants

import com.syrefen.AppType
import com.syrefen.Theme
import com.syrefen.api.content.entities.AppAdvertisement

/** What kind of app this build is, and its look before an event gives its own. */
object AppConstants {
    val appType = AppType.MULTI
    val advertisement = AppAdvertisement(AppAdvertisement.Type.SYREFEN, null)
    val theme = Theme.LIGHT
}
