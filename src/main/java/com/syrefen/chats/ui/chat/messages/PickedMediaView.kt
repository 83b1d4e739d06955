/*
 * Shows one picked media item, either as an image preview or as a file row with an icon, name and
 * optional size. setMedia chooses between the two layouts by MIME type, hiding one set of views
 * and showing the other. setOnClearClick wires the action icon to a caller-supplied lambda.
 */
package com.syrefen.chats.ui.chat.messages

import android.content.Context
import android.content.res.Resources
import android.text.format.Formatter
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import app.ui.binding.ContactItemBinding
import com.syrefen.mediapicker.MediaPicker
import com.syrefen.view.expandParentTouchArea
import com.squareup.picasso.Picasso

class PickedMediaView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val binding = ContactItemBinding.inflate(LayoutInflater.from(context), this)

    init {
        // Grows the clear icon's tap area by 10dp, converted with the system display density.
        binding.iconAction.expandParentTouchArea(
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, Resources.getSystem().displayMetrics).toInt()
        )
    }

    fun setMedia(media: MediaPicker.Media) {
        when {
            // Only "image/jpeg" and "image/png" get a preview. Every other type, including other
            // image types, falls through to the file row.
            media.mimeType in setOf("image/jpeg", "image/png") -> {
                binding.iconStart.isVisible = false
                binding.labelPrimary.isVisible = false
                binding.labelSecondary.isVisible = false
                binding.overlay.isVisible = false

                binding.iconEnd.isVisible = true

                with(Picasso.get()) {
                    // Any pending load on the reused ImageView is cancelled first, so an older
                    // request cannot finish after this one and overwrite the new image.
                    cancelRequest(binding.iconEnd)
                    // fit resizes the image to the view's measured size, and centerInside keeps
                    // the whole image visible within it.
                    load(media.uri).centerInside().fit().into(binding.iconEnd)
                }
            }
            else -> {
                binding.iconStart.isVisible = true
                binding.overlay.isVisible = true

                binding.labelPrimary.isVisible = true
                binding.labelPrimary.text = media.name
                // A null size hides the second label. Otherwise the byte count is shortened, so
                // 1_500_000 shows as about "1.5 MB".
                when (val mediaSize = media.size) {
                    null -> binding.labelSecondary.isVisible = false
                    else -> {
                        binding.labelSecondary.isVisible = true
                        binding.labelSecondary.text = Formatter.formatShortFileSize(context, mediaSize)
                    }
                }

                binding.iconEnd.isVisible = false
            }
        }
    }

    fun setOnClearClick(onClear: (View) -> Unit) {
        // Each call replaces the previous listener, so only the last callback runs.
        binding.iconAction.setOnClickListener(ClearClickListener(onClear))
    }

    private class ClearClickListener(private val onClear: (View) -> Unit) : View.OnClickListener {
        /**
         * Forwards the tapped view, which is the action icon itself, to the callback.
         */
        override fun onClick(view: View) = onClear(view)
    }
}
