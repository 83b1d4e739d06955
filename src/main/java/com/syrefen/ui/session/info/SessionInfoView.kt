/*
 * Shows a session's info rows in a RecyclerView and sends user actions to a presenter. The
 * presenter is attached and detached with the window and pushes rows through showItems into one
 * ItemAdapter. That same adapter feeds both the RecyclerView modules and a spacing decoration.
 * Item clicks, file download status, the storage permission request and its result all go through
 * the presenter; the view itself only shows dialogs and hides the keyboard.
 */
package com.syrefen.ui.session.info

import android.Manifest
import android.content.Context
import android.content.res.Resources
import android.graphics.Rect
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import app.flow.services.activityService
import app.recycler.items.TextModule
import binding2.ListBinding2
import com.syrefen.flow.FlowLifecycleOwner
import com.syrefen.flow.ViewLifecycle
import com.syrefen.ui.session.info.adapter.AttachmentItem
import com.syrefen.ui.session.info.adapter.LinkModule
import com.syrefen.ui.session.info.adapter.LocationModule
import com.syrefen.ui.session.info.adapter.PollRatingModule
import com.syrefen.ui.session.info.adapter.SessionAttachment
import com.syrefen.ui.session.info.adapter.SpeakerModule
import com.syrefen.ui.session.info.adapter.TagModule
import com.syrefen.ui.session.info.adapter.TimeModule
import com.syrefen.view.createLinearLayoutManager
import com.google.android.material.appbar.AppBarLayout
import com.allenex.syrefen.ui.common.behaviour.AppBarStateListener
import com.allenex.syrefen.ui.common.behaviour.setBehaviourEnabled
import com.minyushov.adapter.AdapterItem
import com.minyushov.adapter.ModularAdapter
import com.minyushov.adapter.ItemAdapter
import com.minyushov.adapter.createAdapter
import common.R
import org.koin.core.component.KoinComponent

