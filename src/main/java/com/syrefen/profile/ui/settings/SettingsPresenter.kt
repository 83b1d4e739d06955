/*
 * Turns view events into model reads and router calls, running suspending work in one IO scope.
 * bind stores the view and collects model items into it, and unbind cancels that scope.
 */
package com.syrefen.profile.ui.settings

import com.syrefen.CoroutineScopes
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class SettingsPresenter(
    private val model: SettingsModelContract,
    private val router: SettingsRouter
) : SettingsPresenterContract {

    private val scope = CoroutineScopes.createIoScope()
    private var view: SettingsScreen? = null

    override fun onPrivacyPolicyClicked() {
        scope.launch {
            val link = model.getPrivacyPolicy()
            router.openUrl(link)
        }
    }

    override fun onLanguageClicked() {
        view?.showLanguageSelector()
    }

    override fun onNotificationsClicked() {
        scope.launch {
            // Destructuring goes by component order, so the first component becomes phone and the
            // second becomes email.
            val (phone, email) = model.getNotificationSettings()
            router.openNotifications(email, phone)
        }
    }

    override fun onAboutClicked() {
        router.openAbout()
    }

    override fun bind(view: SettingsScreen) {
        this.view = view
        model.getItems()
            .onEach {
                view.showItems(it)
            }
            .launchIn(scope)
    }

    override fun onLanguageChanged() {
        router.restartApp()
    }

    override fun unbind() {
        // Cancelling the job stops item collection and any pending clicks, and anything launched
        // in this scope afterwards is cancelled at once.
        scope.coroutineContext.cancel()
    }

    override fun onBackPressed() {
        router.close()
    }
}
