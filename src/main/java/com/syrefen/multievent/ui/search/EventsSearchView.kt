/*
 * Android view for searching events, with an input field, clear icon and progress, a result list,
 * an empty message, a no-connection banner above the list, and an overlay animation. User actions
 * go to the presenter: typing, the clear icon, a banner tap that re-sends the query, and list
 * clicks. The presenter then drives the display back through the SearchScreen methods. The
 * presenter must be set before the view appears. onViewAppeared raises the keyboard before the
 * next draw and attaches the presenter, and onViewDisappeared detaches it, cancels the scope and
 * hides the keyboard. animateScrollItem computes the banner's shrink-and-fade for both the scroll
 * listener and showNoConnection.
 */
package com.syrefen.multievent.ui.search

import app.flow.services.navigationService
import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.TransitionDrawable
import android.os.Build
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.getSystemService
import androidx.core.view.OneShotPreDrawListener
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.syrefen.createIoScope
import com.syrefen.flow.ViewLifecycle
import com.syrefen.multievent.ui.list.EventItemModule
import com.syrefen.multievent.ui.list.EventItem
import com.syrefen.view.createLinearLayoutManager
import com.syrefen.view.expandTouchArea
import com.syrefen.view.hideWithScale
import com.syrefen.view.showWithCallback
import com.minyushov.adapter.AdapterItem
import com.minyushov.adapter.ItemAdapter
import com.minyushov.adapter.createAdapter
import ui.bindings.SearchListBinding
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import com.syrefen.view.textFlow

internal class EventsSearchView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), SearchScreen, ViewLifecycle {

    /**
     * The two-argument inflate adds the layout's views with this view as their parent.
     */
    private val binding = SearchListBinding.inflate(LayoutInflater.from(context), this)
    /**
     * Coroutine scope tied to this view; it is created once and never recreated, so after
     * onViewDisappeared cancels it, it cannot run new work.
     */
    private val scope = createIoScope()
    private val adapter = ItemAdapter<AdapterItem>()
    /**
     * The content view's background must be a TransitionDrawable or this cast throws while the
     * view is being constructed; highlight and unhighlight switch between its layers.
     */
    private val inputBackground: EventsSearchInputBackground =
        EventsSearchInputBackground(binding.content.background as TransitionDrawable)

    /**
     * Must be assigned before the view appears or receives any input, since click, text and list
     * callbacks all call it and reading it unset throws.
     */
    lateinit var presenter: SearchPresenter

    init {
        with(binding) {
            // Enlarges the tap area of the back button and clear icon by 24dp converted with the
            // system display density, e.g. 48px at density 2.0; toInt drops any fraction.
            expandTouchArea(
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24f, Resources.getSystem().displayMetrics).toInt(),
                *arrayOf<View>(backButton, icon)
            )
            backButton.setOnClickListener(BackClickListener(context))
            icon.setOnClickListener { presenter.onClearClicked() }
            // Setting the same text again still runs the TextWatcher below, so tapping the banner
            // re-sends the current query to the presenter, and setTextKeepState keeps the cursor
            // position.
            hintText.setOnClickListener { searchField.setTextKeepState(searchField.text.toString()) }

            list.addItemDecoration(SearchItemDecoration())

            list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    // Nothing to do.
                }

