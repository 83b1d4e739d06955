/*
 * Drives the attendee info screen. On attach it asks the model to refresh, then collects the
 * model's item flow in its own scope and switches between list and empty state on each emission.
 * Clicks from the view arrive as onItemSelected or onFieldClicked and become either router
 * navigation or an action sheet that the view shows. detach drops the view, clears the model and
 * cancels the running coroutines, so attach and detach are expected to come in pairs.
 */
package com.syrefen.attendees.ui.details.info

import com.syrefen.CoroutineScopes
import com.syrefen.attendees.R
import com.allenex.syrefen.ui.common.widget.ActionSheetDialog
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

internal class AttendeeInfoPresenter(

    private val model: AttendeeInfoModelContract,
    private val router: AttendeeInfoRouter

) : AttendeeInfoPresenterContract {

    private var view: AttendeeInfoScreen? = null
    /**
     * One scope lives as long as the presenter and is reused across attach and detach cycles.
     */
    private val scope = CoroutineScopes.createMainScope()

    override fun attach(view: AttendeeInfoScreen) {
        this.view = view

        // The model is refreshed on every attach, not only the first one.
        model.refresh()

        model.observeItems()
            .onEach { items ->
                if (items.isNotEmpty()) {
                    view.hideEmptyState()
                    view.showList()
                    view.showItems(items)
                } else {
                    view.hideList()
                    view.showEmptyState()
                }
            }.launchIn(scope)
    }

    override fun detach() {
        view = null
        model.clear()
        // cancelChildren rather than cancel keeps the scope's job alive, so the next attach can
        // launch into it again.
        scope.coroutineContext.cancelChildren()
    }

    override fun onItemSelected(id: Long, title: String) {
        // The selected item's id is passed as the note editor's session id. The title is saved
        // only after the editor has been opened.
        router.openNoteEditor(model.eventId, id, title)
        model.saveTitle(title)
    }

    override fun onFieldClicked(fieldType: String, value: CharSequence) {
        // Any field type not listed here falls through the when and does nothing.
        when (fieldType) {
            "twitter",
            "vk",
            "link",
            "instagram",
            "facebook",
            "linkedIn" -> openLink(value.toString())

            "email" -> showEmailMenu(value.toString())

            "phone" -> showPhoneMenu(value.toString())
        }
    }

    private fun openLink(link: String) {
        router.openLink(link)
    }

    private fun showEmailMenu(email: String) {
        // A sheet needs a view, so a click that arrives while detached is ignored.
        val attendeeView = view ?: return
        val dialogBuilder = ActionSheetDialog.Builder()

        dialogBuilder.addItem(R.string.action_open_profile, R.drawable.ic_profile) {
            // The fetch runs in the presenter scope, so a detach before it finishes cancels it. A
            // null attendee produces no navigation.
            scope.launch {
                val attendee = model.fetchAttendee()
                if (attendee != null) {
                    router.openAttendee(attendee)
                }
            }
        }

        // The profile entry is always added. The email entry is added only when the router reports
        // the address can be handled.
        if (router.canSendEmail(email)) {
            dialogBuilder.addItem(R.string.action_send_email, R.drawable.ic_email) {
                router.sendEmail(email)
            }
        }

        attendeeView.showActionSheet(dialogBuilder)
    }

    private fun showPhoneMenu(phone: String) {
        val attendeeView = view ?: return
        val dialogBuilder = ActionSheetDialog.Builder()

        dialogBuilder.addItem(R.string.action_open_profile, R.drawable.ic_profile) {
            scope.launch {
                val attendee = model.fetchAttendee()
                if (attendee != null) {
                    router.openAttendee(attendee)
                }
            }
        }

        // Call and SMS are checked separately, so a phone sheet holds between one and three
        // entries.
        if (router.canCall(phone)) {
            dialogBuilder.addItem(R.string.action_call, R.drawable.ic_call) {
                router.callPhone(phone)
            }
        }

        if (router.canSendSms(phone)) {
            dialogBuilder.addItem(R.string.action_send_sms, R.drawable.ic_sms) {
                router.sendSms(phone)
            }
        }

        attendeeView.showActionSheet(dialogBuilder)
    }
}