class SessionInfoView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), LifecycleOwner, SessionInfoViewContract,
    AppBarStateListener,
    ViewLifecycle,
    KoinComponent {

    /**
     * Adds a top gap wherever the view type changes between neighbours, so each section starts
     * apart. For example, a Text row followed by a Tag row gets the gap, while a Link followed by
     * a File, both AttachmentItem, stays joined.
     */
    private class SectionSpacingDecoration(
        private val dataSource: ModularAdapter.DataSource<AdapterItem>
    ) : RecyclerView.ItemDecoration() {

        /**
         * Converts 16dp to whole pixels with the system display metrics, truncating. At density
         * 2.625 this gives 42px.
         */
        private val spacingPx =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, Resources.getSystem().displayMetrics).toInt()

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // Spacing for holders with different types
            val position = parent.getChildAdapterPosition(view)
            // The first row never gets a gap. RecyclerView.NO_POSITION (-1), returned for views
            // being removed, is skipped here as well.
            if (position > 0) {
                // With no adapter set, no type lookup is possible, so no offset is added.
                val adapter = parent.adapter ?: return
                val topPosition = position - 1
                val currentType = adapter.getItemViewType(position)
                val topType = adapter.getItemViewType(topPosition)

                if (topType != currentType) {
                    val top = dataSource.getItem(topPosition)
                    val current = dataSource.getItem(position)
                    // The items are read from dataSource at adapter positions, so this only holds
                    // while both use the same list.
                    if (top !is AttachmentItem || current !is AttachmentItem) {
                        outRect.set(0, spacingPx, 0, 0)
                    }
                }
            }
        }
    }

    /**
     * Supplies the lifecycle this view exposes as a LifecycleOwner, which the permission
     * registration below is bound to.
     */
    private val lifecycleOwner = FlowLifecycleOwner()
    override val lifecycle: Lifecycle
        get() = lifecycleOwner.lifecycle

    private val binding = ListBinding2.inflate(LayoutInflater.from(context), this)
    private val adapter = ItemAdapter<AdapterItem>()

    /**
     * Registration runs during construction. ActivityResultRegistry.register with a lifecycle
     * owner throws if that lifecycle is already STARTED. The granted flag is passed on to the
     * presenter, which must be set by the time a result arrives.
     */
    private val permissionLauncher = context.activityService().activity.activityResultRegistry.register("chat.permissions", this, ActivityResultContracts.RequestPermission()) {
        presenter.onStoragePermissionGranted(it)
    }

    /**
     * Runs after binding and adapter are initialized because they are declared above. The lambdas
     * below only read the presenter when invoked.
     */
    init {
        layoutParams =
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        with(binding.listView) {
            layoutManager = createLinearLayoutManager(context)
            // The decoration and the adapter read the same ItemAdapter, so their positions
            // stay aligned.
            addItemDecoration(SectionSpacingDecoration(this@SessionInfoView.adapter))
            // Two rating modules both route clicks to onMeetingClicked with the poll id. Link and
            // File clicks go to onAttachmentClicked, cancelling a file goes to onLinkClicked, and
            // each File row binds to the Flow from downloadFile.
            adapter = createAdapter(
                this@SessionInfoView.adapter,
                PollRatingModule.RatedModule(
                    onItemClick = { ratingItem, _ -> presenter.onMeetingClicked(ratingItem.pollId) }
                ),
                PollRatingModule.NotRatedModule(
                    onItemClick = { ratingItem, _ -> presenter.onMeetingClicked(ratingItem.pollId) }
                ),
                TagModule(
                    onItemClick = { item, _ -> presenter.onTagClicked(item) }
                ),
                SpeakerModule(
                    onItemClick = { item, _ -> presenter.onSpeakerClicked(item) }
                ),
                LocationModule(
                    clickAction = { item, _ -> presenter.onLocationClicked(item) }
                ),
                TimeModule(),
                TextModule(),
                LinkModule(clickAction = { item, _ -> presenter.onAttachmentClicked(item) }),
                SessionAttachment.FileModule(
                    clickAction = { item, _ -> presenter.onAttachmentClicked(item) },
                    statusBinder = { item -> presenter.downloadFile(item) },
                    cancelAction = { item -> presenter.onLinkClicked(item) }
                )
            )
        }
    }

    /**
     * Must be assigned before the view is attached to a window or clicked, otherwise access throws
     * UninitializedPropertyAccessException.
     */
    lateinit var presenter: SessionInfoPresenterContract


    /**
     * Hides the soft keyboard. API 30+ uses the insets controller, which is null when not
     * attached, so nothing happens then. Older versions use InputMethodManager.
     */
    override fun onViewAppeared() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            windowInsetsController?.hide(WindowInsets.Type.ime())
        } else {
            ContextCompat.getSystemService(context, InputMethodManager::class.java)?.hideSoftInputFromWindow(windowToken, 0)
        }
    }

    /**
     * Re-enables the app bar behaviour on every state change, whether expanded or collapsed.
     */
    override fun onStateChanged(appBar: AppBarLayout, expanded: Boolean) = appBar.setBehaviourEnabled(true)

    /**
     * Each call opens a new dialog, and the OK button only dismisses it.
     */
    override fun showMessage(message: CharSequence) {
        AlertDialog.Builder(context)
            .setMessage(message)
            .setPositiveButton(R.string.common_ok, null)
            .show()
    }

    /**
     * Replaces the whole list. The spacing decoration sees the new items because it reads this
     * same adapter.
     */
    override fun showItems(items: List<AdapterItem>) {
        adapter.setItems(items)
    }

    /**
     * The answer returns through permissionLauncher's callback to
     * presenter.onStoragePermissionGranted, not through this method.
     */
    override fun requestStoragePermission() {
        permissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    /**
     * The presenter is attached on every attach to a window, so it only drives the view while the
     * view is on screen.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        presenter.attach(this)
    }

    /**
     * Paired with onAttachedToWindow, so each attach is matched by one detach.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        presenter.detach()
    }
}
