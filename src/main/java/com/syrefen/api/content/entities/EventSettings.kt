/*
 * Models the event configuration parsed from JSON with Gson: branding, per-feature settings and a
 * list of components. Nested data classes mirror the JSON nesting. Many fields are private
 * nullable properties bound by @SerializedName and read through public getters that swap a missing
 * value for a fixed default, so callers don't handle null for those. Custom Gson adapters convert
 * colors, the theme and the component list while parsing.
 */
package com.syrefen.api.content.entities

import com.syrefen.Theme
import com.syrefen.api.common.entities.ColorIntAdapter
import com.syrefen.api.common.entities.ThemeAdapter
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName

/**
 * Every property defaults to null, so an object built without arguments, or from JSON lacking
 * these keys, still has each field set; ComponentsAdapter parses the components array.
 */
data class EventSettings(val id: Long? = null,
                         val branding: Branding? = null,
                         val settings: Settings? = null,
                         @JsonAdapter(ComponentsAdapter::class)
                         @SerializedName("components") private val _components: List<EventComponent>? = null) {

    /**
     * Absent or null components read as an empty list, so callers can iterate without a null
     * check.
     */
    val components: List<EventComponent>
        get() = _components ?: emptyList()

    /**
     * Colors are held as ARGB ints converted by ColorIntAdapter; a missing accent color, dominant
     * color or theme falls back to the fixed values in the getters below.
     */
    data class Branding(
            val title: String? = null,
            val menuBackground: String? = null,
            val background: Background? = null,
            val topMenuLogo: MenuLogo? = null,
            val bottomMenuLogo: MenuLogo? = null,
            val syrefenMenuLogo: SyrefenMenuLogo? = null,
            @JsonAdapter(ColorIntAdapter::class)
            @SerializedName("accentColor") private val _accentColor: Int? = null,
            @JsonAdapter(ThemeAdapter::class)
            @SerializedName("theme") private val _theme: Theme? = null,
            @JsonAdapter(ColorIntAdapter::class)
            @SerializedName("backgroundDominantColor") private val _backgroundDominantColor: Int? = null
    ) {
        val accentColor: Int
            get() = _accentColor ?: -9479941 // 0xFF6F58FB

        // The literal exceeds Int.MAX_VALUE, so Kotlin types it as a Long; toInt() keeps its low
        // 32 bits, giving a negative ARGB int just like the accent default above.
        val backgroundDominantColor: Int
            get() = _backgroundDominantColor ?: 0xFF2A333D.toInt()

        val theme: Theme
            get() = _theme ?: Theme.LIGHT

        data class MenuLogo(
                val image: String? = null,
                val url: String? = null,
                @SerializedName("type") private val _type: Type? = null
        ) {

            /**
             * A missing type makes the logo count as an image.
             */
            val type: Type
                get() = _type ?: Type.IMAGE

            enum class Type {
                @SerializedName("image")
                IMAGE,

                @SerializedName("icon")
                ICON
            }
        }

        data class SyrefenMenuLogo(private val visible: Boolean? = null) {
            /**
             * The logo stays hidden unless the JSON sets visible to true.
             */
            val isVisible: Boolean
                get() = visible ?: false
        }

        data class Background(val android: Android? = null) {
            data class Android(
                    val mdpi: String? = null,
                    val hdpi: String? = null,
                    val xhdpi: String? = null,
                    val xxhdpi: String? = null,
                    val xxxhdpi: String? = null)
        }
    }

    /**
     * The JSON key etag is exposed here as authorizationToken.
     */
    data class Settings(val questions: Questions? = null,
                        val polls: Polls? = null,
                        val catalogs: Catalogs? = null,
                        val quests: Quests? = null,
                        val checkIn: CheckIn? = null,
                        @SerializedName("etag") val authorizationToken: String? = null,
                        private val isTest: Boolean? = null,
                        @SerializedName("authType") private val _authType: AuthType? = null) {

        /**
         * Unlike the other flags, test keeps null, so callers can tell an absent flag from false.
         */
        val test: Boolean?
            get() = isTest

        data class Questions(
                val title: String? = null,
                private val enabled: Boolean? = null,
                private val anonymous: Boolean? = null,
                @SerializedName("premoderation") private val _premoderation: Boolean? = null,
                @SerializedName("moderators") private val _moderators: List<Long>? = null) {

            /**
             * Both flags default to false when missing, so questions stay disabled and
             * non-anonymous unless the JSON turns them on.
             */
            val isAnonymous: Boolean
                get() = anonymous ?: false

            val isEnabled: Boolean
                get() = enabled ?: false
        }

        /**
         * rn carries ReactNativeComponent settings; Catalogs and Quests below hold only that.
         */
        data class Polls(
                val title: String? = null,
                val rn: ReactNativeComponent.Settings? = null,
                private val enabled: Boolean? = null) {

            val isEnabled: Boolean
                get() = enabled ?: false
        }

        data class Catalogs(
                val rn: ReactNativeComponent.Settings? = null)

        data class Quests(
                val rn: ReactNativeComponent.Settings? = null)

        data class CheckIn(
                private var startOffset: Long = 0,
                private var endOffset: Long = 0)

        /**
         * Constants are read from the lowercase JSON strings pin and login.
         */
        enum class AuthType {
            @SerializedName("pin")
            PIN,

            @SerializedName("login")
            LOGIN
        }

    }

}
