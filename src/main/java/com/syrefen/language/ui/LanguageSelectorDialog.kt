/*
 * Full-screen dialog that lists languages and reports the user's choice. A presenter is bound
 * while the window is attached and fills the header and list through the LanguageView methods.
 * Tapping a row only records the locale and reveals the confirm area; the button then passes that
 * locale to listener.onLocaleSelected, and a back press calls listener.onCancel. setPresenter and
 * setCancelable must come before show, since onAttachedToWindow and onCreate read them.
 */
package com.syrefen.language.ui

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.AdapterView
import androidx.appcompat.app.AppCompatDialog
import com.syrefen.language.LanguageStringIds
import com.syrefen.language.LanguageStyleIds
import databinding.DialogLanguageSelectorBinding
import app.locale.LocaleEvent
import java.util.Locale

internal class LanguageSelectorDialog(
    context: Context,
) : AppCompatDialog(context, LanguageStyleIds.languageStyleId), LanguageView, AdapterView.OnItemClickListener, View.OnClickListener {

    private lateinit var binding: DialogLanguageSelectorBinding

    /**
     * Mirrors the value given to setCancelable, because onCreate needs it to decide whether a tap
     * on the root layout dismisses.
     */
    private var cancelable = false

    /**
     * Null until a row is tapped; the confirm button does nothing while it is null.
     */
    private var selectedLocale: LocaleEvent? = null

    private var presenter: LanguagePresenter? = null

    var listener: LanguageSelectorListener? = null

    fun setPresenter(presenter: LanguagePresenter) {
        this.presenter = presenter
    }

    override fun setCancelable(cancelable: Boolean) {
        super.setCancelable(cancelable)
        this.cancelable = cancelable
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        presenter?.attachView(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        presenter?.detachView()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        listener?.onCancel(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DialogLanguageSelectorBinding.inflate(layoutInflater)

        // configureWindow must run before setContentView, since requestFeature is rejected once
        // content has been set.
        configureWindow()
        setContentView(binding.root)

        binding.list.onItemClickListener = this
        binding.button.setOnClickListener(this)

        if (cancelable) {
            // The root fills the whole window, so a tap that reaches it rather than a child closes
            // the dialog.
            binding.root.setOnClickListener { dismiss() }
        }
    }

    private fun configureWindow() {
        window?.apply {
            requestFeature(Window.FEATURE_NO_TITLE)
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)

            attributes = attributes.apply {
                width = WindowManager.LayoutParams.MATCH_PARENT
                height = WindowManager.LayoutParams.MATCH_PARENT
            }
        }
    }

    override fun showLocale(locale: LocaleEvent) {
        val text = context.getLocalizedText(LanguageStringIds.languageHintId, locale.locale)
        // The same hint is read twice, in the given locale and in US English; for example, with
        // en-US both strings match and the subtitle is hidden.
        val hint = context.getLocalizedText(LanguageStringIds.languageHintId, Locale.US)

        binding.titleView.text = text
        binding.subtitleView.text = hint
        // The English subtitle is only shown when it differs from the localized title
        binding.subtitleView.visibility = if (hint != text) View.VISIBLE else View.GONE
    }

    override fun showLanguages(items: List<Language>) {
        binding.list.adapter = LanguageAdapter(items, layoutInflater)
    }

    override fun onClick(v: View) {
        val locale = selectedLocale ?: return
        listener?.onLocaleSelected(this, locale)
    }

    override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        // The first tap reveals the confirm area and title; later taps only change the selection.
        if (binding.bottomView.visibility != View.VISIBLE) {
            binding.bottomView.visibility = View.VISIBLE
            binding.titleView.visibility = View.VISIBLE
        }

        view.isActivated = true

        val item = parent.adapter.getItem(position) as Language
        // The button label is written in the tapped language, not in the current one.
        binding.button.text = context.getLocalizedText(LanguageStringIds.languageLabelId, item.locale.locale)
        selectedLocale = item.locale
    }
}
