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
        binding.clearButton.expandParentTouchArea(
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, Resources.getSystem().displayMetrics).toInt()
        )
    }

    fun setMedia(media: MediaPicker.Media) {
        when {
            // Only JPEG and PNG are previewed as images; every other type, GIF and WebP included,
            // is shown as a file card with name and size.
            media.mimeType in setOf("image/jpeg", "image/png") -> {
                binding.iconView.isVisible = false
                binding.titleView.isVisible = false
                binding.sizeView.isVisible = false
                binding.backgroundView.isVisible = false

                binding.imageView.isVisible = true

                with(Picasso.get()) {
                    // Cancelling first stops a pending load for earlier media from landing in this
                    // recycled image view after the new one.
                    cancelRequest(binding.imageView)
                    load(media.uri).j().a().into(binding.imageView)
                }
            }
            else -> {
                binding.iconView.isVisible = true
                binding.backgroundView.isVisible = true

                binding.titleView.isVisible = true
                binding.titleView.text = media.name
                when (val mediaSize = media.size) {
                    // Unknown size hides the size line rather than showing zero.
                    null -> binding.sizeView.isVisible = false
                    else -> {
                        binding.sizeView.isVisible = true
                        // formatShortFileSize uses the device locale and units, e.g. 1536000 bytes
                        // shows as about 1.5 MB.
                        binding.sizeView.text = Formatter.formatShortFileSize(context, mediaSize)
                    }
                }

                binding.imageView.isVisible = false
            }
        }
    }

    fun setOnClearClick(onClear: (View) -> Unit) {
        // Each call replaces the previous clear listener; the callback receives the clear button
        // as its view.
        binding.clearButton.setOnClickListener(ClearClickListener(onClear))
    }

    private class ClearClickListener(private val onClear: (View) -> Unit) : View.OnClickListener {
        override fun onClick(view: View) = onClear(view)
    }
}
