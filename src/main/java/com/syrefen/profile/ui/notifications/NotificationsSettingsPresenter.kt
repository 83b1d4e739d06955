/*
 * Drives the notification-settings screen: attaching a view loads settings through the model on an
 * IO scope and fills the view. Two state flows hold the last loaded or saved settings and the
 * user's edited copy. Toggle handlers replace only the edited copy, and only after a load has
 * succeeded. Save and back compare the two copies, so unchanged settings let the screen close
 * while changes trigger a save or a retry dialog. Detaching drops the view and cancels running
 * work.
 */
package com.syrefen.profile.ui.notifications

import android.content.Context
import app.log.Logger2
import com.syrefen.CoroutineScopes
import com.syrefen.api.exception.ApiException
import com.syrefen.api.getErrorMessage
import com.syrefen.api.mobile.entities.NotificationsSettings
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import phone.PhoneNumbers
import java.util.concurrent.CancellationException

internal class NotificationsSettingsPresenter(
    private val context: Context,
    private val model: NotificationsSettingsStorage,
    private val router: ViewCloser
) : NotificationsSettingsPresenterApi {

    private var view: NotificationsSettingsScreen? = null
    private val scope = CoroutineScopes.createIoScope()

    /**
     * Both stay null until a load succeeds, which makes toggles, save and back do nothing special
     * before then.
     */
    private val savedSettings: MutableStateFlow<NotificationsSettings?> = MutableStateFlow(null)
    private val editedSettings: MutableStateFlow<NotificationsSettings?> = MutableStateFlow(null)

    private fun loadSettings() {
        val view = view ?: return
        view.hideError()
        view.showLoading()
        // Stop any work still running in the scope before starting a new load
        scope.coroutineContext.cancelChildren()
        scope.launch {
            try {
                val settings = model.getSettings()

                savedSettings.value = settings
                editedSettings.value = settings

                val modelEmail = model.email
                // A blank email or phone from the model hides that row instead of showing a toggle
                // for it.
                if (modelEmail.isBlank()) {
                    view.hideEmail()
                } else {
                    view.showEmail(modelEmail, settings.email)
                }

                val modelPhone = model.phone
                if (modelPhone.isBlank()) {
                    view.hideSms()
                } else {
                    view.showSms(PhoneNumbers.format(modelPhone), settings.sms)
                }

                view.showPushes(settings.pushes)

                val questionPushEnabled = settings.questionPushes
                // A null value hides the question-push row, while true or false shows it with that
                // state.
                if (questionPushEnabled == null) {
                    view.hideQuestionPushes()
                } else {
                    view.showQuestionPushes(questionPushEnabled)
                }

                view.hideLoading()
                view.fadeIn()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                Logger2.info("Notifications", "Unable to get notification settings: ${e.message}")
                view.hideLoading()
                // An ApiException shows the generic error view; any other failure is treated as a
                // network error.
                when (e) {
                    is ApiException -> view.showError()
                    else -> view.showNetworkError()
                }
            }
        }
    }

    override fun onSaveClicked() {

        scope.launch {

            val saved = savedSettings.value
            val edited = editedSettings.value

            // With nothing loaded, or no edits, the screen closes without calling the API.
            if (saved == null || edited == null || saved == edited) {
                router.close()
                return@launch
            }

            try {
                view?.showProgress()
                model.setSettings(edited.copy())

                // Setting both flows to the saved values makes onBackPressed see no difference
                // after a successful save.
                savedSettings.value = edited.copy()
                editedSettings.value = edited.copy()

                router.close()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                Logger2.info("Notifications", "Unable to save notification settings: ${e.message}")
                view?.hideProgress()
                view?.showMessage(e.getErrorMessage(context))
            }
        }
    }

    /**
     * Closes the screen without saving the pending edits.
     */
    override fun onRetryClicked() {
        router.close()
    }

    override fun onQuestionPushesChanged(on: Boolean) {
        val settings = editedSettings.value ?: return
        editedSettings.value = settings.copy(questionPushes = on)
    }

    override fun onSmsChanged(on: Boolean) {
        val settings = editedSettings.value ?: return
        editedSettings.value = settings.copy(smsValue = on)
    }

    override fun onEmailChanged(on: Boolean) {
        val settings = editedSettings.value ?: return
        editedSettings.value = settings.copy(emailValue = on)
    }

    override fun attachView(view: NotificationsSettingsScreen) {
        this.view = view
        loadSettings()
    }

    override fun detachView() {
        view = null
        scope.coroutineContext.cancelChildren()
    }

    override fun onPushesChanged(on: Boolean) {
        val settings = editedSettings.value ?: return
        editedSettings.value = settings.copy(pushesValue = on)
    }

    /**
     * Returns true to consume back and show the retry dialog only when edits differ from the saved
     * settings; otherwise false leaves back handling to the caller.
     */
    override fun onBackPressed(): Boolean {

        val initialSettings = savedSettings.value ?: return false
        val settings = editedSettings.value ?: return false

        if (initialSettings != settings) {
            view?.showRetryDialog()
            return true
        }

        return false
    }

    override fun onRefreshClicked() {
        loadSettings()
    }
}
