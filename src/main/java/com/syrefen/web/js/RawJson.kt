package com.syrefen.web.js

/**
 * Helper class for carrying a JSON string to evaluateJavaScript
 */
class RawJson(private val json: String) {

  /**
   * Returned unchanged; callers must pass valid JSON, as formatArgument only quotes it.
   */
  override fun toString() = json
}
