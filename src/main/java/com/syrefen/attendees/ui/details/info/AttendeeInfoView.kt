/*
 * Android view for the attendee info tab. It inflates its binding, configures the list with an
 * adapter built from item modules, and forwards field, link and session clicks to the presenter.
 * The presenter pushes list contents and visibility back through the screen methods. Appearing
 * attaches the presenter and disappearing detaches it, and at most one action sheet dialog is
 * tracked at a time.
 */
package com.syrefen.attendees.ui.details.info

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.WindowInsets
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import androidx.core.content.getSystemService
import androidx.core.view.isVisible
import com.syrefen.flow.ViewLifecycle
import com.syrefen.view.createLinearLayoutManager
import com.google.android.material.appbar.AppBarLayout
import com.allenex.syrefen.ui.common.behaviour.AppBarStateListener
import com.allenex.syrefen.ui.common.behaviour.setBehaviourEnabled
import com.allenex.syrefen.ui.common.widget.ActionSheetDialog
import com.minyushov.adapter.AdapterItem
import com.minyushov.adapter.ItemAdapter
import com.minyushov.adapter.createAdapter
import app.recycler.items.SpaceModule
import app.ui.items.DetailAdapterModule
import items.FieldAdapterModule
import items.LinkAdapterModule
import app.ui.items.SessionAdapterModule
import items.TitleAdapterModule
import binding.AttendeeInfoBinding

@SuppressLint("ViewConstructor")
internal class AttendeeInfoView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr),
    AttendeeInfoScreen,
    ViewLifecycle,
    AppBarStateListener {

    /**
     * Must be set before onViewAppeared or any click; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var presenter: AttendeeInfoPresenterContract

    private val binding = AttendeeInfoBinding.inflate(LayoutInflater.from(context), this)

    private val adapter = ItemAdapter<AdapterItem>()

    /**
     * The action sheet currently open, or null. It is kept so that a new sheet or a disappearance
     * can close it.
     */
    private var dialog: Dialog? = null

    init {
        binding.list.layoutManager = createLinearLayoutManager(context)
        // Field and link clicks share one presenter entry point, where the item's type string
        // picks the action.
        binding.list.adapter = createAdapter(
            adapter,
            SpaceModule(),
            TitleAdapterModule(),
            DetailAdapterModule(),
            FieldAdapterModule { item, _ -> presenter.onFieldClicked(item.type, item.value) },
            LinkAdapterModule { item, _ -> presenter.onFieldClicked(item.type, item.value) },
            SessionAdapterModule { item, _ -> presenter.onItemSelected(item.serverId, item.title.toString()) }
        )
    }

    override fun onStateChanged(appBar: AppBarLayout, expanded: Boolean) {
        // Re-enables the app bar behaviour on every state change, whether the bar is expanded or
        // collapsed.
        appBar.setBehaviourEnabled(true)
    }

    override fun showEmptyState() {
        binding.emptyState.isVisible = true
    }

    override fun hideEmptyState() {
        binding.emptyState.isVisible = false
    }

    override fun showList() {
        binding.list.isVisible = true
    }

    override fun hideList() {
        binding.list.isVisible = false
    }

    override fun showItems(items: List<AdapterItem>) {
        adapter.setItems(items)
    }

    override fun showActionSheet(sheet: ActionSheetDialog.Builder) {
        // Any open sheet is closed first so that only one is shown. The dismiss listener also
        // clears the reference when the user closes the sheet.
        dismissDialog()
        sheet.setOnDismissListener { dismissDialog() }
        dialog = sheet.show(context)
    }

    override fun onViewAppeared() {
        presenter.attach(this)

        // Hide keyboard
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // On API 30 and above the IME is hidden through the insets controller, which is null
            // while the view is detached from a window.
            windowInsetsController?.hide(WindowInsets.Type.ime())
        } else {
            // Older versions hide the IME through InputMethodManager using this view's window
            // token.
            @Suppress("Deprecation")
            context.getSystemService<InputMethodManager>()
                ?.hideSoftInputFromWindow(windowToken, 0)
        }
    }

    override fun onViewDisappeared() {
        // Detaching stops the presenter's collection, and the open sheet is closed so it does not
        // outlive the view's visible period.
        presenter.detach()
        dismissDialog()
    }

    private fun dismissDialog() {
        dialog?.dismiss()
        dialog = null
    }
}
