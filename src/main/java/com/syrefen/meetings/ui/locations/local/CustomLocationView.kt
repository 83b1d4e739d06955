/*
 * Full-screen vertical view where the user types a custom location as free text and saves it from
 * a toolbar menu item. It passes the trimmed input to an EditLocationPresenter. It binds that
 * presenter to itself when the view appears and calls onDestroy when the view disappears. In
 * between, the presenter calls back through the EditLocationView methods to fill the text, show or
 * hide the soft keyboard, restore the input's opacity and put the save item into its progress
 * state.
 */
package com.syrefen.meetings.ui.locations.local

import android.content.Context
import android.os.Build
import android.text.InputType
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.ViewGroup
import android.view.WindowInsets
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import androidx.core.content.getSystemService
import androidx.core.view.doOnPreDraw
import com.syrefen.flow.ScreenNamed
import com.syrefen.flow.ViewLifecycle
import com.syrefen.meetings.R
import com.syrefen.toolbar.menu.ProgressMenuView
import com.syrefen.view.applySystemBarsPadding
import app.binding.SearchBarBinding

class CustomLocationView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : LinearLayout(context, attrs, defStyle),
    EditLocationView,
    ViewLifecycle,
    ScreenNamed {

    /**
     * Assigned from outside. Reading it before assignment throws, so it must be set before
     * onViewAppeared or any save click.
     */
    lateinit var presenter: EditLocationPresenter

    /**
     * Inflated with this view as parent, so the search bar layout becomes this LinearLayout's
     * content.
     */
    private val binding = SearchBarBinding.inflate(LayoutInflater.from(context), this)

    private val progressMenu: ProgressMenuView

    override val screenName = "Meetings: Custom location"

    init {
        layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        orientation = VERTICAL
        applySystemBarsPadding()

        with(binding.searchInput) {
            imeOptions = EditorInfo.IME_ACTION_DONE
            // wraps long text while the keyboard still offers the Done action
            setRawInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES or InputType.TYPE_TEXT_FLAG_MULTI_LINE)
        }

        binding.toolbar.setOnMenuItemClickListener { item ->
            handleSendClick(item)
        }
        // The listener is attached before the menu is inflated, and the save item's action view
        // can be looked up only after inflation. The cast throws if that action view is not a
        // ProgressMenuView.
        binding.toolbar.inflateMenu(R.menu.custom_location)

        progressMenu = binding.toolbar.menu.findItem(R.id.save).actionView as ProgressMenuView
    }

    /**
     * Only the save item is consumed; returning false leaves other items to default handling.
     * Surrounding whitespace is trimmed, so "  Cafe  " is sent as "Cafe".
     */
    private fun handleSendClick(item: MenuItem): Boolean = if (item.itemId == R.id.save) {
        presenter.onSaveClick(binding.searchInput.text.toString().trim())
        true
    } else {
        false
    }

    override fun enableInput() {
        // Waits for the next pre-draw so the field is laid out before it takes focus. The keyboard
        // request is then posted, so it runs after the focus request.
        binding.searchInput.doOnPreDraw { input ->
            input.requestFocus()
            input.post {
                // API 30 and up use the window insets controller, and older versions use
                // InputMethodManager. Either call is skipped when the controller or service is
                // null.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    input.windowInsetsController?.show(WindowInsets.Type.ime())
                } else {
                    input.context
                        .getSystemService<InputMethodManager>()
                        ?.showSoftInput(input, 0)
                }
            }
        }
    }

    /**
     * Cancels any running animation on the input before fading it back to full opacity, so an
     * animation already under way cannot override the restore.
     */
    override fun hideProgress() {
        binding.searchInput.animate().cancel()
        binding.searchInput.animate().alpha(1f)
    }

    /**
     * Disables the save item's action view and switches it to its progress indicator.
     */
    override fun disableInput() {
        progressMenu.isEnabled = false
        progressMenu.showProgress()
    }

    /**
     * Hides the soft keyboard with the same API-level split as enableInput. Older versions use the
     * input's window token.
     */
    override fun clearError() {
        val input = binding.searchInput
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            input.windowInsetsController?.hide(WindowInsets.Type.ime())
        } else {
            input.context
                .getSystemService<InputMethodManager>()
                ?.hideSoftInputFromWindow(input.windowToken, 0)
        }
    }

    override fun onViewAppeared() {
        presenter.bind(this)
    }

    override fun onViewDisappeared() {
        presenter.onDestroy()
    }

    /**
     * Moves the cursor to the end of the new text. For example, after "Main St" it sits at index
     * 7.
     */
    override fun setText(text: String) {
        with(binding.searchInput) {
            setText(text)
            setSelection(text.length)
        }
    }
}
