/*
 * Slides a title view vertically as an app bar scrolls, and pins it at zero once the bar is fully
 * collapsed.
 */
package com.allenex.syrefen.ui.common.behaviour

import android.view.View
import androidx.appcompat.widget.Toolbar
import com.google.android.material.appbar.AppBarLayout
import kotlin.math.abs

class ToolbarTitleOffsetListener(
    private val toolbar: Toolbar,
    private val titleView: View,
    private val dependency: View
) :
    AppBarLayout.OnOffsetChangedListener {
    override fun onOffsetChanged(appBarLayout: AppBarLayout, offset: Int) {
        if (abs(offset) >= appBarLayout.totalScrollRange) {
            titleView.translationY = 0f
        } else {
            // For example, top 100, title 20, toolbar 56 and offset -50 give 100 + 10 + 28 - 50 =
            // 88. A negative result resets a positive translation to zero.
            val translationY = dependency.top + titleView.height / 2f + toolbar.height / 2f + offset
            if (translationY >= 0) {
                titleView.translationY = translationY
            } else if (titleView.translationY > 0) {
                titleView.translationY = 0f
            }
        }
    }
}
