/*
 * Models the two kinds of attachment row, files and links, as a closed hierarchy sharing id, name
 * and url. Each subclass hand-writes equals, hashCode and toString over every field it has.
 */
package com.syrefen.ui.session.info.adapter

import com.minyushov.adapter.AdapterItem

sealed class AttachmentItem(
    val id: Long,
    val name: String,
    val url: String
) : AdapterItem {

    class File(
        id: Long,
        name: String,
        url: String,
        val fileInfo: String
    ) : AttachmentItem(id, name, url) {

        /**
         * Equality also requires the other object to be a File, so a File and a Link with the same
         * id, name and url are never equal.
         */
        override fun equals(other: Any?) =
            other is File && id == other.id && name == other.name && url == other.url &&
                    fileInfo == other.fileInfo

        override fun toString() =
            "File(id=$id, name=$name, url=$url, fileInfo=$fileInfo)"

        override fun hashCode() =
            ((31 * id.hashCode() + name.hashCode()) * 31 + url.hashCode()) * 31 +
                    fileInfo.hashCode()
    }

    class Link(id: Long,
        name: String,
        url: String,
        private val isExternal: Boolean
    ) : AttachmentItem(id, name, url) {

        override fun equals(other: Any?) = other is Link &&
                id == other.id &&
                name == other.name &&
                url == other.url &&
                isExternal == other.isExternal

        fun isExternal() = isExternal

        override fun toString() = "Link(id=$id, name=$name, url=$url, external=$isExternal)"

        /**
         * The flag is added after the last multiply, so two links that differ only in isExternal
         * have hash codes exactly one apart.
         */
        override fun hashCode() = (31 * (31 * (31 * id.hashCode() + name.hashCode()) + url.hashCode())) +
                if (isExternal) 1 else 0
    }
}
