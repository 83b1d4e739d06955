/*
 * Vertical settings layout that forwards row and toolbar clicks to its presenter and shows rows as
 * the presenter reports them. The binding is inflated before the init block wires the listeners.
 * The presenter must be set before any click or appearance, because onViewAppeared binds it and
 * onViewDisappeared unbinds it.
 */
package com.syrefen.profile.ui.settings

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.syrefen.flow.ViewLifecycle
import com.syrefen.language.LanguageSelector
import com.syrefen.profile.R
import databinding.SettingsBinding
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import com.syrefen.view.slideInFromBottom

class SettingsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), SettingsScreen, ViewLifecycle, KoinComponent {

    lateinit var presenter: SettingsPresenterContract

    private val binding = SettingsBinding.inflate(LayoutInflater.from(context), this)
    private val languageSelectorFactory: LanguageSelector.Factory by inject()
    /**
     * Koin's inject is lazy, so the factory resolves here during construction; the callback reads
     * presenter only when the language changes, by which time presenter is set.
     */
    private val languageSelector = languageSelectorFactory.create({ presenter.onLanguageChanged() }, cancelable = true)

    init {
        fitsSystemWindows = true
        orientation = VERTICAL
        binding
            .toolbar
            .apply {
                setNavigationVisible(false)
                inflateMenu(R.menu.close_menu)
                // Returns true only for the close item, marking it handled; other items fall
                // through.
                setOnMenuItemClickListener {
                    if (it.itemId == R.id.close) {
                        presenter.onBackPressed()
                        true
                    } else {
                        false
                    }
                }
            }
        binding.notifications.setOnClickListener { presenter.onNotificationsClicked() }
        binding.language.setOnClickListener { presenter.onLanguageClicked() }
        binding.privacyPolicy.setOnClickListener { presenter.onPrivacyPolicyClicked() }
        binding.about.setOnClickListener { presenter.onAboutClicked() }
    }

    override fun showLanguageSelector() {
        languageSelector.show(context)
    }

    override fun showItems(data: List<SettingsItem>) {
        // This loop only reveals rows; a row missing from the list is left untouched.
        data.forEach {
            when (it) {
                is SettingsItem.NotificationsItem -> binding.notifications.slideInFromBottom()
                is SettingsItem.LanguageItem -> binding.language.slideInFromBottom()
                is SettingsItem.PrivacyPolicy -> {
                    binding
                        .privacyPolicy
                        .apply {
                            // The privacy row's label comes from the item text before the row
                            // slides in.
                            text = it.text
                            slideInFromBottom()
                        }
                }
                is SettingsItem.AboutItem -> binding.about.slideInFromBottom()
            }
        }
    }

    override fun onViewAppeared() {
        // Binding starts item collection, so presenter must already be assigned.
        presenter.bind(this)
    }

    override fun onViewDisappeared() {
        presenter.unbind()
    }
}
