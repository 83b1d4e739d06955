/*
 * Loads the profile's field groups and values through the interactor, keeps them in a state flow,
 * and pushes descriptions, values, progress, avatar and error titles into the bound fields view.
 * Each operation runs as a coroutine on one IO scope, logs failures and shows an error title or
 * routes away. bindFieldsView must run first, because the state it seeds is what progress, avatar
 * removal, saving and back handling read.
 */
package com.syrefen.profile.ui.edit

import android.content.Context
import android.net.Uri
import app.log.Logger2
import com.syrefen.CoroutineScopes
import com.syrefen.api.getErrorMessage
import com.syrefen.mediapicker.MediaPicker
import com.syrefen.profile.R
import java.util.concurrent.CancellationException
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

internal class EditProfilePresenter(
    private val context: Context,
    private val model: ProfileEditInteractor,
    private val router: ProfileEditNavigator,
) : ProfileEditView {

    /**
     * Shared by every launch here, so cancelChildren in onSaveClicked stops all pending loads,
     * uploads and saves at once.
     */
    private val scope = CoroutineScopes.createIoScope()

    /**
     * Stays null until the first successful loadFields; while null, onFieldClicked and showContent
     * return early.
     */
    private val state = MutableStateFlow<EditProfileState?>(null)

    /**
     * Null until bindFieldsView, so every later view call uses a safe call and is skipped before
     * binding.
     */
    private var view: ProfileFieldsView? = null

    override fun bindFieldsView(view: ProfileFieldsView) {
        this.view = view

        scope.launch {
            try {
                val fields = model.loadFields()

                // Only the first load seeds the state; a later rebind keeps the values already in
                // it and only rebinds them.
                if (state.value == null) {
                    state.value = fields

                    view.bindDescription(fields)
                    view.setProgress(calculateProgress(fields))
                }

                view.bindValues((state.value ?: fields).values)
            } catch (e: CancellationException) {
                throw e
            } catch (error: Throwable) {
                Logger2.info("Profile", "Unable to get profile data: ${error.message}")
                router.openPhotoPicker()
            }
        }
    }

    override fun onFieldClicked(field: ProfileField) {
        val fields = state.value ?: return
        view?.setProgress(calculateProgress(fields))
    }

    override fun onPhoneClicked(field: ProfileField.Phone) {
        router.openCountryPicker()
    }

    override fun onSaveClicked() {
        // Cancels the running jobs but not the scope itself, so later launches still run.
        scope.coroutineContext.cancelChildren()
    }

    override fun onAvatarSelected(uri: Uri) {
        scope.launch {
            try {
                model.uploadAvatar(uri)
                view?.setAvatarUrl(uri.toString())
            } catch (e: CancellationException) {
                throw e
            } catch (error: Throwable) {
                Logger2.info("Profile", "Unable to upload photo: ${error.message}")
                view?.setTitle(error.getErrorMessage(context))
            }
        }
    }

    override fun onDoneClicked() {
        scope.launch {
            try {
                model.loadProfile()
                val values = state.value?.values
                // The local imageUrl value is cleared only after loadProfile returns without
                // throwing.
                values?.get<String>("imageUrl")?.value = null
                view?.setAvatarUrl(null)
            } catch (e: CancellationException) {
                throw e
            } catch (error: Throwable) {
                Logger2.info("Profile", "Unable to remove photo: ${error.message}")
                view?.setTitle(error.getErrorMessage(context))
            }
        }
    }

    override fun showLoading() {
        // The router closes only when there are no unsaved changes; otherwise onBackPressed has
        // already shown the empty state.
        if (!onBackPressed()) {
            router.close()
        }
    }

    override fun showError(throwable: Throwable) {
        Logger2.info("Profile", "Unable to pick photo: ${throwable.message}")
        view?.setTitle(context.getString(MediaPicker.getErrorString(throwable)))
    }

    override fun showContent() {
        val values = state.value?.values ?: return
        val fields = view?.getFields() ?: emptyList()

        // Any non-empty list stops the save; the first name or contact field found sets its
        // message, and other ids set none.
        if (fields.isNotEmpty()) {
            fields.forEach { field ->
                when (field.id) {
                    "firstName", "lastName" -> {
                        view?.setTitle(context.getString(R.string.edit_profile_error_empty_name))
                        return
                    }
                    "phone", "email" -> {
                        view?.setTitle(context.getString(R.string.edit_profile_error_empty_contact))
                        return
                    }
                    else -> {}
                }
            }
            return
        }

        scope.launch {
            // Content is hidden for the save and shown again on both success and failure.
            view?.hideContent()

            try {
                model.saveValues(values)
                view?.showContent()

                router.showSaved()
            } catch (e: CancellationException) {
                throw e
            } catch (error: Throwable) {
                Logger2.warn("Profile", "Unable to save profile", error)
                view?.showContent()
                view?.setTitle(error.getErrorMessage(context))
            }
        }
    }

    override fun showMessage(button: ProfileEditEvent) {
        when (button) {
            is ProfileEditEvent.Failed -> router.showNotifications()
            is ProfileEditEvent.Saved -> {
                scope.launch {
                    val (phone, email) = model.loadNotifications()
                    router.openLink(email, phone)
                }
            }
        }
    }

    override fun hideLoading() {
        router.close()
    }

    override fun onBackPressed(): Boolean {
        // A true result tells the caller the back press was consumed.
        return if (state.value?.values?.hasChanges == true) {
            view?.showEmptyState()

            true
        } else {
            false
        }
    }

    /**
     * Groups must be non-empty, since the integer division below has groupsCount as its divisor.
     */
    private fun calculateProgress(state: EditProfileState): Int {
        val groupsCount = state.groups.size
        val filledCount = state.groups.count { group ->
            group.fields.any { field -> state.values.isFilled(field.id) }
        }

        // The remainder makes a fully filled profile reach exactly 100
        val offset = 100 % groupsCount
        val progressStep = 100 / groupsCount

        // With 3 groups the offset is 1 and the step 33: one filled group gives 34, all three give
        // 100.
        return if (filledCount != 0) offset + filledCount * progressStep else 0
    }
}
