package app.menu2

import androidx.annotation.DrawableRes
import com.minyushov.adapter.AdapterItem
import com.syrefen.api.content.entities.EventSettings

/** The event's logo above the menu; a tap opens [targetUrl]. */
data class MenuLogoItem(
    val type: EventSettings.Branding.MenuLogo.Type,
    val title: String?,
    val image: String?,
    val targetUrl: String?,
) : AdapterItem

/** An image from the event's branding below the menu; a tap opens [url]. */
data class ImageItem(val image: String, val url: String?) : AdapterItem

/** An image the app ships, shown below the menu. */
data class ResourceImageItem(@DrawableRes val image: Int) : AdapterItem
