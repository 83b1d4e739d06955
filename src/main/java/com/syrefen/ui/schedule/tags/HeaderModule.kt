/*
 * Supplies the fixed header row for a recycler adapter. The row's content is built once, when its
 * view holder is created: a description string whose last character is drawn as an icon through
 * DrawableSpan. Binding changes nothing after that. HeaderItem is a singleton object and both diff
 * checks return true, so the adapter treats any two header entries as the same, unchanged item.
 */
package com.syrefen.ui.schedule.tags

import android.text.SpannableString
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import binding2.TwoTextBinding
import com.minyushov.adapter.AdapterItem
import com.minyushov.adapter.AdapterModule
import app.recycler.BoundViewHolder
import res.DrawableIds
import res.StringIds

class HeaderModule : AdapterModule<BoundViewHolder<View>, HeaderModule.HeaderItem>() {

    override fun areItemsTheSame(oldItem: HeaderItem, newItem: HeaderItem) = true
    override fun areContentsTheSame(oldItem: HeaderItem, newItem: HeaderItem) = true

    override fun onCreateViewHolder(parent: ViewGroup): BoundViewHolder<View> {
        val inflater = LayoutInflater.from(parent.context)
        val binding = TwoTextBinding.inflate(inflater, parent, false)

        with(binding) {
            val forText = parent.context.getString(StringIds.schedule_filters_header_description)

            with(parent.context) {
                // If the drawable cannot be resolved, creating the view holder throws, so a
                // missing resource fails as soon as the header is created.
                val drawable = AppCompatResources.getDrawable(this, DrawableIds.header_description_icon)
                    ?: throw IllegalArgumentException("Unable to find drawable resource")
                // The last character of the description is drawn as the icon
                titleView.setText(SpannableString.valueOf(forText).apply {
                    // The span covers the range from length - 1 up to length. For a 20-character
                    // string that is index 19 alone.
                    setSpan(DrawableSpan(drawable), forText.length - 1, forText.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                }, TextView.BufferType.SPANNABLE)
            }
        }

        return BoundViewHolder(binding.root)
    }

    /**
     * Nothing to bind, because the header's text and icon are already set in onCreateViewHolder.
     */
    override fun onBindViewHolder(holder: BoundViewHolder<View>, item: HeaderItem) {
    }

    object HeaderItem : AdapterItem

}
