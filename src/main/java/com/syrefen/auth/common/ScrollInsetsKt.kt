/*
 * Keeps auth forms usable when the keyboard opens by padding a view with insets and scrolling a
 * ScrollView to its end.
 */
package com.syrefen.auth.common

import android.view.View
import android.widget.ScrollView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.doOnPreDraw
import androidx.core.view.get

// Pads this view by the system bar and keyboard insets, then keeps the scroll content's bottom in view.
fun View.applyWindowInsets(scrollView: ScrollView)
{
    // Runs on each insets dispatch, including keyboard show and hide; returning the insets
    // unconsumed lets child views still see them.
    ViewCompat.setOnApplyWindowInsetsListener(this) { _, windowInsets ->
        val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.ime())

        // Left and right padding are kept; only top and bottom follow the insets.
        setPadding(paddingLeft, insets.top, paddingRight, insets.bottom)

        // Waits for the next pre-draw so layout reflects the new padding before measuring the
        // scroll position.
        scrollView.doOnPreDraw { keepBottomVisible(scrollView) }

        windowInsets
    }
}

private fun keepBottomVisible(view: ScrollView)
{
    // With no child, viewBottom equals height and the scroll target is zero.
    var viewBottom = view.height

    if (view.childCount > 0)
    {
        val lp = view[view.childCount - 1]

        viewBottom = lp.bottom + view.paddingBottom
    }

    // Largest scroll offset that still shows the content end.
    val scrollEdge = viewBottom - view.height

    val scrollY = view.scrollY

    val hiddenBottom = scrollY + view.height

    // Aligns the content end with the visible bottom, in either direction. E.g. height 800, last
    // child bottom 1200, paddingBottom 100: viewBottom 1300; at scrollY 200, hiddenBottom is 1000,
    // so delta 300 moves scrollY to 500, the scroll edge.
    if (scrollEdge < scrollY || viewBottom > hiddenBottom)
    {
        val scrollDelta = viewBottom - hiddenBottom

        if (scrollDelta != 0)
        {
            if (view.isSmoothScrollingEnabled)
            {
                view.smoothScrollBy(0, scrollDelta)
            }
            else
            {
                view.scrollBy(0, scrollDelta)
            }
        }
    }
}
