/*
 * Converts between Bundle and Map in both directions, carrying over only the entries each side can
 * hold.
 */
package app.bundles

import android.os.Bundle

/**
 * Converts a [Bundle] to a [Map]
 */
fun Bundle.toMap(): Map<String, Any> = mutableMapOf<String, Any>().apply {
    keySet().forEach { key ->
        get(key)?.let { put(key, it) }
    }
}

/**
 * Converts the receiving [Map] to a [Bundle]
 */
fun Map<String, Any?>?.toBundle(): Bundle {
    if (this == null) return Bundle()
    return Bundle().apply {
        this@toBundle.forEach { (key, value) ->
            when (value) {
                is Byte -> putByte(key, value)
                is Boolean -> putBoolean(key, value)
                is Char -> putChar(key, value)
                is String -> putString(key, value)
                is CharSequence -> putCharSequence(key, value)
                is Double -> putDouble(key, value)
                is Float -> putFloat(key, value)
                is Int -> putInt(key, value)
                is Long -> putLong(key, value)
                is Short -> putShort(key, value)
            }
        }
    }
}
