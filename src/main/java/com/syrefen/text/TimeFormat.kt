/*
 * A SimpleDateFormat in the default locale whose pattern is chosen before construction, which is
 * why the choice lives in the companion. Both string resources are loaded and scanned for the
 * first unquoted hour letter. The one agreeing with the device's 24-hour setting wins.
 */
package com.syrefen.text

import android.content.Context
import android.text.format.DateFormat
import androidx.annotation.StringRes
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * A time format built from two pattern strings, a 24-hour one and a 12-hour one, in either order:
 * the pattern whose hour field matches the device's 24-hour setting is used, and the first one when
 * neither does.
 */
class TimeFormat(
    context: Context,
    @StringRes hoursId: Int,
    @StringRes minutesId: Int
) : SimpleDateFormat(selectPattern(context, hoursId, minutesId), Locale.getDefault()) {

    private companion object {

        fun selectPattern(context: Context, firstId: Int, secondId: Int): String {
            val patterns = listOf(context.getString(firstId), context.getString(secondId))
            val is24Hour = DateFormat.is24HourFormat(context)
            // With a 24-hour device and patterns "h:mm a" and "HH:mm", the second is taken. A
            // pattern with no hour gives null and never matches.
            return patterns.firstOrNull { it.hourField() == is24Hour } ?: patterns.first()
        }

        /** true for a 24-hour field (H, k), false for a 12-hour one (h, K), null without hours. */
        private fun String.hourField(): Boolean? {
            var quoted = false
            for (c in this) {
                when {
                    // Text in single quotes is literal, so an 'h' inside quotes is skipped; a
                    // doubled quote toggles twice and changes nothing.
                    c == '\'' -> quoted = !quoted
                    quoted -> Unit
                    c == 'H' || c == 'k' -> return true
                    c == 'h' || c == 'K' -> return false
                }
            }
            return null
        }
    }
}