                // Each scroll step recomputes the banner's size and fade from the list's current
                // scroll offset.
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    animateScrollItem(recyclerView, hintText, true)
                }
            })
            list.layoutManager = createLinearLayoutManager(context)
            // Item clicks are forwarded to the presenter; the position argument is ignored.
            list.adapter = createAdapter(
                adapter,
                EventItemModule { eventItem: EventItem, _: Int -> presenter.onEventClicked(eventItem) }
            )

            searchField.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    // Nothing to do.
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // Every edit, including setText from clearInput or the banner tap, reports the
                    // full current text; a null sequence becomes an empty query.
                    presenter.onQueryChanged(s?.toString().orEmpty())
                }

                override fun afterTextChanged(s: Editable?) {
                    // Nothing to do.
                }
            })

            // Done on the keyboard is handled by EditorActionListener, which closes the keyboard.
            searchField.setOnEditorActionListener(EditorActionListener(EditorInfo.IME_ACTION_DONE, this@EventsSearchView))

            ViewCompat.setOnApplyWindowInsetsListener(this@EventsSearchView) { v: View, insets: WindowInsetsCompat ->
                val safeBars = insets.getInsets(WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.ime())
                // The top inset moves the whole view below the status bar, while the bottom inset
                // pads only the content container, keeping it above the keyboard or navigation
                // bar; all other paddings keep their current values.
                v.setPadding(paddingLeft, safeBars.top, paddingRight, paddingBottom)
                content.setPadding(content.paddingLeft, content.paddingTop, content.paddingRight, safeBars.bottom)
                // Insets are returned unconsumed so child views still receive them.
                insets
            }
        }
    }

    override fun onViewAppeared() {
        binding.searchField.apply {
            // Runs once just before the next draw, when the field is laid out and attached, to
            // focus it and raise the keyboard.
            OneShotPreDrawListener.add(this, ShowKeyboardRunnable(this, this))
        }

        presenter.attachView(this)
    }

    override fun onViewDisappeared() {
        presenter.detachView()
        // Cancelling the context's job ends every coroutine in the scope.
        scope.coroutineContext.cancel()

        // API 30 and newer hide the keyboard through the window insets controller; older versions
        // use InputMethodManager with this view's window token.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            windowInsetsController?.hide(android.view.WindowInsets.Type.ime())
        } else {
            context.getSystemService<InputMethodManager>()
                ?.hideSoftInputFromWindow(windowToken, 0)
        }
    }

    override fun clearInput() {
        // setText goes through the TextWatcher, so the presenter also receives an empty query.
        binding.searchField.setText("")
        binding.icon.isInvisible = true
    }

    override fun showEvents(events: List<EventItem>) {
        // Scrolling to the top and showing the list run in the callback, after the adapter has
        // applied the new items.
        adapter.setItems(events) {
            binding.list.scrollToPosition(0)
            binding.list.isVisible = true
        }
    }

    override fun textChanges(): Flow<CharSequence> {
        return binding.searchField.textFlow()
    }

    override fun hideEvents() {
        binding.list.isGone = true
    }

    override fun showClearButton() {
        // The clear icon appears only while progress is INVISIBLE, the state hideProgress leaves;
        // while progress is visible or GONE the call does nothing.
        if (binding.progress.visibility == View.INVISIBLE) {
            binding.icon.isVisible = true
        }
    }

    override fun hideClearButton() {
        binding.icon.isInvisible = true
    }

    override fun showProgress() {
        binding.progress.isVisible = true
    }

    override fun hideProgress() {
        binding.progress.isInvisible = true
    }

    override fun showEmpty(description: CharSequence) {
        with(binding) {
            emptyText.text = description
            emptyText.isVisible = true
        }
    }

    override fun hideEmpty() {
        binding.emptyText.isGone = true
        // Resets the list's top padding to 0, undoing the banner-height padding set by
        // showNoConnection.
        binding.list.setPadding(binding.list.paddingLeft, 0, binding.list.paddingRight, binding.list.paddingBottom)
    }

    override fun showNoConnection() {
        with(binding) {
            hintText.isVisible = true
            // Top padding equal to the banner's current height keeps the first item below the
            // banner; a banner not yet laid out reports height 0.
            list.setPadding(
                list.paddingLeft,
                hintText.height, list.paddingRight, list.paddingBottom
            )
            // Passing false restores the banner to full size unless it was fully faded, in which
            // case its size follows the current scroll offset.
            animateScrollItem(list, hintText, false)
        }
    }

    override fun hideNoConnection() {
        binding.hintText.isGone = true
    }

    override fun hideSearchFoundView() {
        inputBackground.unhighlight()
        with(binding) {
            // Any running overlay animation is cancelled before hiding so it cannot keep changing
            // the overlay, and alpha is reset to 1 for the next showing.
            overlay.animate().cancel()
            overlay.isGone = true
            overlay.alpha = 1f
        }
    }

    override fun showEventUnlockedView(completion: () -> Unit) {
        inputBackground.highlight()

        // The overlay starts appearing after 50ms and takes 100ms, then after a further 250ms
        // hides with a 250ms scale. Completion runs as that end action, about 650ms after the
        // call.
        binding.overlay.showWithCallback(duration = 100, startDelay = 50) {
            binding.overlay.hideWithScale(duration = 250, startDelay = 250, endAction = completion)
        }
    }

    // Shrinks and fades the banner above the list as the list scrolls away from the top.
    private fun animateScrollItem(list: RecyclerView, hintText: TextView, isScroll: Boolean) {
        if (hintText.isVisible) {
            val height = hintText.height.toFloat()
            // progress is the share of the banner height not yet scrolled past: height 100 and
            // offset 40 give 0.6. A non-scroll call uses 1 unless the banner is fully faded.
            val progress = if (isScroll || hintText.alpha == 0f) {
                (height - list.computeVerticalScrollOffset()) / height
            } else {
                1f
            }
            if (progress > 0f) {
                hintText.scaleX = progress
                hintText.scaleY = progress
                hintText.alpha = progress
                // Scaling shrinks around the centre, so moving up by half the lost height keeps
                // the top edge fixed: progress 0.6 with height 100 gives translationY -20.
                hintText.translationY = height * (progress - 1f) / 2f
            } else {
                // Once scrolled past the banner height, only alpha is cleared; scale and
                // translation keep their last values.
                hintText.alpha = 0f
            }
        }
    }

    override fun onViewDestroyed() {
        super.onViewDestroyed()
    }

    override fun onViewWillDisappear() {
        super.onViewWillDisappear()
    }

    private class ShowKeyboardRunnable internal constructor(private val anchor: View, private val input: View) : Runnable {
        override fun run() {
            // Focus is taken first, and the show request is posted to run after this pass so it
            // targets the now focused field.
            input.requestFocus()
            input.post(object : Runnable {
                override fun run() {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        input.windowInsetsController?.show(android.view.WindowInsets.Type.ime())
                    } else {
                        input.context.getSystemService<InputMethodManager>()
                            ?.showSoftInput(input, 0)
                    }
                }
            })
        }
    }

    @Suppress("DEPRECATION")
    private class BackClickListener internal constructor(private val context: Context) : View.OnClickListener {
        override fun onClick(v: View) {
            // Back clicks are delegated to the navigation service obtained from the context.
            context.navigationService().onBackPressed()
        }

    }

    private class EditorActionListener internal constructor(private val expectedAction: Int, private val searchView: EventsSearchView) : TextView.OnEditorActionListener {
        override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
            // Returning true only for the expected action consumes it; any other action id returns
            // false and keeps its default handling.
            val handled = expectedAction == actionId
            if (handled) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    searchView.windowInsetsController?.hide(android.view.WindowInsets.Type.ime())
                } else {
                    searchView.context.getSystemService<InputMethodManager>()
                        ?.hideSoftInputFromWindow(searchView.windowToken, 0)
                }
            }
            return handled
        }
    }
}
