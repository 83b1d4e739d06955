package com.syrefen.language

import android.content.Context

interface LanguageSelector {

    /**
     * Returns true when a language was applied or the selection dialog is shown.
     */
    fun show(context: Context): Boolean

    fun dismiss()

    interface Factory {

        // Builds a selector; cancelable decides whether back press and outside taps can close the
        // dialog.
        fun create(
            onLocaleChanged: () -> Unit,
            onCancel: (() -> Unit)? = null,
            cancelable: Boolean = false,
        ): LanguageSelector
    }
}
