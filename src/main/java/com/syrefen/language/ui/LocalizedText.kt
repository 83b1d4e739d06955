package com.syrefen.language.ui

import android.content.Context
import android.content.res.Configuration
import androidx.annotation.StringRes
import java.util.Locale

/**
 * Resolves a string resource in the given locale instead of the current one.
 */
internal fun Context.getLocalizedText(@StringRes stringId: Int, locale: Locale): CharSequence {
    // Copies the current configuration so only the locale changes and the shared resources stay
    // untouched.
    val config = Configuration(resources.configuration).apply {
        setLocale(locale)
    }

    // A configuration context is created on each call, so every lookup pays that cost.
    return createConfigurationContext(config).getText(stringId)
}
