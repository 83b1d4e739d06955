/*
 * Keeps only the digits of the input, with a plus added back when the trimmed text began with one.
 * For example, " +44 (0) 1632-960" gives "+4401632960".
 */
package utils

/**
 * Phone numbers as typed: spaces, dashes, dots and brackets dropped, a leading plus kept.
 */
object PhoneUtils {

    /** Null when nothing but separators was typed. */
    fun normalize(value: String?): String? {
        val trimmed = value?.trim().orEmpty()
        val digits = trimmed.filter { it.isDigit() }
        if (digits.isEmpty()) return null
        return if (trimmed.startsWith("+")) "+$digits" else digits
    }
}
