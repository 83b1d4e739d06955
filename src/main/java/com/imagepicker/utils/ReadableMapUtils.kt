/*
 * Reads a string from a map that may be null, treating an empty string as missing.
 */
package com.imagepicker.utils

import com.facebook.react.bridge.ReadableMap

fun ReadableMap?.getNonEmptyString(key: String): String? =
    this?.getString(key)?.takeIf { it.isNotEmpty() }
