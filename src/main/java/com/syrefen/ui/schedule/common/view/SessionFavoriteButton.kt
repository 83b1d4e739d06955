/*
 * A checkbox that reports favorite toggles for one schedule entry. Setting item copies the entry's
 * isFavorite into the checked state. After that, user changes reach action with the entry and the
 * new state. The button is its own change listener, and the callback runs only while both item and
 * action are set.
 */
package com.syrefen.ui.schedule.common.view

import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.CompoundButton
import com.syrefen.view.expandParentTouchArea
import com.google.android.material.checkbox.MaterialCheckBox
import res.AttrIds
import app.schedule.ScheduleItem

class SessionFavoriteButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = AttrIds.checkboxStyle
) : MaterialCheckBox(context, attrs, defStyleAttr), CompoundButton.OnCheckedChangeListener {

    var item: ScheduleItem.ScheduleEntry? = null
        set(value) {
            field = value

            value?.also {
                // The listener is removed while isChecked is loaded from the entry, so a rebind
                // does not report a change the user never made. It is installed again only for a
                // non-null item.
                setOnCheckedChangeListener(null)
                isChecked = it.isFavorite
                setOnCheckedChangeListener(this)
            }
        }
    var action: ((ScheduleItem.ScheduleEntry, Boolean) -> Unit)? = null

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // 12 dp is converted to pixels with the system display metrics, for example 24 px at
        // density 2, and is applied each time the button attaches.
        expandParentTouchArea(
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, Resources.getSystem().displayMetrics).toInt()
        )
    }

    override fun onCheckedChanged(button: CompoundButton?, isChecked: Boolean) {
        val item = this.item ?: return
        val action = this.action ?: return

        action(item, isChecked)
    }
}
