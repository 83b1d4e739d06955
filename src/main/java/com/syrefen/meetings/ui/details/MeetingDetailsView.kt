/*
 * Meeting details screen built as a vertical LinearLayout that inflates MeetingDetailsBinding into
 * itself and turns user input into calls on presenter. That input covers note field edits, focus
 * and Done, taps on the item rows, the confirm button and the error view's refresh button. It
 * implements DetailsView so the presenter can drive it back. Many DetailsView methods only flip
 * the visibility of one bound view, and they pair up by the view they touch rather than by name;
 * for example, hideDatePicker and showEditor both act on dateItem. A few methods set texts, swap
 * the action button's role or open dialogs. onViewAppeared binds the presenter to this view, and
 * onViewDisappeared unbinds it and hides the keyboard.
 */
package com.syrefen.meetings.ui.details

import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.WindowInsets
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.getSystemService
import androidx.core.view.isGone
import androidx.core.view.isVisible
import com.syrefen.flow.ScreenNamed
import com.syrefen.flow.ViewLifecycle
import com.syrefen.meetings.MeetingsDrawableIds
import com.syrefen.meetings.MeetingsLayoutIds
import com.syrefen.meetings.MeetingsStrings
import com.syrefen.text.TimeFormat
import com.syrefen.view.applySystemBarsPadding
import com.syrefen.view.hideWithCallback
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.allenex.syrefen.ui.common.widget.ActionSheetDialog
import com.allenex.syrefen.ui.common.widget.load
import app.binding.MeetingDetailsBinding
import network.NetworkTypeResolver
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import com.syrefen.view.showWithCallback

public class MeetingDetailsView public constructor(context: Context, attributeSet: AttributeSet? = null, defStyle: Int = 0) : LinearLayout(context, attributeSet, defStyle), DetailsView, ViewLifecycle, ScreenNamed {

    public override val screenName: String = "Meetings: Details"

    private val binding: MeetingDetailsBinding = MeetingDetailsBinding.inflate(LayoutInflater.from(context), this)
    /**
     * Day part of setDate, in the default locale but fixed to GMT, so a given Date shows the same
     * calendar day on every device regardless of its own time zone.
     */
    private val dayFormat: SimpleDateFormat = SimpleDateFormat(context.getString(MeetingsStrings.dateformat_day), Locale.getDefault()).apply {
        timeZone = TimeZone.getTimeZone("GMT")
    }
    /**
     * Uses the same GMT zone as dayFormat so the day and time combined in setDate describe the
     * same instant.
     */
    private val timeFormat: TimeFormat = TimeFormat(context, MeetingsStrings.dateformat_time_12, MeetingsStrings.dateformat_time_24).apply {
        timeZone = TimeZone.getTimeZone("GMT")
    }

    /**
     * Must be assigned before the first user interaction or onViewAppeared, since the listeners
     * set in init call it and reading an unset lateinit property throws
     * UninitializedPropertyAccessException.
     */
    public lateinit var presenter: MeetingDetailsActions

