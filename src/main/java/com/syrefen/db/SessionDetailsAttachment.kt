/*
 * Describes one session attachment: a title, an optional MIME type, URL and size, and an
 * isExternal flag.
 */
package com.syrefen.db

data class SessionDetailsAttachment(val serverId: Long, val title: String, val mime: String?, val url: String?, val size: Long?, val isExternal: Boolean) {
  override fun toString(): String {
    return """
      |SessionDetailsAttachment [
      |  serverId: $serverId
      |  title: $title
      |  mime: $mime
      |  url: $url
      |  size: $size
      |  isExternal: $isExternal
      |]
      """.trimMargin()
  }
}
