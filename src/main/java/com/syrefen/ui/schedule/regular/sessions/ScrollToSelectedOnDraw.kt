package com.syrefen.ui.schedule.regular.sessions

import android.view.ViewTreeObserver
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.minyushov.adapter.AdapterItem
import com.minyushov.adapter.ModularAdapter


/**
 * Scrolls the horizontal dates list to the selected item once the list has laid out its
 * children. On the first draw it may play the entrance animation instead of scrolling.
 */
class ScrollToSelectedOnDraw(
    private val recyclerView: RecyclerView,
    private val dataSource: ModularAdapter.DataSource<AdapterItem>,
    private val scrollOnFirstDraw: Boolean
) : () -> Unit {

    /**
     * Cleared after the first qualifying draw, so snapping to the start is tried at most once.
     */
    private var pendingScroll = true

    override fun invoke() {
        // Set a listener to postpone the scrolling until the list is fully drawn.
        registerPreDrawListener()
    }

    fun registerPreDrawListener() {
        // Not removed on its own, so each invoke adds another listener that stays until a child
        // with a height appears.
        recyclerView.viewTreeObserver.addOnPreDrawListener(
            object : ViewTreeObserver.OnPreDrawListener {

                override fun onPreDraw(): Boolean {
                    if (recyclerView.childCount > 0) {
                        // Children without a height are not laid out yet; their positions would
                        // give wrong centers and scroll offsets.
                        if (recyclerView.getChildAt(0).height > 0) {
                            recyclerView
                                .viewTreeObserver
                                .removeOnPreDrawListener(this)
                            val width = recyclerView.width
                            val layoutManager = recyclerView.layoutManager
                            if (layoutManager is LinearLayoutManager) {
                                if (pendingScroll && recyclerView.childCount != 0) {
                                    pendingScroll = false

                                    // On the first draw, snapping to the start replaces the scroll.
                                    if (scrollOnFirstDraw && snapToStart(layoutManager, width)) {
                                        // Returning true lets this frame draw; the entrance
                                        // animation then stands in for the scroll.
                                        return true
                                    }
                                }

                                // Runs on the first draw when no snap happened, and on every later
                                // qualifying draw.
                                scrollToSelected(layoutManager, width)
                            }
                        }
                    }

                    return true
                }
            }
        )
    }

    private fun scrollToSelected(layoutManager: LinearLayoutManager, width: Int) {
        // A leftover offset from the entrance animation would put the scroll target in the wrong
        // place, so it is reset first.
        if (recyclerView.translationX != 0f) {
            recyclerView.translationX = 0f
        }

        val selectedPosition = dataSource.items.indexOfFirst { item -> item is Selectable && item.isSelected }
        // With no selected date there is nothing to scroll to and the list stays where it is.
        if (selectedPosition != -1) {
            val context = recyclerView.context
            val calculateSpeedPerPixel = CenteringSmoothScroller(
                context,
                width,
                recyclerView.computeHorizontalScrollRange(),
                recyclerView.computeHorizontalScrollOffset()
            )
            calculateSpeedPerPixel.targetPosition = selectedPosition
            layoutManager.startSmoothScroll(calculateSpeedPerPixel)
        }
    }

    /**
     * Plays the entrance animation instead of scrolling when the selected child lies in the left
     * half of the list, the list cannot scroll further left and its content fills the width.
     */
    private fun snapToStart(layoutManager: LinearLayoutManager, width: Int): Boolean {
        val children = layoutManager.childCount
        for (index in 0 until children) {
            val view = layoutManager.getChildAt(index) ?: continue
            // The child's center must lie left of the list's center, e.g. 100 against 540 for a
            // list 1080px wide.
            if (view.isSelected &&
                (view.left + view.right) / 2 < width / 2 &&
                !recyclerView.canScrollHorizontally(-1) &&
                recyclerView.computeHorizontalScrollExtent() >= width) {
                recyclerView.playEntranceAnimation()
                return true
            }
        }
        return false
    }
}
