/*
 * Renders the schedule search screen and passes its user input on to a SearchSchedulePresenter2.
 * It inflates the search layout into itself and routes the input's back press and the result
 * list's callbacks to the presenter. onViewAppeared attaches this view to the presenter and
 * onViewDisappeared detaches it. Typed text leaves through queryChanges. Results return through
 * showSchedule, which replaces the adapter's items and rebuilds the list decorations. The
 * no-results and hint states share one placeholder view.
 */
package com.syrefen.ui.schedule.search

import android.content.Context
import android.content.res.Resources
import android.os.Build
import android.os.Parcelable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.WindowInsets
import android.view.inputmethod.InputMethodManager
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.doOnNextLayout
import androidx.core.view.isVisible
import app.recycler.clearDecorations
import app.schedule.SectionedItems
import binding2.SearchListBinding
import com.syrefen.flow.ScreenNamed
import com.syrefen.flow.ViewLifecycle
import com.syrefen.recyclerview.SectionItemDecoration
import com.syrefen.ui.schedule.common.view.createAdapter
import com.syrefen.ui.schedule.common.view.modal.ModalScheduleAdvImageAdapter
import com.syrefen.ui.schedule.common.view.modal.ModalScheduleAdvTextAdapter
import com.syrefen.ui.schedule.common.view.modal.ModalScheduleFillerAdapter
import com.syrefen.ui.schedule.common.view.modal.ModalScheduleReportAdapter
import com.syrefen.ui.schedule.common.view.modal.ModalScheduleSpacerAdapter
import com.syrefen.ui.schedule.modal.createDivider
import com.syrefen.ui.widget.SpacingItemDecoration
import com.syrefen.view.applySystemBarsPadding
import com.syrefen.view.createLinearLayoutManager
import com.minyushov.adapter.ItemAdapter
import com.minyushov.adapter.AdapterItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import resources.StringIds

class SearchScheduleView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr),
    SearchScheduleViewContract,
    ViewLifecycle,
    ScreenNamed {

    /**
     * Inflates the layout with this view as its parent, so the binding's views sit inside this
     * ConstraintLayout.
     */
    private val binding: SearchListBinding = SearchListBinding.inflate(LayoutInflater.from(context), this)

    /**
     * Holds the displayed result items; it is handed to createAdapter in init, and showSchedule
     * replaces its contents.
     */
    private val adapter = ItemAdapter<AdapterItem>()

    override val screenName: String = "Schedule modal: Search"

    /**
     * Every callback wired in init reads this lazily, so it must be assigned before any input,
     * click or lifecycle callback runs, or the lateinit access throws.
     */
    lateinit var presenter: SearchSchedulePresenter2

    init {
        applySystemBarsPadding()

        binding.searchInput.doOnBackPressed { presenter.onBackPressed() }

        with(binding.resultsList) {
            layoutManager = createLinearLayoutManager(context)
            // Bookmark toggles go to onSessionToggled, report items open a session, and both ad
            // item kinds open a group; the spacer and filler adapters register no clicks.
            adapter = createAdapter(
                this,
                this@SearchScheduleView.adapter,
                { item, liked -> presenter.onSessionToggled(item, liked) },
                ModalScheduleReportAdapter { item, _ -> presenter.onSessionClicked(item) },
                ModalScheduleAdvTextAdapter { item, _ -> presenter.onGroupClicked(item) },
                ModalScheduleAdvImageAdapter { item, _ -> presenter.onGroupClicked(item) },
                ModalScheduleSpacerAdapter(),
                ModalScheduleFillerAdapter(),
            )
        }
    }

    override fun showSchedule(schedule: SectionedItems) {
        // The block clears the old decorations before adding new ones, so repeated calls do not
        // stack spacing and section dividers.
        adapter.setItems(schedule.items) {
            binding.resultsList.clearDecorations()

            // Converts 8dp to pixels with the system display metrics; at density 2.0 that is 16f,
            // truncated to 16 by toInt.
            val spacing = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                8f,
                Resources.getSystem().displayMetrics
            ).toInt()

            binding.resultsList.addItemDecoration(
                SpacingItemDecoration(
                    left = spacing,
                    right = spacing
                )
            )

            binding.resultsList.addItemDecoration(
                SectionItemDecoration(context, schedule.headers, createDivider(context))
            )
        }
    }

    override fun showNoResults() {
        // Shares the placeholder with showSearchHint and only swaps its text; hideSearchHint hides
        // it again.
        with(binding.placeholderView) {
            isVisible = true
            setDescription(StringIds.searchNoResults)
        }
    }

    override fun onRestoreInstanceState(state: Parcelable) {
        super.onRestoreInstanceState(state)

        // Brings the keyboard back once the restored layout has been laid out.
        doOnNextLayout {
            // Restoring state while this view is hidden does not raise the keyboard.
            if (isVisible) {
                binding.searchInput.showKeyboard()
            }
        }
    }

    override fun onViewAppeared() {
        presenter.attachView(this)

        // The keyboard is raised on each appearance, after the presenter is attached.
        binding.searchInput.showKeyboard()
    }

    override fun onViewDisappeared() {
        presenter.detachView()

        // Detaches the presenter before dismissing the keyboard on the way out.
        hideKeyboard()
    }

    override fun showSearchHint() {
        with(binding.placeholderView) {
            isVisible = true
            setDescription(StringIds.searchHint)
        }
    }

    override fun hideSearchHint() {
        binding.placeholderView.isVisible = false
    }

    /**
     * Consecutive equal emissions are dropped, so "ab", "ab", "abc" reaches collectors as "ab",
     * "abc".
     */
    override fun queryChanges(): Flow<CharSequence> = binding.searchInput.input.distinctUntilChanged()

    override fun hideKeyboard() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // From API 30 the insets controller hides the IME; it is null while the view is
            // detached, and then nothing happens.
            windowInsetsController?.hide(WindowInsets.Type.ime())
        } else {
            // Older versions ask InputMethodManager to hide input for this view's window token;
            // the safe call skips a missing service.
            ContextCompat.getSystemService(context, InputMethodManager::class.java)
                ?.hideSoftInputFromWindow(windowToken, 0)
        }
    }
}
