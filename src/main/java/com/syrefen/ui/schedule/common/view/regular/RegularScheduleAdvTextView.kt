/*
 * Renders a text ad card with an optional title, an optional logo loaded through Picasso, and a
 * background that is a remote photo, a gradient, or the card drawable. setItem resets the
 * container to the card background and sets the title. setBackground runs only after the logo load
 * has ended, by success or by error, or at once when there is no logo, so the background step
 * always follows the logo outcome. In image mode the card background is cleared when the photo
 * loads and replaced by a solid ad color if it fails.
 */
package com.syrefen.ui.schedule.common.view.regular

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import androidx.core.content.ContextCompat

import binding2.RegularScheduleAdvTextBinding
import com.syrefen.db.AdvertisementBackgroundStyle
import com.syrefen.ui.schedule.common.view.SessionItemView
import com.allenex.syrefen.ui.common.widget.load
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import res.Colors
import res.Drawables
import app.schedule.ScheduleItem

/**
 * A regular style ad text view.
 */
class RegularScheduleAdvTextView @JvmOverloads constructor(context: Context,
                                                           attrs: AttributeSet? = null,
                                                           defStyleAttr: Int = 0) :
        FrameLayout(context, attrs, defStyleAttr), SessionItemView<ScheduleItem.AdItem.TextAd> {

    /**
     * Created in onFinishInflate; setItem must not run before inflation is finished.
     */
    private lateinit var binding: RegularScheduleAdvTextBinding

    override fun onFinishInflate() {
        super.onFinishInflate()

        binding = RegularScheduleAdvTextBinding.bind(this)
    }

    override fun setItem(item: ScheduleItem.AdItem.TextAd) {
        // Reset first, because setBackground may have cleared or recolored the container for a
        // previously bound item.
        binding.containerLayout.setBackgroundResource(Drawables.cardBackground)

        // Setting title

        if (item.showTitle && item.title.isNotEmpty()) {
            binding.titleView.visibility = View.VISIBLE
            binding.titleView.text = item.title

            // When no title color is given, the view keeps the text color it already has.
            if (item.titleColor != null)
                binding.titleView.setTextColor(item.titleColor)

        } else {
            // The title is hidden when showTitle is false or the title is empty, and GONE frees
            // its space.
            binding.titleView.visibility = View.GONE
        }

        // Setting image

        if (!item.logo.isNullOrEmpty()) {
            binding.badgeView.visibility = View.VISIBLE

            // setBackground is called from both callbacks, so the background is applied only once
            // the logo request has finished.
            Picasso.get()
                    .load(item.logo)
                    .into(binding.badgeView, object : Callback {
                        override fun onSuccess() = setBackground(item)

                        override fun onError(e: Exception) {
                            // A failed logo is hidden, but the background is still applied.
                            binding.badgeView.visibility = View.GONE
                            setBackground(item)
                        }
                    })

        } else {
            // Cancels a logo load left from a previous item, so its callback cannot later set an
            // image or call setBackground with that old item.
            Picasso.get().cancelRequest(binding.badgeView)
            binding.badgeView.visibility = View.GONE
            setBackground(item)
        }
    }

    private fun setBackground(item: ScheduleItem.AdItem.TextAd) {
        // Asks the photo view to measure again for the new content.
        binding.photoView.requestLayout()

        when (item.backgroundStyle) {
            AdvertisementBackgroundStyle.IMAGE -> {
                binding.iconView.visibility = View.GONE
                binding.photoView.visibility = View.VISIBLE

                // On success the card background is removed so the photo shows through; on error
                // the container falls back to the solid ad background color.
                binding.photoView.load(item.image,
                                 onSuccess = {
                                     binding.containerLayout.background = null
                                 },
                                 onError = {
                                     binding.containerLayout.setBackgroundColor(
                                             ContextCompat.getColor(context,
                                                      Colors.adBackground))
                                 })
            }

            AdvertisementBackgroundStyle.GRADIENT -> {

                binding.photoView.visibility = View.GONE
                binding.iconView.visibility = View.VISIBLE

                // The gradient is set only when both colors are present.
                if (item.startColor != null && item.endColor != null)
                    binding.iconView.setImageDrawable(
                            GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                                             intArrayOf(item.startColor,
                                                        item.endColor)))

                // In gradient mode the icon view carries the background, so the card drawable is
                // removed.
                binding.containerLayout.background = null
            }

            else -> {}
        }
    }
}
