/*
 * Builds a LinearLayoutManager whose default item layout params fill the parent's width and wrap
 * content height, whatever orientation is chosen.
 */
package com.syrefen.view

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

fun createLinearLayoutManager(
    context: Context,
    orientation: Int = RecyclerView.VERTICAL,
    reverseLayout: Boolean = false
): LinearLayoutManager {
    return object : LinearLayoutManager(context, orientation, reverseLayout) {
        /**
         * Applied to children added without their own RecyclerView layout params.
         */
        override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
            return RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
    }
}
