/*
 * Applies a language either directly or through a dialog, depending on AppConfig. With manual
 * selection on, a single supported code is set at once, while several codes open a
 * LanguageSelectorDialog whose DialogListener stores the pick via LocaleProvider. Only one dialog
 * is tracked at a time, and its dismiss listener clears the field so a later show can build
 * another.
 */
package com.syrefen.language.ui

import android.content.Context
import com.syrefen.language.LanguageSelector
import app.config.AppConfig
import app.locale.LocaleEvent
import app.locale.LocaleProvider
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import java.util.HashSet
import java.util.Locale

internal class DefaultLanguageSelector(
    val onLocaleChanged: () -> Unit,
    val onCancel: (() -> Unit)?,
    val cancelable: Boolean,
) : LanguageSelector, KoinComponent {

    private inner class DialogListener : LanguageSelectorListener {

        override fun onCancel(dialog: LanguageSelectorDialog) {
            // Back press reaches here even when the dialog is not cancelable; the dialog is only
            // closed when cancelable, but onCancel still fires either way.
            if (cancelable) {
                dialog.cancel()
            }

            onCancel?.invoke()
        }

        override fun onLocaleSelected(dialog: LanguageSelectorDialog, locale: LocaleEvent) {
            dialog.dismiss()
            localeManager.setLocale(locale)

            // onLocaleChanged fires only when the picked locale differs from the JVM default after
            // setLocale has run.
            if (Locale.getDefault() != locale.locale) {
                onLocaleChanged()
            }
        }
    }

    private val localeManager: LocaleProvider by inject()

    private val languageCodes: List<String> = get<AppConfig>().supportedLanguages

    private val multiLanguage: Boolean = get<AppConfig>().manualLanguageSelection

    private var dialog: LanguageSelectorDialog? = null

    override fun show(context: Context): Boolean {
        // An open dialog counts as shown, so repeated calls never stack dialogs.
        if (dialog != null) {
            return true
        }

        if (multiLanguage) {
            if (languageCodes.size == 1) {
                val locale = LocaleEvent(languageCodes.first())
                localeManager.setLocale(locale)

                if (Locale.getDefault() != locale.locale) {
                    onLocaleChanged()
                }
            } else {
                val dialog = LanguageSelectorDialog(context)
                dialog.setCancelable(cancelable)
                // The HashSet drops duplicate codes before the model receives them.
                dialog.setPresenter(LanguagePresenterImpl(LanguageModelImpl(localeManager.currentLocale, HashSet(languageCodes))))
                dialog.listener = DialogListener()
                dialog.setOnDismissListener { this.dialog = null }

                this.dialog = dialog
                dialog.show()
            }

            return true
        }

        // With manual selection off, nothing is applied or shown and the caller gets false.
        return false
    }

    override fun dismiss() {
        dialog?.dismiss()
        dialog?.listener = null
        dialog = null
    }
}
