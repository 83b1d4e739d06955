/*
 * Describes one file attached to a session, keyed by server id, event and locale, with a required
 * title, optional size, MIME type and URL, and an isExternal flag.
 */
package com.syrefen.db

data class SessionAttachment(

    val serverId: Long,

    val eventId: Long,

    val locale: String,

    val sessionId: Long,

    val size: Long?,

    val title: String,

    val mime: String?,

    val url: String?,

    val isExternal: Boolean
) {
    override fun toString(): String = """
    |SessionAttachment [
    |  serverId: $serverId
    |  eventId: $eventId
    |  locale: $locale
    |  sessionId: $sessionId
    |  size: $size
    |  title: $title
    |  mime: $mime
    |  url: $url
    |  isExternal: $isExternal
    |]
    """.trimMargin()
}
