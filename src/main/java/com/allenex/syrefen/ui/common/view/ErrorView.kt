/*
 * Displays an error state made of a title, an image and an action button, configured from XML
 * attributes at construction and from setters afterwards. The title is shown only for a non-zero
 * resource or non-empty text, and is otherwise set to GONE so it takes no space. The button passes
 * its clicks to a Kotlin lambda.
 */
package com.allenex.syrefen.ui.common.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import resources.Styleable
import ui.attendee.ErrorViewBinding

class ErrorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Wraps a Kotlin function in the platform OnClickListener so callers can pass a lambda.
     */
    private class RefreshClickListener(private val listener: (View) -> Unit) :
        OnClickListener {

        override fun onClick(view: View) = listener.invoke(view)
    }

    private val binding = ErrorViewBinding.inflate(LayoutInflater.from(context), this)

    init {
        // The TypedArray is recycled at the end of this block. A resource id of zero means the
        // attribute was not set.
        context.obtainStyledAttributes(attrs, Styleable.ErrorView, defStyleAttr, 0).run {
            val titleRes = getResourceId(Styleable.ErrorViewTitle, 0)

            if (titleRes != 0) {
                with(binding.titleView) {
                    visibility = View.VISIBLE
                    setText(titleRes)
                }
            } else {
                binding.titleView.visibility = View.GONE
            }

            val iconRes = getResourceId(Styleable.ErrorViewIcon, 0)

            // With no icon attribute, the image view keeps the image it was inflated with.
            if (iconRes != 0) {
                binding.imageView.setImageResource(iconRes)
            }

            recycle()
        }
    }

    fun setIcon(@DrawableRes icon: Int) {
        binding.imageView.setImageResource(icon)
    }

    fun setRefreshButtonOnClickListener(listener: (View) -> Unit) {
        binding.actionButton.setOnClickListener(RefreshClickListener(listener))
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
     * Null and empty text both hide the title, and a hidden title takes no layout space.
     */
    fun setTitle(title: CharSequence?) {
        if (!title.isNullOrEmpty()) {
            binding.titleView.text = title
            binding.titleView.visibility = View.VISIBLE
        } else {
            binding.titleView.visibility = View.GONE
        }
    }
}
