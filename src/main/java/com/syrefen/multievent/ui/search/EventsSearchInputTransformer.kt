/*
 * Tints the search input's background layer to match the current theme. It applies the color to a
 * mutated copy of the LayerDrawable, so other views sharing the same drawable state keep their own
 * tint. The transformer is applied as a (View, Theme) function and leaves the view unchanged when
 * the layer with id backgroundDrawable is absent.
 */
package com.syrefen.multievent.ui.search

import android.graphics.drawable.LayerDrawable
import android.view.View

import androidx.annotation.Keep
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

import com.syrefen.Theme
import com.syrefen.multievent.R

@Keep
internal class EventsSearchInputTransformer : (View, Theme) -> Unit {
    override fun invoke(view: View, value: Theme) {
        val layerDrawable = (view.background as? LayerDrawable)?.mutate() as? LayerDrawable
        val backgroundDrawable = layerDrawable?.findDrawableByLayerId(R.id.backgroundDrawable)

        if (backgroundDrawable != null) {
            // The when has no else branch, so each Theme constant must map to a color here.
            val strokeColor = when (value) {
                Theme.LIGHT -> R.color.events_search_input_light
                Theme.DARK -> R.color.events_search_input_dark
            }
            DrawableCompat.setTint(backgroundDrawable, ContextCompat.getColor(view.context, strokeColor))
        }

        view.background = layerDrawable
    }
}
