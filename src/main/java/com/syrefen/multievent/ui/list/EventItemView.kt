package com.syrefen.multievent.ui.list

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.ImageViewCompat

import com.squareup.picasso.Picasso

import ui.bindings.EventItemBinding

/**
 * Row view for one event. Views may be reused for another event, so setEvent resets every field,
 * visibility and image on each call.
 */
class EventItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    ConstraintLayout(context, attrs, defStyle) {

    private val placeholderDrawable = ColorDrawable(Color.WHITE)
    /**
     * One instance per view; its color is set again for each event before it is used.
     */
    private val accentDrawable = ColorDrawable()

    fun setEvent(event: EventItem) {
        // Looks the child views up on every call, so the inflated layout must contain all the ids
        // used here.
        val binding = EventItemBinding.bind(this)

        binding.dateText.text = event.title
        binding.dateText.setTextColor(event.textColor)
        // The check mark is shown only for hidden events.
        binding.checkView.visibility = if (event.isHidden) View.VISIBLE else View.GONE
        ImageViewCompat.setImageTintList(binding.checkView, ColorStateList.valueOf(event.textColor))

        // A null or empty value hides both the icon and the text, and clears the text so a reused
        // row keeps nothing from its previous event.
        if (!event.date.isNullOrEmpty()) {
            binding.timeIconView.visibility = View.VISIBLE
            binding.timeValueView.visibility = View.VISIBLE
            binding.timeValueView.text = event.date
        } else {
            binding.timeIconView.visibility = View.GONE
            binding.timeValueView.visibility = View.GONE
            binding.timeValueView.text = null
        }
        if (!event.location.isNullOrEmpty()) {
            binding.placeIconView.visibility = View.VISIBLE
            binding.placeValueView.visibility = View.VISIBLE
            binding.placeValueView.text = event.location
        } else {
            binding.placeIconView.visibility = View.GONE
            binding.placeValueView.visibility = View.GONE
            binding.placeValueView.text = null
        }

        binding.statusView.setTextColor(event.textColor)
        if (!event.status.isNullOrEmpty()) {
            binding.statusView.visibility = View.VISIBLE
            binding.statusView.text = event.status
        } else {
            binding.statusView.visibility = View.GONE
            binding.statusView.text = null
        }

        val picasso = Picasso.get()
        // Cancels this view's pending load so a slower request for a previous event cannot finish
        // after the new image is set.
        picasso.cancelRequest(binding.flag)
        if (event.icon.isNullOrEmpty()) {
            binding.flag.setImageDrawable(placeholderDrawable)
        } else {
            picasso
                .load(event.icon)
                .a()
                .j()
                .r(placeholderDrawable)
                .h(placeholderDrawable)
                .into(binding.flag)
        }

        picasso.cancelRequest(binding.thumbnail)
        // Drops the previous event's image before anything else is shown.
        binding.thumbnail.setImageDrawable(null)
        // Re-measure the thumbnail before a new image is set
        binding.thumbnail.requestLayout()

        // Set before either branch, so the fallback drawable and the request both get this event's
        // color.
        accentDrawable.color = event.thumbnailColor
        if (event.thumbnail.isNullOrEmpty()) {
            binding.thumbnail.setImageDrawable(accentDrawable)
        } else {
            picasso
                .load(event.thumbnail)
                .b(49)
                .j()
                .r(accentDrawable)
                .h(accentDrawable)
                .into(binding.thumbnail)
        }
    }
}
