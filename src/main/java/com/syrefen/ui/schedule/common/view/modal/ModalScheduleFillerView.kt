/*
 * Shows a filler entry in the modal list as an optional icon and a title. The binding is made in
 * onFinishInflate, so setItem must follow it; setItem hides the icon when the lookup returns the
 * -1 fallback and passes the title through appendHairSpace from the common view package.
 */
package com.syrefen.ui.schedule.common.view.modal

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.icons.IconResolver
import app.schedule.ScheduleItem.ScheduleEntry.FillerEntry
import binding2.ModalScheduleFillerBinding
import com.syrefen.ui.schedule.common.view.SessionItemView
import com.syrefen.ui.schedule.common.view.appendHairSpace

internal class ModalScheduleFillerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr),
    SessionItemView<FillerEntry> {

    private lateinit var binding: ModalScheduleFillerBinding

    override fun onFinishInflate() {
        super.onFinishInflate()

        binding = ModalScheduleFillerBinding.bind(this)
    }

    override fun setItem(item: FillerEntry) {
        with(binding) {
            // -1 is both the fallback passed in and the "no icon" marker, so GONE removes the icon
            // from layout.
            val icon = IconResolver.getAltIconResId(item.icon, -1)

            if (icon != -1) {
                iconView.visibility = View.VISIBLE
                iconView.setImageResource(icon)
            } else {
                iconView.visibility = View.GONE
            }

            titleView.text = item.title.appendHairSpace()
        }
    }
}
