/*
 * Builds a DigitsKeyListener; the locale is used only on API 26 and later, where that overload
 * exists.
 */
package app.text

import java.util.Locale

@Suppress("DEPRECATION")
fun createDigitsKeyListener(sign: Boolean, decimal: Boolean, locale: Locale) =
        if (android.os.Build.VERSION.SDK_INT >= 26) {
            android.text.method.DigitsKeyListener.getInstance(locale, sign, decimal)
        } else {
            android.text.method.DigitsKeyListener.getInstance(sign, decimal)
        }
