/*
 * A page the web screen can show, built as a parcelable sealed type so it can be passed in a
 * Bundle or Intent.
 */
package com.syrefen.web

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

sealed interface WebResource : Parcelable {

    val url: String

    val title: String?

    val isExternal: Boolean

    /** Pages unpacked from an event archive load from disk, without a page-load progress. */
    fun isProgressDisabled(): Boolean = isExternal

    abstract class Base constructor(
        override val url: String,
        override val title: String? = null,
        override val isExternal: Boolean = false
    ) : WebResource {

        /**
         * Equality and hash use only url and the concrete class, so two PageResources with the
         * same url and different titles are equal, while a PageResource and an ExternalResource
         * with the same url are not.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as Base

            return url == other.url
        }

        override fun hashCode(): Int {
            return url.hashCode()
        }
    }

    @Parcelize
    class PageResource(override val url: String, override val title: String?) :
        Base(url, title, false)

    @Parcelize
    class ExternalResource(override val url: String, override val title: String?) :
        Base(url, title, true)
}
