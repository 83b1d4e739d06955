/*
 * Names notification tags from prefixed ids or locales and tests them against regexes.
 */
package com.syrefen.notifications

data class NotificationTag(
    val name: String
) {

    /**
     * The whole name must match: "event-\d+" fits "event-12" but not "xevent-12".
     */
    fun matches(regex: String): Boolean =
        regex.toRegex().matches(name)

    companion object {
        fun ofEvent(id: Long) = NotificationTag("event-$id")

        fun ofLanguage(locale: String) = NotificationTag("language-$locale")

        fun ofUser(id: Long) = NotificationTag("u-$id")
    }
}