    init {
        orientation = LinearLayout.VERTICAL
        layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT)
        applySystemBarsPadding()
        binding.noteField.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
                // Runs on every edit, including the setText in setTheme, so the presenter also
                // hears values it set itself; a null sequence would arrive as the string "null".
                presenter.onInputChanged(sequence.toString())
            }

            override fun afterTextChanged(editable: Editable?) {
            }
        })
        // Reports both gaining and losing focus, so the clearFocus in EditorActionHandler also
        // sends false here.
        binding.noteField.setOnFocusChangeListener { _, hasFocus -> presenter.onNotificationsToggled(hasFocus) }
        // Only the Done action is consumed; other editor actions fall through.
        binding.noteField.setOnEditorActionListener(EditorActionHandler(EditorInfo.IME_ACTION_DONE, this))
        binding.dateItem.root.setOnClickListener {
            presenter.onAcceptClick()
        }
        binding.speakerItem.root.setOnClickListener {
            presenter.onRejectClick()
        }
        // The time row, which setLocation fills, and the attendee row both lead to onMapClick.
        binding.timeItem.root.setOnClickListener {
            presenter.onMapClick()
        }
        binding.attendeeItem.root.setOnClickListener {
            presenter.onMapClick()
        }
        binding.confirmButton.setOnClickListener {
            presenter.onAdvancedClick()
        }
        binding.errorView.setRefreshButtonOnClickListener {
            presenter.load()
        }
        // Starts the screen with the loading view visible and its progress running; showTimePicker
        // later hides it.
        hideRemoveConfirmation()
    }

    /**
     * Turns the action button into a send-request button wired to onInviteClick and hides the
     * confirm button; setOnClickListener replaces any earlier listener, so whichever of this,
     * showEmptyState or scrollToTop ran last decides what the button does.
     */
    public override fun showLoading() {
        binding.actionButton.setText(MeetingsStrings.meetings_send_request)
        binding.actionButton.isVisible = true
        binding.confirmButton.isGone = true
        binding.actionButton.setOnClickListener {
            presenter.onInviteClick()
        }
    }

    public override fun hideLoading() {
        binding.attendeeItem.root.isVisible = true
    }

    /**
     * Accept variant of the action button, wired to onConfirmClick, with the confirm button (which
     * calls onAdvancedClick) shown beside it.
     */
    public override fun showEmptyState() {
        binding.actionButton.setText(MeetingsStrings.meetings_accept)
        binding.actionButton.isVisible = true
        binding.confirmButton.isVisible = true
        binding.actionButton.setOnClickListener {
            presenter.onConfirmClick()
        }
    }

    /**
     * Shows the message in an alert dialog whose only button, OK, just dismisses it.
     */
    public override fun showSnackbar(error: Message2) {
        MaterialAlertDialogBuilder(context, 0).setMessage(error.text).setPositiveButton(MeetingsStrings.ok, null).create().show()
    }

    public override fun showHints(hints: List<String>) {
        // Clearing first makes each call replace the previous hints instead of appending; an empty
        // list leaves the container empty but still shown.
        binding.infoContainer.removeAllViews()
        hints.map { hint ->
            val view = LayoutInflater.from(context).inflate(MeetingsLayoutIds.item_meeting_hint, binding.infoContainer, false) as TextView
            view.text = hint
            // Each hint view passes its own hint text back to the presenter.
            view.setOnClickListener { presenter.onHintChanged(hint) }
            view
        }.forEach { binding.infoContainer.addView(it) }
        // Container and subtitle are shown together here and hidden together by showAnnouncement.
        binding.infoContainer.showWithCallback()
        binding.subtitleView.showWithCallback()
    }

    public override fun hideHints() {
        // speakerItem row is shown here and hidden by showDatePicker.
        binding.speakerItem.root.isVisible = true
    }

    public override fun showDatePicker() {
        binding.speakerItem.root.isGone = true
    }

    public override fun hideDatePicker() {
        // dateItem row is shown here and hidden by showEditor.
        binding.dateItem.root.isVisible = true
    }

    public override fun showTimePicker() {
        // Counterpart of hideRemoveConfirmation: stops the progress, then hides the loading view.
        binding.loadingView.hideProgress()
        binding.loadingView.hideWithCallback()
    }

    public override fun hideTimePicker() {
        // separatorView is hidden here and shown by showRemoveConfirmation.
        binding.separatorView.isGone = true
    }

    public override fun showRemoveConfirmation() {
        binding.separatorView.isVisible = true
    }

    public override fun hideRemoveConfirmation() {
        // Counterpart of showTimePicker: starts the progress, then shows the loading view.
        binding.loadingView.showProgress()
        binding.loadingView.showWithCallback()
    }

    public override fun showShareSheet() {
        // footerView is shown here and hidden by hideKeyboard.
        binding.footerView.isVisible = true
    }

    public override fun hideLink() {
        // dividerView is hidden here and shown by openLink.
        binding.dividerView.isGone = true
    }

    public override fun hideRatingDialog() {
        // attendeeItem row is hidden here and shown by hideLoading.
        binding.attendeeItem.root.isGone = true
    }

    public override fun showEditor() {
        binding.dateItem.root.isGone = true
    }

    public override fun hideEditor() {
        // timeItem row is hidden here and shown by showCompleted.
        binding.timeItem.root.isGone = true
    }

    public override fun showKeyboard() {
        // contentLayout is shown here and hidden by closeScreen.
        binding.contentLayout.showWithCallback()
    }

    public override fun hideKeyboard() {
        binding.footerView.isGone = true
    }

    public override fun showMap() {
        // Generic error state; clearInputs hides the error view again, and its refresh button
        // calls presenter.load.
        binding.errorView.setIcon(MeetingsDrawableIds.ic_error)
        binding.errorView.setTitle(MeetingsStrings.meetings_error_title)
        binding.errorView.showWithCallback()
    }

    public override fun showImage(builder: ActionSheetDialog.Builder) {
        // Shows the already prepared sheet using this view's context.
        builder.show(context)
    }

    public override fun showDialog(error: Message2) {
        // Retry reloads through presenter.load; Cancel only dismisses.
        MaterialAlertDialogBuilder(context, 0).setMessage(error.text)
            .setPositiveButton(MeetingsStrings.retry) { _, _ -> presenter.load() }
            .setNegativeButton(MeetingsStrings.cancel, null)
            .create()
            .show()
    }

    public override fun showSharing() {
        // detailsGroup is shown here and hidden by hideSharing.
        binding.detailsGroup.showWithCallback()
    }

    public override fun hideSharing() {
        binding.detailsGroup.hideWithCallback()
    }

    public override fun openLink() {
        binding.dividerView.isVisible = true
    }

    public override fun onViewAppeared() {
        // Binds the presenter each time the view appears, so it can call back into these
        // DetailsView methods.
        presenter.bind(this)
    }

    public override fun onViewDisappeared() {
        // Unbinds the presenter and closes any open keyboard as the screen leaves.
        presenter.unbind()
        hideSoftInput()
    }

    public override fun closeScreen() {
        binding.contentLayout.hideWithCallback()
    }

    public override fun showPermissionRequest() {
        // locationView is shown here and hidden by showEmptyMessage.
        binding.locationView.isVisible = true
    }

    public override fun showAnnouncement() {
        binding.infoContainer.hideWithCallback()
        binding.subtitleView.hideWithCallback()
    }

    public override fun showCompleted() {
        binding.timeItem.root.isVisible = true
    }

    public override fun setDate(date: Date) {
        // Formats the day and the time separately in GMT and inserts both into the
        // dateformat_day_time resource pattern.
        binding.dateItem.label.text = context.getString(MeetingsStrings.dateformat_day_time, dayFormat.format(date), timeFormat.format(date)).format()
    }

    public override fun setDateHighlighted(highlighted: Boolean) {
        // Icon and label are activated together so the row's state stays consistent.
        binding.dateItem.icon.isActivated = highlighted
        binding.dateItem.label.isActivated = highlighted
    }

    public override fun setLocation(location: String) {
        // Location text lives in the timeItem row.
        binding.timeItem.label.text = location
    }

    public override fun setLocationHighlighted(highlighted: Boolean) {
        binding.timeItem.icon.isActivated = highlighted
        binding.timeItem.label.isActivated = highlighted
    }

    public override fun setPositiveButtonEnabled(enabled: Boolean) {
        binding.actionButton.isEnabled = enabled
    }

    public override fun setTheme(theme: String) {
        // setText also fires the text watcher, so the presenter receives onInputChanged with this
        // same value.
        binding.noteField.setText(theme)
        // Puts the cursor after the last character, e.g. at index 5 for a 5-character theme.
        binding.noteField.setSelection(theme.length)
    }

    public override fun setThemeEditable(isEditable: Boolean) {
        binding.noteField.isEnabled = isEditable
    }

    public override fun showNameAndRole(name: String, image: String?) {
        binding.titleView.text = name
        // The placeholder drawable id is passed alongside the possibly null image.
        binding.avatarView.load(image, MeetingsDrawableIds.ic_avatar_placeholder)
    }

    public override fun showEmptyMessage() {
        binding.locationView.isGone = true
    }

    public override fun clearInputs() {
        // Hides the error view shown by showMap or hideSaveButton.
        binding.errorView.hideWithCallback()
    }

    public override fun showSaveButton() {
        // Confirmation dialog; only Yes reaches presenter.onCancelApproved, No just dismisses.
        MaterialAlertDialogBuilder(context, 0)
            .setMessage(MeetingsStrings.meetings_cancel_confirmation)
            .setPositiveButton(MeetingsStrings.yes) { _, _ -> presenter.onCancelApproved() }
            .setNegativeButton(MeetingsStrings.no, null)
            .create()
            .show()
    }

    public override fun hideSaveButton() {
        binding.errorView.setIcon(MeetingsDrawableIds.ic_no_connection)
        // Title is chosen by NetworkTypeResolver from the current ConnectivityManager, which
        // getSystemService may return as null.
        binding.errorView.setTitle(
            NetworkTypeResolver.errorTitle(NetworkTypeResolver.resolve(context.getSystemService<ConnectivityManager>()), context)
        )
        binding.errorView.showWithCallback()
    }

    public override fun scrollToTop() {
        // Confirm variant of the action button, wired to onOfferClick, with the confirm button
        // shown.
        binding.actionButton.setText(MeetingsStrings.meetings_confirm)
        binding.actionButton.isVisible = true
        binding.confirmButton.isVisible = true
        binding.actionButton.setOnClickListener {
            presenter.onOfferClick()
        }
    }

    /**
     * Nested rather than inner class, so it holds the view explicitly in owner; Kotlin still lets
     * it read the outer class's private binding.
     */
    class EditorActionHandler(private val targetAction: Int, private val owner: MeetingDetailsView) : TextView.OnEditorActionListener {

        public override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
            // Returns true to consume only the configured action; any other action returns false
            // so the default handling still runs.
            return if (targetAction == actionId) {
                // Scrolls back to the top, drops focus from the note field, which sends
                // onNotificationsToggled(false), then closes the keyboard.
                owner.binding.scrollView.scrollTo(0, 0)
                owner.binding.noteField.clearFocus()
                owner.binding.noteField.hideSoftInput()
                true
            } else {
                false
            }
        }
    }
}

// Hides the soft keyboard shown for this view's window
private fun View.hideSoftInput() {
    // API 30 and up hide the IME through the window insets controller, which is null when the view
    // isn't attached; older versions ask InputMethodManager to hide input for this window token.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        windowInsetsController?.hide(WindowInsets.Type.ime())
    } else {
        context.getSystemService<InputMethodManager>()?.hideSoftInputFromWindow(windowToken, 0)
    }
}
