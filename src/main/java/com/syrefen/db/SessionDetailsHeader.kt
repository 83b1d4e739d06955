/*
 * Holds a session's title, an optional image and its SessionAdvancedSettings flags.
 */
package com.syrefen.db

import java.util.EnumSet

data class SessionDetailsHeader(val title: String, val image: String?, val settings: EnumSet<SessionAdvancedSettings>) {
  override fun toString(): String {
    // EnumSet prints its members in enum declaration order.
    return """
      |SessionDetailsHeader [
      |  title: $title
      |  image: $image
      |  settings: $settings
      |]
      """.trimMargin()
  }
}
