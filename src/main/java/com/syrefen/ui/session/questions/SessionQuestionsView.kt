/*
 * A full-screen ConstraintLayout showing a session's questions, with a text input, a send icon, an
 * anonymous-toggle image, a bottom pull-to-refresh and tooltips anchored to the toggle. User
 * actions and lifecycle callbacks go to a QuestionsPresenter, which must be assigned before the
 * view is attached or clicked. The presenter drives the view back through the QuestionsView
 * methods, mainly setState. Shared state is the appBarCollapsed flag, the tooltip manager and a
 * main-looper handler holding delayed tooltip dismissals. The presenter is told questions can be
 * shown only after the app bar has fully collapsed, either when AppBarCompletionHandler fires or,
 * on a later reappearance, from the stored flag.
 */
package com.syrefen.ui.session.questions

import android.content.Context
import android.content.res.Resources
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.WindowInsets
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.getSystemService
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeLayout
import binding2.SessionDetailsBinding
import com.syrefen.flow.BackHandler
import com.syrefen.flow.FlowLifecycleOwner
import com.syrefen.flow.ViewLifecycle
import com.syrefen.view.createLinearLayoutManager
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.allenex.syrefen.ui.common.behaviour.AppBarStateListener
import com.allenex.syrefen.ui.common.behaviour.setBehaviourEnabled
import com.tomergoldst.tooltips.ToolTip
import com.tomergoldst.tooltips.ToolTipsManager
import res.ColorIds
import res.StringIds
import java.util.concurrent.TimeUnit

