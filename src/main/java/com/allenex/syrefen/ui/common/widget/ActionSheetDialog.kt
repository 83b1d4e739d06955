/*
 * Shows a bottom-sheet dialog with one tappable text row per item collected by its Builder. The
 * Builder gathers rows through addItem and an optional dismiss listener, and show then builds the
 * dialog from that list, attaches the listener and displays it. When the dialog is created, each
 * item becomes a TextView row with its own text, color, start icon and icon tint. Tapping a row
 * runs that item's action and then closes the sheet.
 */
package com.allenex.syrefen.ui.common.widget

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat
import com.google.android.material.bottomsheet.BottomSheetDialog
import databinding.ActionSheetBinding
import res.Colors
import res.Layouts

class ActionSheetDialog private constructor(context: Context, private val items: List<Item>) :
    BottomSheetDialog(context) {

    /**
     * Inflated when the dialog is constructed, and set as the content view in onCreate.
     */
    private val binding = ActionSheetBinding.inflate(layoutInflater)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(binding.root)
        // Rows appear in the container in the order addItem was called.
        items.forEach { item ->
            val itemView = layoutInflater.inflate(Layouts.actionSheetItem, binding.container, false) as TextView
            // A title of 0, the addItem default, leaves the row's text as the layout defines it.
            if (item.title != 0) itemView.setText(item.title)
            itemView.setTextColor(ContextCompat.getColor(context, item.textColor))
            itemView.setOnClickListener(object : View.OnClickListener {
                public override fun onClick(v: View) {
                    // The action runs before dismiss, so any dismiss listener fires after the
                    // action has finished.
                    item.action()
                    dismiss()
                }
            })
            // An icon of 0 leaves the row without a start drawable.
            TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(itemView, item.icon, 0, 0, 0)
            // An iconTint id that does not resolve to a color state list throws here and aborts
            // onCreate.
            TextViewCompat.setCompoundDrawableTintList(
                itemView,
                ContextCompat.getColorStateList(context, item.iconTint)
                    ?: throw NoSuchElementException("ColorStateList for id = ${item.iconTint} not found")
            )
            binding.container.addView(itemView)
        }
    }

    class Builder {
        private val items = mutableListOf<Item>()

        private var onDismissListener: DialogInterface.OnDismissListener? = null

        fun setOnDismissListener(listener: DialogInterface.OnDismissListener?) {
            onDismissListener = listener
        }

        /**
         * Each call builds a new dialog from the builder's current items, so one builder can show
         * several sheets.
         */
        fun show(context: Context): Dialog {
            val dialog = ActionSheetDialog(context, items)
            dialog.setOnDismissListener(onDismissListener)
            dialog.show()
            return dialog
        }

        fun addItem(
            @StringRes title: Int = 0,
            @DrawableRes icon: Int = 0,
            @ColorRes textColor: Int = Colors.actionSheetText,
            @ColorRes iconTint: Int = Colors.actionSheetIcon,
            action: () -> Unit
        ) {
            items += Item(title, icon, textColor, iconTint, action)
        }
    }

    private data class Item(
        @StringRes
        val title: Int,

        @DrawableRes
        val icon: Int,

        @ColorRes
        val textColor: Int,

        @ColorRes
        val iconTint: Int,

        val action: () -> Unit
    )
}
