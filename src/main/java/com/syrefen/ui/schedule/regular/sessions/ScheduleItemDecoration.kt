/*
 * Adds horizontal insets around every schedule row except filler views.
 */
package com.syrefen.ui.schedule.regular.sessions

import android.content.Context
import android.content.res.Resources
import android.graphics.Rect
import android.util.TypedValue
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.syrefen.ui.schedule.common.view.regular.RegularScheduleFillerView
import d2.Dimen

internal class ScheduleItemDecoration(context: Context) : RecyclerView.ItemDecoration() {

    private val left: Int = context.resources.getDimensionPixelOffset(Dimen.schedule_item_offset_start)
    /**
     * The right inset is 10dp converted with the system display metrics and truncated, so a
     * density of 2.5 gives 25 px; the left inset comes from a dimension resource.
     */
    private val right: Int = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        10f,
        Resources.getSystem().displayMetrics
    ).toInt()

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        // Filler views get no insets here, so they span the full width.
        if (view !is RegularScheduleFillerView) {
            outRect.set(left, 0, right, 0)
        }
    }
}
