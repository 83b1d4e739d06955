/*
 * Hosts a single button that asks the presenter to cancel, and shows the profile deletion dialogs
 * for a presenter that is attached when the view enters a window and destroyed when it leaves. The
 * presenter must be assigned before the view is attached or the button is clicked, since both
 * paths read the lateinit field. dismiss builds a confirmation dialog whose confirming action
 * stays hidden until the typed text matches exactly, and the progress methods switch the same
 * button between its loading and icon states.
 */
package com.syrefen.profile.ui.delete

import android.content.Context
import android.content.res.Resources
import android.os.Build
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.core.content.getSystemService
import androidx.core.view.doOnAttach
import androidx.core.view.doOnPreDraw
import com.syrefen.profile.ProfileLayouts
import com.syrefen.profile.ProfileStrings
import com.syrefen.profile.ProfileThemes
import com.syrefen.view.hideWithCallback
import com.syrefen.view.showWithCallback
import com.syrefen.view.showLoading
import com.syrefen.widget.TextInputLayout
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import ui.profile.ButtonBinding
import com.syrefen.view.setIconResourceEnabled

class DeleteProfileView2(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), DeleteProfileView {

    private val binding = ButtonBinding.inflate(LayoutInflater.from(context), this)

    lateinit var presenter: DeleteProfilePresenterContract

    init {
        // Lets this view take the system window insets as padding.
        setFitsSystemWindows(true)
        orientation = VERTICAL

        binding.button.setOnClickListener { presenter.onCancel() }
    }

    /**
     * The OK button has no listener, so it only closes the dialog.
     */
    override fun showError(error: CharSequence) {
        MaterialAlertDialogBuilder(context, 0)
            .setMessage(error)
            .setPositiveButton(ProfileStrings.ok, null)
            .create()
            .show()
    }

    /**
     * Shows the delete confirmation dialog: the negative button confirms and calls
     * presenter.onConfirmDelete, and the positive one cancels with no listener.
     */
    override fun dismiss() {
        val builder = MaterialAlertDialogBuilder(context, ProfileThemes.dialog)
        builder.setTitle(ProfileStrings.deleteTitle)
        builder.setMessage(ProfileStrings.deleteMessage)
        builder.setNegativeButton(ProfileStrings.confirmDelete) { _, _ ->
            presenter.onConfirmDelete()
        }
        builder.setPositiveButton(ProfileStrings.cancel, null)

        val bld = builder.create()

        // Inflated without a parent, so the block below waits for attach, which happens when
        // bld.show() puts the view into the dialog; only then do the margins and the dialog's
        // buttons exist.
        val myView = inflate(context, ProfileLayouts.deleteProfile, null)

        myView.doOnAttach {
            // Converts 12 dp to pixels with the system display metrics; at density 2.0 that is 24
            // px on each side.
            val dislW = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                12f,
                Resources.getSystem().displayMetrics
            ).toInt()
            // The cast needs the dialog's container to give margin layout params, otherwise it
            // throws ClassCastException.
            it.layoutParams = (it.layoutParams as ViewGroup.MarginLayoutParams).apply {
                leftMargin = dislW
                topMargin = dislW
                rightMargin = dislW
                bottomMargin = dislW
            }
            // The confirm button stays hidden until the user types DELETE
            val button = bld.getButton(AlertDialog.BUTTON_NEGATIVE)
            button.alpha = 0f
            button.visibility = View.GONE

            // The layout's root must be a TextInputLayout or this cast throws; a null editText
            // skips the listener and keyboard setup, leaving the confirm button hidden.
            val editText =
                (it as TextInputLayout).editText
            if (editText != null) {
                editText.addTextChangedListener(
                    object : TextWatcher {
                        override fun afterTextChanged(s: Editable?) {
                            // Exact, case-sensitive match: "delete" or "DELETE " keep the button
                            // hidden, and removing any letter hides it again.
                            if ("$s" == "DELETE") {
                                button.showWithCallback()
                            } else {
                                button.hideWithCallback()
                            }
                        }

                        override fun beforeTextChanged(
                            s: CharSequence?,
                            start: Int,
                            count: Int,
                            after: Int
                        ) {
                        }

                        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                        }
                    }
                )

                // Focus is requested just before the first draw, and the keyboard request is
                // posted to run after that pass; API 30 and above use the window insets
                // controller, older versions the InputMethodManager.
                editText.doOnPreDraw {
                    it.requestFocus()
                    it.post {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            it.windowInsetsController?.show(WindowInsets.Type.ime())
                        } else {
                            @Suppress("DEPRECATION")
                            it.context
                                .getSystemService<InputMethodManager>()
                                ?.showSoftInput(it, 0)
                        }
                    }
                }
            }

        }

        // Set after create() but before show(), so the view is in place when the dialog shows and
        // the attach block runs.
        bld.setView(myView)
        bld.show()
    }

    /**
     * Both progress methods change only the bottom button, swapping it between its icon and
     * loading states while the presenter works.
     */
    override fun hideProgress() {
        binding.button.setIconResourceEnabled()
    }

    override fun showProgress() {
        binding.button.showLoading()
    }

    /**
     * attachView on each attach and destroy on each detach tie the presenter's work to this view's
     * time in a window.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        presenter.attachView(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        presenter.destroy()
    }
}
