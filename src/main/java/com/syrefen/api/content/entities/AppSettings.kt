/*
 * Models an app configuration payload as a tree of nested data classes that Gson fills from JSON.
 * Every property is nullable with a null default, so a key missing from the JSON leaves that
 * property null instead of failing the parse. @SerializedName links JSON keys to properties with
 * different names, and @JsonAdapter routes color and theme values through custom adapters. Each
 * class declared here implements Serializable, so a whole AppSettings tree is handled as one
 * object graph.
 */
package com.syrefen.api.content.entities

import com.syrefen.Theme
import com.syrefen.api.common.entities.ColorIntAdapter
import com.syrefen.api.common.entities.ThemeAdapter
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class AppSettings(
        val application: Application? = null,
        val notificationHub: NotificationHub? = null,
        val applicationKeys: ApplicationKeys? = null,
        val assets: Assets? = null,
        val registration: Registration? = null
) : Serializable {

    /**
     * The JSON key "package" is read into packageInfo because package is a reserved word in
     * Kotlin.
     */
    data class Application(
            val id: Long? = null,
            val name: String? = null,
            val type: Type? = null,
            val branding: Branding? = null,
            val language: Language? = null,
            @SerializedName("package") val packageInfo: Package? = null,
            val embeddedEvent: EmbeddedEvent? = null,
            val authorizationToken: String? = null
    ) : Serializable {

        /**
         * The JSON strings "Branded" and "MultieventV2" map to these constants; Gson's enum
         * handling gives null for any other string.
         */
        enum class Type {
            @SerializedName("Branded") BRANDED,
            @SerializedName("MultieventV2") MULTI
        }

        /**
         * Unlike most fields here, these are var, so they can be changed after parsing. The JSON
         * key "theme" fills _theme through ThemeAdapter, and mainColor becomes an Int through
         * ColorIntAdapter.
         */
        data class Branding(
                @JsonAdapter(ColorIntAdapter::class)
                var mainColor: Int? = null,
                @JsonAdapter(ThemeAdapter::class)
                @SerializedName("theme")
                var _theme: Theme? = null,
                @SerializedName("advertisement")
                var advertisement: AppAdvertisement? = null
        ) : Serializable

        data class Language(
                val default: String? = null,
                val supported: List<String>? = null,
                val enableManualSelection: Boolean? = null
        ) : Serializable

        data class Package(
                val android: Android? = null
        ) : Serializable {

            data class Android(
                    val applicationId: String? = null
            ) : Serializable
        }

        data class EmbeddedEvent(
                val eventPublicId: String? = null
        ) : Serializable
    }

    data class NotificationHub(
            val name: String? = null,
            val connectionString: String? = null,
            val notificationTags: Tags? = null
    ) : Serializable {

        data class Tags(
                val android: Android? = null
        ) : Serializable {

            data class Android(
                    val tag: String? = null
            ) : Serializable
        }
    }

    /**
     * Vkontakte and Facebook each nest an Android object holding appId, while LinkedIn keeps its
     * values flat.
     */
    data class ApplicationKeys(
            val vkontakte: Vkontakte? = null,
            val facebook: Facebook? = null,
            val linkedIn: LinkedIn? = null
    ) : Serializable {

        data class Vkontakte(
                val android: Android? = null
        ) : Serializable {

            data class Android(
                    val appId: String? = null
            ) : Serializable
        }

        data class Facebook(
                val android: Android? = null
        ) : Serializable {

            data class Android(
                    val appId: String? = null
            ) : Serializable
        }

        /**
         * The JSON keys clientId and clientSecret land in appId and appKey, so code reads the
         * LinkedIn values under those names.
         */
        data class LinkedIn(
                @SerializedName("clientId") val appId: String? = null,
                @SerializedName("clientSecret") val appKey: String? = null,
                val redirectUrl: String? = null
        ) : Serializable
    }

    /**
     * The JSON key splashPortrait fills splash, and multieventLogo fills multiLogo.
     */
    data class Assets(
            val notificationIcon: NotificationIcon? = null,
            val appIcon: AppIcon? = null,
            @SerializedName("splashPortrait") val splash: Splash? = null,
            @SerializedName("multieventLogo") val multiLogo: MultiLogo? = null
    ) : Serializable {

        /**
         * Holds one string per Android screen density bucket, from mdpi up to xxxhdpi, and any
         * bucket may be null. The notification icon, every app icon variant, the splash and the
         * multi logo all reuse it.
         */
        data class Image(
                val mdpi: String? = null,
                val hdpi: String? = null,
                val xhdpi: String? = null,
                val xxhdpi: String? = null,
                val xxxhdpi: String? = null
        ) : Serializable

        data class NotificationIcon(
                val android: Image? = null
        ) : Serializable

        data class AppIcon(
                val android: Android? = null
        ) : Serializable {

            data class Android(
                    val default: Image? = null,
                    val round: Image? = null,
                    val adaptiveBackground: Image? = null,
                    val adaptiveForeground: Image? = null
            ) : Serializable
        }

        /**
         * color is parsed by ColorIntAdapter into an Int, in the same way as Branding.mainColor.
         */
        data class Splash(
                val android: Image? = null,
                @JsonAdapter(ColorIntAdapter::class)
                val color: Int? = null
        ) : Serializable

        data class MultiLogo(
                val android: Image? = null
        ) : Serializable
    }

    /**
     * pinLength stays null when the JSON omits it, and nothing here checks its range.
     */
    data class Registration(
            val pinLength: Int? = null
    ) : Serializable
}
