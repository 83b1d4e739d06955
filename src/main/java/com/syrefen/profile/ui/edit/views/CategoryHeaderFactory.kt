/*
 * Builds category header views: a full-width 82dp row showing a group's title with its icon drawn
 * above the text. loadScaledDrawable prepares a 24dp icon with its bounds already set, which is
 * the form setCompoundDrawables needs.
 */
package com.syrefen.profile.ui.edit.views

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.content.res.AppCompatResources
import com.syrefen.profile.ui.edit.ProfileFieldGroup
import ui.profile.TextItemBinding

fun createCategoryView(context: Context, group: ProfileFieldGroup): View =
        inflateCategoryView(
                context,
                group.title,
                group.icon
        )

fun inflateCategoryView(
        context: Context,
        title: CharSequence,
        icon: Drawable
): View {
    val binding = TextItemBinding.inflate(LayoutInflater.from(context))
    binding.textView.text = title
    // setCompoundDrawables draws with the drawable's own bounds, so the icon must have bounds set
    // beforehand, as loadScaledDrawable does.
    binding.textView.setCompoundDrawables(null, icon, null, null)

    val contentView: FrameLayout = binding.root

    // 82dp is converted with system display metrics, e.g. 164px at density 2.0, then truncated by
    // toInt.
    val defaultHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 82f, Resources.getSystem().displayMetrics).toInt()

    contentView.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            defaultHeight
    )

    return contentView
}

fun loadScaledDrawable(context: Context, id: Int): Drawable {
    // A missing resource fails at once instead of returning a null icon.
    val icon = AppCompatResources.getDrawable(context, id) ?: throw IllegalArgumentException("Unable to find drawable resource")
    val defaultIconSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24f, Resources.getSystem().displayMetrics).toInt()

    icon.setBounds(0, 0, defaultIconSize, defaultIconSize)

    return icon
}
