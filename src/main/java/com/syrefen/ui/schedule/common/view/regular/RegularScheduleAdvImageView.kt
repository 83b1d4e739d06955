/*
 * Shows an image ad either as a remote photo scaled to the view's width or as a top-to-bottom
 * gradient in the badge view. setItem first cancels any Picasso load and queued layout request
 * left over from a previously bound item, clears both image views, and then branches on the ad's
 * background style. In image mode the photo loads at once if its width is known; otherwise a
 * one-shot layout listener waits for the first layout. loadImage asks Picasso for a width-bound
 * image, and on success posts a layout request through the main-thread handler and hides the
 * badge. The binding and the layout Runnable are created in onFinishInflate, so setItem must only
 * run after inflation.
 */
package com.syrefen.ui.schedule.common.view.regular

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import androidx.core.view.ViewCompat

import binding2.RegularScheduleAdvImageBinding
import com.syrefen.db.AdvertisementBackgroundStyle
import com.syrefen.ui.schedule.common.view.SessionItemView
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import app.schedule.ScheduleItem

/**
 * A regular style ad image view.
 */
class RegularScheduleAdvImageView @JvmOverloads constructor(context: Context,
                                                            attrs: AttributeSet? = null,
                                                            defStyleAttr: Int = 0) :
        FrameLayout(context, attrs, defStyleAttr), SessionItemView<ScheduleItem.AdItem.ImageAd> {

    private lateinit var binding: RegularScheduleAdvImageBinding

    /**
     * Bound to the main looper, so the posted layout request runs on the UI thread after the
     * Picasso callback has returned.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * One shared Runnable instance, so that removeCallbacks in setItem can find and drop a pending
     * post by identity.
     */
    private lateinit var layoutRequest: Runnable

    override fun onFinishInflate() {
        super.onFinishInflate()

        binding = RegularScheduleAdvImageBinding.bind(this)

        layoutRequest = Runnable { binding.photoView.requestLayout() }
    }

    override fun setItem(item: ScheduleItem.AdItem.ImageAd) {
        val p = Picasso.get()

        // A recycled view may still have a load running for its previous ad; cancelling it stops
        // that image from arriving after the new item is bound.
        p.cancelRequest(binding.photoView)
        handler.removeCallbacks(layoutRequest)

        // Clearing both drawables keeps the previous ad from showing while the new one loads.
        binding.photoView.setImageDrawable(null)
        binding.badgeView.setImageDrawable(null)

        when (item.backgroundStyle) {
            AdvertisementBackgroundStyle.IMAGE -> {

                binding.badgeView.visibility = View.INVISIBLE
                binding.photoView.visibility = View.VISIBLE

                if (binding.photoView.width > 0) {
                    loadImage(item.image)
                } else if (ViewCompat.isLaidOut(binding.photoView) && !binding.photoView.isLayoutRequested) {
                    loadImage(item.image)
                } else {
                    // Wait for the first layout so the image can be resized to the view's width
                    binding.photoView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {

                        override fun onLayoutChange(view: View,
                                                    left: Int,
                                                    top: Int,
                                                    right: Int,
                                                    bottom: Int,
                                                    oldLeft: Int,
                                                    oldTop: Int,
                                                    oldRight: Int,
                                                    oldBottom: Int) {
                            // The listener removes itself before loading, so later layout passes
                            // do not start the load again.
                            view.removeOnLayoutChangeListener(this)
                            loadImage(item.image)
                        }
                    })
                }
            }

            AdvertisementBackgroundStyle.GRADIENT -> {

                // GONE takes the photo out of the layout, whereas image mode only makes the badge
                // INVISIBLE, so the badge keeps its space there.
                binding.photoView.setVisibility(View.GONE)
                binding.badgeView.setVisibility(View.VISIBLE)

                // A gradient is built only when both colors are set; otherwise the badge stays
                // visible with the empty drawable set above.
                if (item.startColor != null && item.endColor != null)
                    binding.badgeView.setImageDrawable(GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                                                                        intArrayOf(item.startColor,
                                                                                   item.endColor)))
            }

            else -> {}
        }
    }

    private fun loadImage(url: String?) {

        // A request is made only for a positive width, so at zero width the photo stays empty.
        if (binding.photoView.width > 0) {
            // Height 0 keeps the aspect ratio, and onlyScaleDown never enlarges: a 2000x1000
            // source in a 1080-wide view becomes 1080x540, while a 600x300 source stays 600x300.
            Picasso.get()
                    .load(url)
                    .resize(binding.photoView.width, 0)
                    .onlyScaleDown()
                    .into(binding.photoView, object : Callback {

                        override fun onSuccess() {
                            // The new drawable can change the photo's height, so a fresh layout is
                            // requested on the next main-loop pass.
                            handler.post(layoutRequest)

                            binding.badgeView.setVisibility(View.INVISIBLE)
                        }

                        // On failure the badge is shown again in place of the missing photo.
                        override fun onError(e: Exception) =
                                binding.badgeView.setVisibility(View.VISIBLE)
                    })
        }
    }
}
