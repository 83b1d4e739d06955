/*
 * Groups chat message types. The nested attachment compares and hashes by url, name and type.
 */
package com.syrefen.chats.ui.chat.messages

class ChatMessages {
    class Attachment(val url: String, val name: CharSequence, val type: Type) {
        enum class Type {
            IMAGE, FILE
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Attachment) return false

            // name is a CharSequence, so this uses that object's own equals. A String and a
            // builder holding the same characters do not compare equal.
            if (url != other.url) return false
            if (name != other.name) return false
            if (type != other.type) return false

            return true
        }

        /**
         * Combines the hashes as 31 * (31 * url + name) + type, using the same fields as equals,
         * so equal attachments hash alike.
         */
        override fun hashCode(): Int {
            var result = url.hashCode()
            result = 31 * result + name.hashCode()
            result = 31 * result + type.hashCode()
            return result
        }

        override fun toString(): String =
            "Attachment(url=$url, name=$name, type=$type)"
    }
}
