/*
 * Shows an empty-state placeholder with a title, a description and an icon. These are filled from
 * XML attributes at construction, and afterwards from setters or the TextAware and TintAware
 * interfaces. The title is set to GONE when its resource is zero, while the description and icon
 * are only overwritten when they are given. One tint colors the icon and both texts, each at its
 * own fixed alpha.
 */
package com.allenex.syrefen.ui.common.view

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.ImageViewCompat
import widget.TextAware
import widget.TintAware
import resources.Styleable
import ui.attendee.PlaceholderViewBinding

class PlaceholderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), TintAware, TextAware {

    data class Model(
        val title: Int = 0,
        val description: Int = 0,
        val icon: Int = 0,
        val background: Int = 0,
        val tint: Int = 0
    )

    private val binding = PlaceholderViewBinding.inflate(LayoutInflater.from(context), this)

    init {
        context.obtainStyledAttributes(attrs, Styleable.PlaceholderView, defStyleAttr, 0).run {
            val titleRes = getResourceId(Styleable.PlaceholderViewTitle, 0)

            if (titleRes != 0) {
                with(binding.titleView) {
                    visibility = View.VISIBLE
                    setText(titleRes)
                }
            } else {
                binding.titleView.visibility = View.GONE
            }

            // Unlike the title, a missing description does not hide the subtitle, which keeps its
            // inflated text.
            val descriptionRes = getResourceId(Styleable.PlaceholderViewDescription, 0)

            if (descriptionRes != 0) {
                binding.subtitleView.setText(descriptionRes)
            }

            val iconRes = getResourceId(Styleable.PlaceholderViewIcon, 0)

            if (iconRes != 0) {
                binding.imageView.setImageResource(iconRes)
            }

            // With no tint attribute, setTint is never called, so the views keep their inflated
            // colors.
            val tint = getColorStateList(Styleable.PlaceholderViewTint)

            if (tint != null) {
                setTint(tint)
            }

            recycle()
        }
    }

    fun setDescription(@StringRes descriptionRes: Int) {
        binding.subtitleView.setText(descriptionRes)
    }

    fun setIcon(@DrawableRes icon: Int) {
        binding.imageView.setImageResource(icon)
    }

    /**
     * Text from TextAware goes into the description, not the title.
     */
    override fun setText(text: CharSequence?) = setDescription(text)

    override fun setTint(tint: ColorStateList) {
        // ColorStateList.withAlpha replaces the alpha of every color in the list. 127 of 255 gives
        // about 50% for the icon, and 178 gives about 70% for both texts.
        val iconTint = tint.withAlpha(127)
        val textTint = tint.withAlpha(178)

        ImageViewCompat.setImageTintList(binding.imageView, iconTint)
        binding.titleView.setTextColor(textTint)
        binding.subtitleView.setTextColor(textTint)
    }

    fun setTitle(@StringRes titleRes: Int) {
        if (titleRes != 0) {
            binding.titleView.setText(titleRes)
            binding.titleView.visibility = View.VISIBLE
        } else {
            binding.titleView.visibility = View.GONE
        }
    }

    /**
     * Null is passed straight to the view, which clears the description. Unlike setTitle, this
     * never hides the subtitle.
     */
    fun setDescription(description: CharSequence?) {
        binding.subtitleView.text = description
    }
}
