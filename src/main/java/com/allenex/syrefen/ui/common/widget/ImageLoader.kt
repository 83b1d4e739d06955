/*
 * Loads an image URL into an ImageView with Picasso, or shows a local placeholder when the URL is
 * null or empty. Any pending Picasso request for the view is cancelled first, so an older load
 * cannot finish later and overwrite the new one. A placeholder drawable takes precedence over a
 * placeholder resource. The error image defaults to the placeholder resource, and onError defaults
 * to onSuccess, so a single callback covers both outcomes.
 */
package com.allenex.syrefen.ui.common.widget

import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes
import androidx.appcompat.content.res.AppCompatResources
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso

fun android.widget.ImageView.load(
    url: String?,
    @DrawableRes placeholderRes: Int? = null,
    placeholder: Drawable? = null,
    @DrawableRes errorRes: Int? = placeholderRes,
    fit: Boolean = true,
    centerCrop: Boolean = false,
    centerInside: Boolean = true,
    noFade: Boolean = false,
    onSuccess: ((android.widget.ImageView) -> Unit)? = null,
    onError: ((android.widget.ImageView) -> Unit)? = onSuccess
) {
    val picasso = Picasso.get().also { it.cancelRequest(this) }

    // With no URL nothing is fetched: the placeholder is set directly and the error callback runs
    // synchronously.
    if (url.isNullOrEmpty()) {
        var effectivePlaceholder = placeholder
        if (effectivePlaceholder == null && placeholderRes != null) {
            effectivePlaceholder = AppCompatResources.getDrawable(
                context,
                placeholderRes
            ) ?: throw IllegalArgumentException("Unable to find drawable resource")
        }

        // If neither placeholder is given, the view keeps whatever image it already shows.
        if (effectivePlaceholder != null) {
            setImageDrawable(effectivePlaceholder)
        }

        onError?.invoke(this)
    } else {
        picasso.load(url)
            .also { creator ->
                if (placeholder != null) {
                    creator.placeholder(placeholder)
                } else if (placeholderRes != null) {
                    creator.placeholder(
                        AppCompatResources.getDrawable(context, placeholderRes)
                            ?: throw IllegalArgumentException("Unable to find drawable resource")
                    )
                }

                // errorRes defaults to placeholderRes; passing null explicitly gives no error
                // image.
                if (errorRes != null) {
                    creator.error(
                        AppCompatResources.getDrawable(context, errorRes)
                            ?: throw IllegalArgumentException("Unable to find drawable resource")
                    )
                }

                if (fit) {
                    creator.fit()
                }

                // centerInside is requested only together with fit and never with centerCrop,
                // since Picasso needs a target size for it and rejects combining both center
                // modes.
                if (centerInside && fit && !centerCrop) {
                    creator.centerInside()
                }

                if (centerCrop) {
                    creator.centerCrop()
                }

                if (noFade) {
                    creator.noFade()
                }

                if (this is ImageView) {
                    creator.tag(this)
                }

                // The callback overload is used only when at least one callback exists.
                if (onSuccess == null && onError == null) {
                    creator.into(this)
                } else {
                    creator.into(
                        this,
                        object : Callback {
                            // A null callback still yields Unit, so one outcome can have a handler
                            // while the other has none.
                            override fun onSuccess() = onSuccess?.invoke(this@load) ?: Unit

                            override fun onError(e: Exception) = onError?.invoke(this@load) ?: Unit
                        }
                    )
                }
            }
    }
}
