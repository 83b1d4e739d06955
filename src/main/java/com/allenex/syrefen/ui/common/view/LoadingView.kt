/*
 * Shows a progress overlay whose indicator, image and text are all colored from one tint. That
 * tint is read from the style at construction and can be changed later through TintAware. Progress
 * and content visibility are toggled separately. Showing progress also disables the view, and
 * hiding it enables the view again.
 */
package com.allenex.syrefen.ui.common.view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.ImageViewCompat
import com.syrefen.ColorUtils
import graphics.tint
import widget.TintAware
import resources.Attrs
import resources.Styleable
import ui.attendee.LoadingViewBinding

class LoadingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = Attrs.defaultLoadingViewStyle
) : ConstraintLayout(context, attrs, defStyleAttr), TintAware {

    /**
     * This is declared before init so the binding already exists when init calls setTint, because
     * Kotlin runs initializers in declaration order.
     */
    private val binding = LoadingViewBinding.inflate(LayoutInflater.from(context), this)

    init {
        context.obtainStyledAttributes(attrs, Styleable.LoadingView, defStyleAttr, 0).run {
            // Falls back to white when the style sets no tint.
            val tint =
                getColorStateList(Styleable.LoadingViewTint) ?: ColorStateList.valueOf(Color.WHITE)
            setTint(tint)

            recycle()
        }
    }

    fun hideProgress() {
        isEnabled = true
        // INVISIBLE rather than GONE keeps the indicator's space, so the layout does not shift
        // between states.
        binding.progressIndicator.visibility = View.INVISIBLE
    }

    fun showProgress() {
        isEnabled = false
        binding.progressIndicator.visibility = View.VISIBLE
    }

    fun hideContent() {
        binding.textView.visibility = View.INVISIBLE
        binding.imageView.visibility = View.INVISIBLE
    }

    fun showContent() {
        binding.textView.visibility = View.VISIBLE
        binding.imageView.visibility = View.VISIBLE
    }

    override fun setTint(tint: ColorStateList) {
        // Only the list's default color is used, so any state-specific colors are ignored.
        // ColorUtils.withAlpha derives the background, indicator and text colors from it with
        // factors 0.3, 0.5 and 0.7.
        val tintArgb = tint.defaultColor
        val indicatorTint = ColorStateList.valueOf(ColorUtils.withAlpha(tintArgb, 0.5f))
        val overlayTint = ColorStateList.valueOf(ColorUtils.withAlpha(tintArgb, 0.7f))

        background.tint(ColorUtils.withAlpha(tintArgb, 0.3f))

        binding.progressIndicator.setIndicatorColor(indicatorTint.defaultColor)
        ImageViewCompat.setImageTintList(binding.imageView, indicatorTint)
        binding.textView.setTextColor(overlayTint)
    }
}
