/*
 * Pairs an advertisement source type with a URL, and Gson maps the lowercase JSON names onto the
 * enum constants.
 */
package com.syrefen.api.content.entities

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class AppAdvertisement(
    val type: Type?,
    val url: String?
) : Serializable {

    enum class Type {
        @SerializedName("custom")
        CUSTOM,
        @SerializedName("syrefen")
        SYREFEN,
        @SerializedName("none")
        NONE
    }
}
