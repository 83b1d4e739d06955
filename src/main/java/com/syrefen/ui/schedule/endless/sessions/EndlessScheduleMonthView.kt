/*
 * Shows one line of header text and animates each text change as an out step followed by an in
 * step, each 50 ms, using either the slide pair or the hide/show pair. setText always records the
 * newest text in targetText. The out step's end callback reads targetText, so a text requested
 * mid-animation is what appears when the in step starts. The animating flag is set when the out
 * step begins and cleared by the in step's end callback; while it is set, new texts are written
 * directly instead of starting another animation.
 */
package com.syrefen.ui.schedule.endless.sessions

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import binding2.HeaderBinding
import com.syrefen.view.hideWithCallback
import com.syrefen.view.showWithCallback
import com.syrefen.view.slideInFromBottom
import com.syrefen.view.slideOutToTop

internal class EndlessScheduleMonthView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private val binding = HeaderBinding.inflate(LayoutInflater.from(this.context), this)
    private var animating = false

    /** The most recently requested text, applied when a running hide step ends. */
    private var targetText: String = ""

    fun setText(text: String, slide: Boolean) {
        targetText = text
        // Compares with the text on screen, not with targetText; during an animation the screen
        // may still show the old text, so a request for the pending text goes through again.
        if (binding.text.text != text) {
            // No animation while one is running or when there is no text yet
            if (animating || binding.text.text.isNullOrEmpty()) {
                binding.text.text = text
            } else {
                animating = true
                // Stops any animation still attached to the text view before starting the new out
                // step.
                binding.text.animate().cancel()

                if (slide) {
                    binding.text.slideOutToTop(
                        duration = 50L,
                        endAction = {
                            binding.text.text = targetText
                            binding.text.slideInFromBottom(
                                duration = 50L,
                                endAction = { animating = false }
                            )
                        }
                    )
                } else {
                    // Same two-step sequence as the slide branch, but with the hide and show
                    // helpers.
                    binding.text.hideWithCallback(
                        duration = 50L,
                        endAction = {
                            binding.text.text = targetText
                            binding.text.showWithCallback(
                                duration = 50L,
                                endAction = { animating = false }
                            )
                        }
                    )
                }
            }
        }
    }
}
