/*
 * Shows a photo field as an image with a hint line and loads the image with Picasso. Setting
 * imageUrl drives everything: an empty value shows the placeholder and an add-photo hint, while a
 * non-empty one starts an asynchronous load and notifies onImageChangedListener. validate always
 * passes.
 */
package com.syrefen.profile.ui.edit.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.appcompat.content.res.AppCompatResources
import com.syrefen.profile.ProfileAttrs
import com.syrefen.profile.ProfileDrawables
import com.syrefen.profile.ProfileStrings
import com.syrefen.profile.ui.edit.ProfileField
import com.squareup.picasso.Picasso
import app.theme.ColorResolver
import ui.profile.IconTextBinding

internal class PhotoFieldView(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), ProfileFieldView<ProfileField.Photo> {

    private val binding: IconTextBinding

    override var field: ProfileField.Photo? = null

    /**
     * Called only for non-empty URLs, right after the load starts and before it finishes.
     */
    var onImageChangedListener: ((String) -> Unit)? = null

    init {
        binding = IconTextBinding.inflate(LayoutInflater.from(context), this)

        layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
        )

        setBackgroundResource(ColorResolver.resolve(context, ProfileAttrs.fieldBackground))
    }

    override fun validate(): Boolean = true

    var imageUrl: String? = null
        set(value) {
            field = value

            // Cancels any pending load so that an older, slower request cannot overwrite the image
            // chosen now.
            Picasso.get().cancelRequest(binding.imageView)

            if (value.isNullOrEmpty()) {
                binding.imageView.setImageResource(ProfileDrawables.placeholder)
                binding.titleView.setText(ProfileStrings.addPhotoHint)
            } else {
                binding.titleView.setText(ProfileStrings.changePhotoHint)
                // Inside this setter, field is imageUrl's backing field, so this.field is needed
                // to reach the Photo; read-only photos show no hint text.
                this.field?.let {
                    if (it.readOnly) binding.titleView.setText(null)
                }

                Picasso.get().load(value)
                        .centerInside()
                        .fit()
                        .noFade()
                        .placeholder(binding.imageView.drawable
                                ?: AppCompatResources.getDrawable(context, ProfileDrawables.placeholder)
                                ?: throw IllegalArgumentException("Unable to find drawable resource"))
                        .error(AppCompatResources.getDrawable(context, ProfileDrawables.placeholder)
                                ?: throw IllegalArgumentException("Unable to find drawable resource"))
                        .tag(binding.imageView)
                        .into(binding.imageView)

                onImageChangedListener?.invoke(value)
            }
        }
}
