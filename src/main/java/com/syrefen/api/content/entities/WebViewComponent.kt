/*
 * A menu component whose settings name a url, a link-or-zip type, how links open, and a layout
 * style.
 */
package com.syrefen.api.content.entities

import com.google.gson.annotations.SerializedName

/**
 * A web page in the event menu: a link, or a zip of web content.
 */
class WebViewComponent(val settings: Settings? = null) : EventComponent() {

    /**
     * The cast cannot fail: super.equals is true only for the same class, and && stops before the
     * cast otherwise.
     */
    override fun equals(other: Any?) =
        this === other || (super.equals(other) && settings == (other as WebViewComponent).settings)

    override fun hashCode() = super.hashCode() * 31 + (settings?.hashCode() ?: 0)

    data class Settings(
        val url: String? = null,
        val type: Type? = null,
        val openLinksInApp: Boolean? = null,
        val style: Style? = null
    )

    /**
     * Matched by the lowercase SerializedName values.
     */
    enum class Type {
        @SerializedName("link")
        LINK,

        @SerializedName("zip")
        ZIP
    }

    enum class Style {
        @SerializedName("fullscreen")
        FULLSCREEN,

        @SerializedName("card")
        CARD
    }
}
