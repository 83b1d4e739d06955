/*
 * Shows a filler entry as an optional icon above or beside a caption. setItem needs the binding
 * created in onFinishInflate, hides the image when the icon lookup returns the -1 fallback, and
 * pads the caption through the local hair space helper.
 */
package com.syrefen.ui.schedule.common.view.endless

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.icons.IconResolver
import app.schedule.ScheduleItem.ScheduleEntry.FillerEntry
import binding2.FillerItemBinding
import com.syrefen.ui.schedule.common.view.SessionItemView

internal class EndlessScheduleFillerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr),
    SessionItemView<FillerEntry> {

    private lateinit var binding: FillerItemBinding

    // Appends a hair space to non-empty text
    private fun CharSequence.withHairSpace(): CharSequence =
        if (isEmpty()) this else "$this\u200a"

    override fun onFinishInflate() {
        super.onFinishInflate()

        binding = FillerItemBinding.bind(this)
    }

    override fun setItem(item: FillerEntry) {
        with(binding) {
            val icon = IconResolver.getAltIconResId(item.icon, -1)

            if (icon != -1) {
                image.visibility = View.VISIBLE
                image.setImageResource(icon)
            } else {
                image.visibility = View.GONE
            }

            caption.text = item.title.withHairSpace()
        }
    }
}
