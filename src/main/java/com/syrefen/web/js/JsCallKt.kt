/*
 * Builds JavaScript calls to window._ev_internal in a WebView, formatting the callback id and each
 * argument as a JS literal and discarding any result.
 */
package com.syrefen.web.js

import android.webkit.WebView
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import java.util.Locale

fun WebView.evaluateCallback(id: String, vararg args: Any?) {
  evaluateJavascript("window._ev_internal.evaluateCallback(${formatCall(id, *args)})", null)
}

fun WebView.evaluateOneTimeCallback(id: String, vararg args: Any?) {
  evaluateJavascript(
    "window._ev_internal.evaluateOneTimeCallback(${formatCall(id, *args)})",
    null
  )
}

/**
 * The id is formatted like any other string, then the parts are joined with ", ". For example,
 * formatCall("cb", 1, true) gives "\"cb\", 1, true".
 */
private fun formatCall(id: String, vararg args: Any?): String {
  return (listOf(formatArgument(id)) + args.map { formatArgument(it) }).joinToString()
}

private fun formatArgument(arg: Any?): String {
  // An unsupported type throws before evaluateJavascript is reached, so no call is made.
  return when (arg) {
    null -> "null"
    is Number -> arg.toString()
    // Quoted and escaped so the value cannot break out of the JS string literal
    is String -> JsonPrimitive(arg).toString()
    is Boolean -> arg.toString().lowercase(Locale.US)
    is JsonObject, is RawJson -> "'[json]${arg.toString().replace("\\", "\\\\").replace("'", "\\'")}'"
    else -> throw IllegalArgumentException("unsupported argument type: ${arg.javaClass.name}")
  }
}
