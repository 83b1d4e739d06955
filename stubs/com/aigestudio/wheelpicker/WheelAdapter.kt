// Stand-in, with WheelPicker.kt, for the WheelPicker library: binds typed entries to a
// WheelPicker, keeps the selection and reports it. Written from the app's callers.
package com.aigestudio.wheelpicker

import android.graphics.Bitmap

/** One entry of a wheel: the value, shown by its toString(), and an optional icon. */
class WheelItem<T>(val value: T, val icon: Bitmap? = null) {
    override fun toString(): String = value.toString()
}

class WheelAdapter<T> {

    /** Hears the entry the user selects. */
    fun interface OnItemSelectedListener<T> {
        fun onItemSelected(item: T)
    }

    private var picker: WheelPicker? = null
    private var items: List<WheelItem<T>> = emptyList()
    private var listener: OnItemSelectedListener<T>? = null

    fun attach(picker: WheelPicker) {
        this.picker = picker
        picker.setOnItemSelectedListener { _, _, position ->
            items.getOrNull(position)?.let { listener?.onItemSelected(it.value) }
        }
        show(-1)
    }

    fun setOnItemSelectedListener(listener: OnItemSelectedListener<T>?) {
        this.listener = listener
    }

    /** The selected entry, or null while the wheel is empty. */
    fun getSelectedItem(): WheelItem<T>? = picker?.currentItemPosition?.let { items.getOrNull(it) }

    /** Shows the items with selectedIndex selected (the first one when it is out of range). */
    fun setItems(items: List<WheelItem<T>>, selectedIndex: Int) = setItems(items, selectedIndex, false)

    /** As setItems(items, selectedIndex); with notify the listener hears of the selection. */
    fun setItems(items: List<WheelItem<T>>, selectedIndex: Int, notify: Boolean) {
        this.items = items
        show(selectedIndex)
        if (notify) getSelectedItem()?.let { listener?.onItemSelected(it.value) }
    }

    private fun show(selectedIndex: Int) {
        val picker = picker ?: return
        picker.icons = items.map { it.icon }
        picker.setData(items)
        picker.setSelectedItemPosition(if (selectedIndex in items.indices) selectedIndex else 0)
    }
}
