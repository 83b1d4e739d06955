/*
 * Groups the interfaces through which a feature is reached, so callers depend on an interface and
 * not on its screens. WebView builds keys for a page at a link or for a zip archive, and opens a
 * url with a default component, title and mode.
 */
package com.syrefen

import android.content.Context
import android.os.Parcelable

/**
 * Features that other parts of the app open without knowing their screens.
 */
interface Feature {

    /** Web pages and web archives shown in the app. */
    interface WebView : Feature {

        /**
         * Sets the layout of the page. Both key builders default to FULLSCREEN and to a page that
         * is not embedded.
         */
        enum class ViewStyle {
            FULLSCREEN,
            CARD
        }

        /** The key of a page at a link. */
        fun createLinkKey(
            eventId: Long,
            link: String,
            componentId: String?,
            title: String?,
            mode: ViewMode,
            style: ViewStyle = ViewStyle.FULLSCREEN,
            embedded: Boolean = false
        ): Parcelable

        /** The key of a web archive to download and show. */
        fun createZipKey(
            eventId: Long,
            zip: String,
            componentId: String?,
            title: String?,
            mode: ViewMode,
            style: ViewStyle = ViewStyle.FULLSCREEN,
            embedded: Boolean = false
        ): Parcelable

        /** Opens the page at the url. */
        fun open(
            context: Context,
            eventId: Long,
            url: String,
            componentId: String? = null,
            title: String? = null,
            mode: ViewMode = ViewMode.DEFAULT
        )
    }
}
