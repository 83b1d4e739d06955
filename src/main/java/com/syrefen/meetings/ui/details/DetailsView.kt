/*
 * Lists the operations a meeting details screen must provide. Most come as show and hide pairs:
 * loading, pickers, editor, sharing, save button, removal confirmation and keyboard. The rest are
 * setters for location, date, theme and highlight flags, plus one-shot actions such as opening a
 * link, scrolling to the top or closing the screen.
 */
package com.syrefen.meetings.ui.details

import com.allenex.syrefen.ui.common.widget.ActionSheetDialog
import java.util.Date

interface DetailsView {

    fun showLoading()

    fun hideLoading()

    fun showEmptyState()

    fun showSnackbar(message: Message2)

    fun showTimePicker()

    fun hideTimePicker()

    fun setLocation(value: String)

    fun showDialog(message: Message2)

    /**
     * The role is nullable, so implementations must be able to show a name without any role.
     */
    fun showNameAndRole(value: String, role: String?)

    fun showEditor()

    fun hideEditor()

    fun openLink()

    fun setDate(value: Date)

    fun showSharing()

    fun hideSharing()

    fun showSaveButton()

    fun hideSaveButton()

    fun showDatePicker()

    fun hideDatePicker()

    fun setLocationHighlighted(value: Boolean)

    fun setDateHighlighted(value: Boolean)

    fun showRemoveConfirmation()

    fun hideRemoveConfirmation()

    fun showAnnouncement()

    fun hideLink()

    fun hideRatingDialog()

    fun showMap()

    fun hideHints()

    fun setTheme(value: String)

    fun setThemeEditable(value: Boolean)

    fun showShareSheet()

    fun clearInputs()

    fun showEmptyMessage()

    fun showPermissionRequest()

    fun showKeyboard()

    fun hideKeyboard()

    /**
     * Receives a builder from the shared ActionSheetDialog widget rather than a finished dialog.
     */
    fun showImage(builder: ActionSheetDialog.Builder)

    fun scrollToTop()

    fun setPositiveButtonEnabled(value: Boolean)

    fun closeScreen()

    fun showHints(hints: List<String>)

    fun showCompleted()

}
