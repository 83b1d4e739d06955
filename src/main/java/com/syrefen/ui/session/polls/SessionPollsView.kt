/*
 * Polls list screen that renders the items the presenter pushes and forwards row clicks back to
 * that presenter. The presenter must be assigned before the view is attached. The view binds
 * itself on attach and unbinds on detach, so the presenter only talks to a view that is on screen.
 * When the view appears, it also hides the soft keyboard and keeps the app bar behaviour enabled.
 */
package com.syrefen.ui.session.polls

import android.content.Context
import android.content.res.Resources
import android.os.Build
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.WindowInsets
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import binding2.ListBinding
import com.syrefen.flow.ViewLifecycle
import com.syrefen.ui.widget.SpacingItemDecoration
import com.syrefen.view.createLinearLayoutManager
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.allenex.syrefen.ui.common.behaviour.AppBarStateListener
import com.allenex.syrefen.ui.common.behaviour.setBehaviourEnabled
import com.minyushov.adapter.AdapterItem
import com.minyushov.adapter.ItemAdapter
import com.minyushov.adapter.createAdapter
import res.StringIds

class SessionPollsView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), PollsView, AppBarStateListener, ViewLifecycle {

    /**
     * Set in the first init block; the second init block and the other members depend on it
     * already being inflated.
     */
    private val binding: ListBinding

    init {

        val inflater = LayoutInflater.from(context)
        binding = ListBinding.inflate(inflater, this)
    }

    /**
     * Declared between the two init blocks, so Kotlin's in-order initialisation creates it before
     * the second block passes it to createAdapter.
     */
    private val adapter = ItemAdapter<AdapterItem>()

    /**
     * Re-enables the app bar behaviour on every state change, whether expanded is true or false.
     */
    override fun onStateChanged(appBarLayout: AppBarLayout, expanded: Boolean) {
        appBarLayout.setBehaviourEnabled(true)
    }

    /**
     * Replaces the whole list; the module's areItemsTheSame and areContentsTheSame rules decide
     * which rows get rebound.
     */
    override fun showPolls(items: List<AdapterItem>) = adapter.setItems(items)

    override fun showMessage(message: Int) {
        // A theme override of 0 keeps the dialog theme from the context. The OK button has no
        // listener, so tapping it only dismisses the dialog.
        MaterialAlertDialogBuilder(context, 0).apply {
            setMessage(message)
            setPositiveButton(StringIds.ok, null)
        }
            .create()
            .show()
    }

    init {
        binding.list.layoutManager = createLinearLayoutManager(context)

        // Converts 16dp and 4dp into pixels using the system display metrics rather than the
        // context's metrics.
        val offset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, Resources.getSystem().displayMetrics).toInt()
        val spacing = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, Resources.getSystem().displayMetrics).toInt()

        // Passes the offset and spacing in alternating order to SpacingItemDecoration.
        binding.list.addItemDecoration(SpacingItemDecoration(offset, spacing, offset, spacing))

        // The click lambda reads presenter only when a click happens, so the lateinit property can
        // be set after construction.
        binding.list.adapter = createAdapter(
            dataSource = adapter,
            modules = arrayOf(
                SessionPollsAdapterModule { item, _ -> presenter.onPollClicked(item) }
            )
        )
    }

    /**
     * Assigned by SessionPollsTab. Reading it before assignment, for example on attach, throws
     * UninitializedPropertyAccessException.
     */
    lateinit var presenter: PollsPresenter

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // Binding happens after the superclass attach, so the presenter can push items right away.
        presenter.attachView(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        // Unbinds on every detach; a later re-attach binds the same presenter again.
        presenter.detachView()
    }

    /**
     * Hides the soft keyboard when the tab becomes visible. API 30 and later use the window insets
     * controller, which is null when the view has no window. Older versions use InputMethodManager
     * with the view's window token.
     */
    override fun onViewAppeared() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            windowInsetsController?.hide(WindowInsets.Type.ime())
        } else {
            ContextCompat.getSystemService(context, InputMethodManager::class.java)
                ?.hideSoftInputFromWindow(windowToken, 0)
        }
    }
}