class SessionQuestionsView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : ConstraintLayout(context, attrs, defStyle), QuestionsView, ViewLifecycle,
    BackHandler, AppBarStateListener, LifecycleOwner {

    /**
     * Listens to app bar offsets and, once the bar reaches its fully collapsed offset, posts a
     * message to the main looper; handling that message unregisters this listener and runs
     * completion, so completion runs on a later main-loop pass rather than inside the offset
     * callback.
     */
    private class AppBarCompletionHandler(
        private val appBar: AppBarLayout,
        private val completion: () -> Unit,
    ) : Handler(Looper.getMainLooper()), AppBarLayout.OnOffsetChangedListener {

        companion object {
            private const val COMPLETION_MSG = 1
        }

        override fun handleMessage(msg: Message) {
            when (msg.what) {
                COMPLETION_MSG -> {
                    appBar.removeOnOffsetChangedListener(this)
                    completion()
                }
            }
        }

        override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
            // Fully collapsed means the offset is the negative scroll range, e.g. a range of 300
            // collapses at offset -300. The hasMessages check means repeated callbacks at -300
            // before the message is handled still produce only one completion.
            if (appBarLayout.totalScrollRange == -verticalOffset) {
                if (!hasMessages(COMPLETION_MSG)) {
                    sendEmptyMessage(COMPLETION_MSG)
                }
            }
        }
    }

    companion object {
        /**
         * 4000 ms before a shown tooltip is dismissed automatically.
         */
        private val AUTO_HIDE_DELAY_MS = TimeUnit.SECONDS.toMillis(4)
    }

    override val lifecycle: Lifecycle get() = lifecycleOwner.lifecycle

    private val lifecycleOwner = FlowLifecycleOwner()

    private val binding: SessionDetailsBinding

    private val tooltipManager: ToolTipsManager

    private val handler: Handler

    /**
     * Becomes true only after a completion from onStateChanged has run, and is reset each time
     * onStateChanged starts a new collapse.
     */
    private var appBarCollapsed = false

    /**
     * Must be set before attachment, because onAttachedToWindow and every click listener use it;
     * an unset lateinit throws on first access.
     */
    lateinit var presenter: QuestionsPresenter

    /**
     * Dismisses the anonymous tooltip whenever the content's bottom edge moves, for example when
     * the keyboard resizes the layout. It is registered only between onViewAppeared and
     * onViewDisappeared.
     */
    private val layoutChangeListener = View.OnLayoutChangeListener { _, _, _, _, bottom, _, _, _, oldBottom ->
        if (bottom != oldBottom) {
            tooltipManager.findAndDismiss(binding.image)
        }
    }

    private val adapter: SessionQuestionsAdapter

    init {
        val inflater = LayoutInflater.from(context)

        binding = SessionDetailsBinding.inflate(inflater, this)

        tooltipManager = ToolTipsManager()
        handler = Handler(Looper.getMainLooper())

        // -1 is MATCH_PARENT, so the view fills its parent in both dimensions.
        layoutParams = ConstraintLayout.LayoutParams(-1, -1)

        binding.refresh.setColorSchemeResources(ColorIds.refresh_indicator)
        binding.refresh.setPullPosition(SwipeLayout.PullPosition.BOTTOM)

        binding.list.setLayoutManager(createLinearLayoutManager(context).apply { recycleChildrenOnDetach = true })
        binding.list.addOnScrollListener(
            object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return

                    // The refresh gesture is allowed only while item 0 is completely visible, so
                    // pulling while scrolled elsewhere does not reload.
                    binding.refresh.setEnabled(layoutManager.findFirstCompletelyVisibleItemPosition() == 0)
                }
            }
        )

        binding.input.addTextChangedListener(
            object : TextWatcher {

                override fun afterTextChanged(text: Editable?) {
                    // The icon is selected only for text that is non-blank after trimming; "  "
                    // leaves it unselected.
                    binding.icon.setSelected(text.toString().trim().isNotEmpty())
                    tooltipManager.findAndDismiss(binding.image)
                }

                override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) = Unit

                override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) = Unit
            }
        )

        binding.icon.setOnClickListener {
            // Passes the raw, untrimmed input text to the presenter.
            presenter.setText(binding.input.text.toString())
        }

        binding.image.setOnClickListener {
            tooltipManager.findAndDismiss(binding.image)

            presenter.onSendClicked()
        }

        adapter = SessionQuestionsAdapter(
            likeAction = { id, like -> presenter.setQuestionLiked(id, like) },
            deleteAction = { id -> presenter.deleteQuestion(id) },
            attendeeAction = { attendee -> presenter.onAttendeeClicked(attendee) }
        )

        // When items are inserted at position 0, the list jumps there so the new first item is
        // visible; inserts at other positions leave the scroll position alone.
        adapter.registerAdapterDataObserver(
            object : RecyclerView.AdapterDataObserver() {
                override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                    if (positionStart == 0) {
                        binding.list.scrollToPosition(0)
                    }
                }
            }
        )

        binding.list.adapter = adapter

        // The retry action, the button and the refresh gesture all trigger the same presenter
        // reload.
        binding.loadingView.setRetryAction { presenter.loadQuestions() }

        binding.button.setOnClickListener {
            presenter.loadQuestions()
        }

        binding.refresh.setOnRefreshListener {
            presenter.loadQuestions()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // Paired with detachView in onDetachedFromWindow, so the presenter holds this view only
        // while it is attached to a window.
        presenter.attachView(this)
    }

    override fun confirmAction(onConfirm: () -> Unit) {
        // The positive button runs onConfirm; the negative button has no listener and only closes
        // the dialog.
        with(MaterialAlertDialogBuilder(context, 0)) {
            setMessage(StringIds.question_confirm_message)
            setPositiveButton(StringIds.question_confirm_positive) { _, _ -> onConfirm() }
            setNegativeButton(StringIds.question_confirm_negative, null)
            create().show()
        }
    }

    override fun hideProgress() {
        // Clearing the text fires afterTextChanged, which also deselects the icon and dismisses
        // the tooltip.
        binding.input.setText(null)
    }

    override fun onBackPressed(): Boolean {
        tooltipManager.findAndDismiss(binding.image)

        // Returning false leaves the back press unconsumed; the only effect here is dismissing the
        // tooltip.
        return false
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        presenter.detachView()
    }

    /**
     * Each call registers a new completion handler, which removes itself when it fires, then
     * collapses the bar and disables its scroll behaviour. The completion notifies the presenter
     * first and only then records the collapsed state.
     */
    override fun onStateChanged(appBar: AppBarLayout, animate: Boolean) {
        appBarCollapsed = false

        appBar.addOnOffsetChangedListener(AppBarCompletionHandler(appBar) { presenter.onReadyToShowQuestions().also { appBarCollapsed = true } })
        appBar.setExpanded(false, animate)

        appBar.setBehaviourEnabled(false)
    }

    override fun onViewAppeared() {
        presenter.onViewAppeared()

        binding.content.addOnLayoutChangeListener(layoutChangeListener)

        // If the collapse finished earlier, the offset listener is already gone and will not fire
        // again, so the presenter is notified directly.
        if (appBarCollapsed) {
            presenter.onReadyToShowQuestions()
        }
    }

    override fun onViewDestroyed() {
        // Drops pending tooltip auto-dismiss posts so none run after the view is destroyed.
        handler.removeCallbacksAndMessages(null)

        presenter.onViewDestroyed()
    }

    override fun onViewDisappeared() {
        binding.content.removeOnLayoutChangeListener(layoutChangeListener)

        presenter.onViewDisappeared()

        // API 30 and later hide the keyboard through the window insets controller; older versions
        // go through InputMethodManager with this view's window token.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            windowInsetsController?.hide(WindowInsets.Type.ime())
        } else {
            context.getSystemService<InputMethodManager>()
                ?.hideSoftInputFromWindow(windowToken, 0)
        }
    }

    override fun removeItem(index: Int) {
        Toast.makeText(context, index, Toast.LENGTH_LONG).show()
    }

    override fun confirmDelete(id: Long, onConfirm: () -> Unit) {
        with(MaterialAlertDialogBuilder(context, 0)) {
            setMessage(StringIds.question_delete_message)
            setPositiveButton(StringIds.question_delete_positive) { _, _ -> onConfirm() }
            setNegativeButton(StringIds.question_delete_negative, null)
            create().show()
        }
    }

    override fun setAnonymousButtonEnabled(enabled: Boolean) {
        // The image's selected state reflects whether anonymous mode is on.
        binding.image.setSelected(enabled)
    }

    override fun setAnonymousHintEnabled(enabled: Boolean) {
        binding.input.setHint(
            if (enabled) {
                StringIds.question_hint_anonymous
            } else {
                StringIds.question_hint
            }
        )
    }

    override fun setSendButtonEnabled(enabled: Boolean) {
        binding.icon.setEnabled(enabled)
    }

    /**
     * Cancelling first stops a running fade-in. The view is set to GONE in the end action, which
     * runs only when the fade to alpha 0 completes normally.
     */
    override fun showRetry() {
        binding.image.animate().cancel()
        binding.image.animate()
            .withEndAction {
                binding.image.setVisibility(View.GONE)
            }
            .alpha(0f)
    }

    override suspend fun awaitConfirmation() {
        // Starts the progress view and returns without suspending.
        binding.progress.start()
    }

    override suspend fun awaitScrollEnd() {
        // Finishes the progress view and returns without suspending.
        binding.progress.finish()
    }

    override fun clearInput() {
        binding.image.animate().cancel()
        // Mirrors showRetry: the image is made VISIBLE as the animation starts, then fades back to
        // alpha 1.
        binding.image.animate()
            .withStartAction {
                binding.image.setVisibility(View.VISIBLE)
            }
            .alpha(1f)
    }

    /**
     * Shows the anonymous-disabled tooltip on the image with the given background colour, then
     * posts its dismissal after AUTO_HIDE_DELAY_MS. The 4 dp offset is converted with system
     * display metrics, e.g. 8 px at density 2.0.
     */
    override fun scrollToPosition(color: Int) {
        tooltipManager.show(
            ToolTip
                .Builder(
                    context,
                    binding.image,
                    this,
                    context.resources.getString(StringIds.question_anonymous_disabled),
                    0
                )
                .setElevation(5f)
                // offset centers the tooltip arrow on the anonymous button
                .setOffsetX(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, Resources.getSystem().displayMetrics).toInt())
                .setBackgroundColor(color)
                .setAlign(ToolTip.ALIGN_RIGHT)
                .setGravity(0)
                .build()
        )
            .also {
                handler.postDelayed({ tooltipManager.dismiss(it, false) }, AUTO_HIDE_DELAY_MS)
            }
    }

    /**
     * Same tooltip setup and auto-dismiss as scrollToPosition, but with the anonymous-enabled
     * message.
     */
    override fun showCharCount(color: Int) {
        tooltipManager.show(
            ToolTip
                .Builder(
                    context,
                    binding.image,
                    this,
                    context.resources.getString(StringIds.question_anonymous_enabled),
                    0
                )
                .setElevation(5f)
                // offset centers the tooltip arrow on the anonymous button
                .setOffsetX(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, Resources.getSystem().displayMetrics).toInt())
                .setBackgroundColor(color)
                .setAlign(ToolTip.ALIGN_RIGHT)
                .setGravity(0)
                .build()
        )
            .also {
                handler.postDelayed({ tooltipManager.dismiss(it, false) }, AUTO_HIDE_DELAY_MS)
            }
    }

    override fun showEmpty() {
        binding.progress.dismiss()
    }

    override fun showMessage(message: CharSequence) {
        with(MaterialAlertDialogBuilder(context, 0)) {
            setMessage(message)
            setPositiveButton(StringIds.ok, null)
            create().show()
        }
    }

    override fun showProgress() {
        with(binding) {
            // Hides the keyboard by the same version split as onViewDisappeared.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                windowInsetsController?.hide(WindowInsets.Type.ime())
            } else {
                context.getSystemService<InputMethodManager>()
                    ?.hideSoftInputFromWindow(windowToken, 0)
            }
        }
    }

    override fun setState(state: QuestionsView.ViewState) {
        when (state) {
            is QuestionsView.ViewState.Empty -> {
                // Empty clears both loading indicators, stops and disables refresh, swaps the list
                // for the empty group and clears the adapter.
                binding.loadingView.hideError()
                binding.loadingView.hideProgress()

                binding.refresh.setRefreshing(false)
                binding.refresh.setEnabled(false)

                binding.list.setVisibility(View.GONE)
                binding.group.setVisibility(View.VISIBLE)

                adapter.submitList(emptyList())
            }
            is QuestionsView.ViewState.Error -> {
                // The error is shown in place of the list only when there are no items; when items
                // exist they stay visible and only the refresh indicator stops.
                binding.refresh.setRefreshing(false)
                binding.loadingView.hideProgress()

                if (adapter.itemCount == 0) {
                    binding.list.setVisibility(View.GONE)

                    binding.loadingView.showError(state.message)

                    binding.refresh.setEnabled(false)
                }
            }
            is QuestionsView.ViewState.Items -> {
                binding.loadingView.hideError()
                binding.loadingView.hideProgress()

                binding.refresh.setRefreshing(false)
                binding.refresh.setEnabled(true)

                binding.list.setVisibility(View.VISIBLE)
                binding.group.setVisibility(View.GONE)

                // The callback runs after the new list is committed, so scrolling to position 0
                // happens against the updated items.
                adapter.submitList(state.items) {
                    if (state.isScrollToBottom) {
                        binding.list.smoothScrollToPosition(0)
                    }
                }
            }
            is QuestionsView.ViewState.Progress -> {
                binding.loadingView.hideError()

                // Full-screen progress appears only when the list is empty and no pull-to-refresh
                // is running, so a user-started refresh does not show a second spinner. When items
                // exist, only the error is cleared.
                if (adapter.itemCount == 0) {
                    binding.list.setVisibility(View.GONE)
                    binding.group.setVisibility(View.GONE)

                    if (!binding.refresh.isRefreshing) {
                        binding.refresh.setEnabled(false)
                        binding.loadingView.showProgress()
                    }
                }
            }
        }
    }
}
