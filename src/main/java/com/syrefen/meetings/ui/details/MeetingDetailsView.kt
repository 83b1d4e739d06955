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
import com.syrefen.view.hide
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
     * Formats in GMT, so the day shown is the UTC day of the instant and does not shift with the
     * device time zone.
     */
    private val dayFormat: SimpleDateFormat = SimpleDateFormat(context.getString(MeetingsStrings.dateformat_day), Locale.getDefault()).apply {
        timeZone = TimeZone.getTimeZone("GMT")
    }
    /**
     * Uses the same GMT zone as dayFormat so the day and time halves of setDate always describe
     * one UTC instant.
     */
    private val timeFormat: TimeFormat = TimeFormat(context, MeetingsStrings.dateformat_time_12, MeetingsStrings.dateformat_time_24).apply {
        timeZone = TimeZone.getTimeZone("GMT")
    }

    public lateinit var presenter: MeetingDetailsActions

    init {
        orientation = LinearLayout.VERTICAL
        layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT)
        applySystemBarsPadding()
        // The listeners here call presenter, which is lateinit; it must be assigned before any
        // text, focus or click event, or they throw.
        binding.themeInputView.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
                // Fires on every edit, including the setText in setTheme, so the presenter also
                // hears text it pushed itself; a null sequence arrives as the string "null".
                presenter.onThemeChanged(sequence.toString())
            }

            override fun afterTextChanged(editable: Editable?) {
            }
        })
        binding.themeInputView.setOnFocusChangeListener { _, hasFocus -> presenter.onThemeFocusChanged(hasFocus) }
        binding.themeInputView.setOnEditorActionListener(EditorActionHandler(EditorInfo.IME_ACTION_DONE, this))
        binding.dateItem.root.setOnClickListener {
            presenter.onDateClick()
        }
        binding.dateEmptyItem.root.setOnClickListener {
            presenter.onAddDateClick()
        }
        binding.locationItem.root.setOnClickListener {
            presenter.onLocationClick()
        }
        binding.locationEmptyItem.root.setOnClickListener {
            presenter.onLocationClick()
        }
        binding.declineButton.setOnClickListener {
            presenter.onDeclineClick()
        }
        binding.errorView.setRefreshButtonOnClickListener {
            presenter.onRefreshClick()
        }
        // Runs at construction, so the progress view starts animating and fades in before any
        // presenter call.
        hideRemoveConfirmation()
    }

    public override fun showLoading() {
        binding.actionButton.setText(MeetingsStrings.meetings_send_request)
        binding.actionButton.isVisible = true
        binding.declineButton.isGone = true
        // Each state replaces the action button's click listener, so the last of showLoading,
        // showEmptyState or scrollToTop decides whether a tap sends, accepts or confirms.
        binding.actionButton.setOnClickListener {
            presenter.onSendClick()
        }
    }

    public override fun hideLoading() {
        binding.locationEmptyItem.root.isVisible = true
    }

    public override fun showEmptyState() {
        binding.actionButton.setText(MeetingsStrings.meetings_accept)
        binding.actionButton.isVisible = true
        binding.declineButton.isVisible = true
        // Accept keeps the decline button visible, unlike the send state, which hides it.
        binding.actionButton.setOnClickListener {
            presenter.onAcceptClick()
        }
    }

    public override fun showSnackbar(error: Message2) {
        MaterialAlertDialogBuilder(context, 0).setMessage(error.text).setPositiveButton(MeetingsStrings.ok, null).create().show()
    }

    public override fun showHints(hints: List<String>) {
        // Clears old hint views first, so repeated calls never stack duplicate hints; an empty
        // list leaves the layout empty but still fades it in.
        binding.hintsLayout.removeAllViews()
        hints.map { hint ->
            val view = LayoutInflater.from(context).inflate(MeetingsLayoutIds.item_meeting_hint, binding.hintsLayout, false) as TextView
            view.text = hint
            view.setOnClickListener { presenter.onHintClick(hint) }
            view
        }.forEach { binding.hintsLayout.addView(it) }
        binding.hintsLayout.showWithCallback()
        binding.hintsTitleView.showWithCallback()
    }

    public override fun hideHints() {
        binding.dateEmptyItem.root.isVisible = true
    }

    public override fun showDatePicker() {
        binding.dateEmptyItem.root.isGone = true
    }

    public override fun hideDatePicker() {
        binding.dateItem.root.isVisible = true
    }

    public override fun showTimePicker() {
        binding.progressView.stop()
        binding.progressView.hide()
    }

    public override fun hideTimePicker() {
        binding.statusView.isGone = true
    }

    public override fun showRemoveConfirmation() {
        binding.statusView.isVisible = true
    }

    public override fun hideRemoveConfirmation() {
        binding.progressView.start()
        binding.progressView.showWithCallback()
    }

    public override fun showShareSheet() {
        binding.footerView.isVisible = true
    }

    public override fun hideLink() {
        binding.noticeView.isGone = true
    }

    public override fun hideRatingDialog() {
        binding.locationEmptyItem.root.isGone = true
    }

    public override fun showEditor() {
        binding.dateItem.root.isGone = true
    }

    public override fun hideEditor() {
        binding.locationItem.root.isGone = true
    }

    public override fun showKeyboard() {
        binding.formLayout.showWithCallback()
    }

    public override fun hideKeyboard() {
        binding.footerView.isGone = true
    }

    public override fun showMap() {
        binding.errorView.setIcon(MeetingsDrawableIds.ic_error)
        binding.errorView.setTitle(MeetingsStrings.meetings_error_title)
        binding.errorView.showWithCallback()
    }

    public override fun showImage(builder: ActionSheetDialog.Builder) {
        builder.show(context)
    }

    public override fun showDialog(error: Message2) {
        MaterialAlertDialogBuilder(context, 0).setMessage(error.text)
            .setPositiveButton(MeetingsStrings.retry) { _, _ -> presenter.onRetryClick() }
            .setNegativeButton(MeetingsStrings.cancel, null)
            .create()
            .show()
    }

    public override fun showSharing() {
        binding.actionsLayout.showWithCallback()
    }

    public override fun hideSharing() {
        binding.actionsLayout.hide()
    }

    public override fun openLink() {
        binding.noticeView.isVisible = true
    }

    /**
     * The presenter is attached on appear and detached on disappear, so presenter callbacks are
     * tied to the visible period of this view.
     */
    public override fun onViewAppeared() {
        presenter.attachView(this)
    }

    public override fun onViewDisappeared() {
        presenter.detachView()
        // Hides the keyboard after detaching, so it does not stay open over the next screen.
        hideSoftInput()
    }

    public override fun closeScreen() {
        binding.formLayout.hide()
    }

    public override fun showPermissionRequest() {
        binding.messageView.isVisible = true
    }

    public override fun showAnnouncement() {
        binding.hintsLayout.hide()
        binding.hintsTitleView.hide()
    }

    public override fun showCompleted() {
        binding.locationItem.root.isVisible = true
    }

    public override fun setDate(date: Date) {
        // Fills the day and time pieces into the combined pattern; a Date at 0 ms shows as the
        // first of January 1970 at midnight, since both formatters use GMT.
        binding.dateItem.valueView.text = context.getString(MeetingsStrings.dateformat_day_time, dayFormat.format(date), timeFormat.format(date)).format()
    }

    public override fun setDateHighlighted(highlighted: Boolean) {
        binding.dateItem.iconView.isActivated = highlighted
        binding.dateItem.valueView.isActivated = highlighted
    }

    public override fun setLocation(location: String) {
        binding.locationItem.valueView.text = location
    }

    public override fun setLocationHighlighted(highlighted: Boolean) {
        binding.locationItem.iconView.isActivated = highlighted
        binding.locationItem.valueView.isActivated = highlighted
    }

    public override fun setPositiveButtonEnabled(enabled: Boolean) {
        binding.actionButton.isEnabled = enabled
    }

    public override fun setTheme(theme: String) {
        binding.themeInputView.setText(theme)
        // Moves the cursor to the end; without it setText leaves the caret at position 0.
        binding.themeInputView.setSelection(theme.length)
    }

    public override fun setThemeEditable(isEditable: Boolean) {
        binding.themeInputView.isEnabled = isEditable
    }

    public override fun showNameAndRole(name: String, image: String?) {
        binding.attendeeNameView.text = name
        // A null image falls back to the avatar placeholder.
        binding.attendeeAvatarView.load(image, MeetingsDrawableIds.ic_avatar_placeholder)
    }

    public override fun showEmptyMessage() {
        binding.messageView.isGone = true
    }

    public override fun clearInputs() {
        binding.errorView.hide()
    }

    public override fun showSaveButton() {
        MaterialAlertDialogBuilder(context, 0)
            .setMessage(MeetingsStrings.meetings_cancel_confirmation)
            .setPositiveButton(MeetingsStrings.yes) { _, _ -> presenter.onCancelConfirmed() }
            .setNegativeButton(MeetingsStrings.no, null)
            .create()
            .show()
    }

    public override fun hideSaveButton() {
        binding.errorView.setIcon(MeetingsDrawableIds.ic_no_connection)
        binding.errorView.setTitle(
            NetworkTypeResolver.errorTitle(NetworkTypeResolver.resolve(context.getSystemService<ConnectivityManager>()), context)
        )
        binding.errorView.showWithCallback()
    }

    public override fun scrollToTop() {
        binding.actionButton.setText(MeetingsStrings.meetings_confirm)
        binding.actionButton.isVisible = true
        binding.declineButton.isVisible = true
        binding.actionButton.setOnClickListener {
            presenter.onConfirmClick()
        }
    }

    /**
     * Handles only the given IME action; returning false for other actions lets the text view
     * apply its default behaviour.
     */
    class EditorActionHandler(private val targetAction: Int, private val owner: MeetingDetailsView) : TextView.OnEditorActionListener {

        public override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
            return if (targetAction == actionId) {
                // Scrolls to the top, drops focus from the theme field and hides the keyboard, all
                // on the one Done action.
                owner.binding.scrollView.scrollTo(0, 0)
                owner.binding.themeInputView.clearFocus()
                owner.binding.themeInputView.hideSoftInput()
                true
            } else {
                false
            }
        }
    }
}

// Hides the soft keyboard shown for this view's window
private fun View.hideSoftInput() {
    // From API 30 the insets controller hides the IME; older versions go through
    // InputMethodManager with the window token, and a missing controller or service does nothing.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        windowInsetsController?.hide(WindowInsets.Type.ime())
    } else {
        context.getSystemService<InputMethodManager>()?.hideSoftInputFromWindow(windowToken, 0)
    }
}
