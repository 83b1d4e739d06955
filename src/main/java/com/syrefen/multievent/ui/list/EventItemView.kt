/*
 * Binds one EventItem to this row by re-binding the already inflated children on each setEvent
 * call. Each optional text pairs with one or two companion views, and these are shown or hidden
 * together. Two Picasso loads fill the flag and thumbnail images. Pending requests for each image
 * view are cancelled before anything is set, so a reused row never receives an image from an
 * earlier item. Both ColorDrawable fields belong to the view and are reused across calls as
 * placeholder and error images.
 */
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

class EventItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    ConstraintLayout(context, attrs, defStyle) {

    /**
     * White fill for the flag image when the icon is empty, and while a flag load is pending or
     * has failed.
     */
    private val placeholderDrawable = ColorDrawable(Color.WHITE)
    /**
     * A single instance recoloured on every bind; because it is shared, setting its color repaints
     * whatever thumbnail currently shows it.
     */
    private val accentDrawable = ColorDrawable()

    /**
     * Every field is overwritten on each call, and emptied views get null text, so nothing from a
     * previous item survives when the row is recycled.
     */
    internal fun setEvent(event: EventItem) {
        val binding = EventItemBinding.bind(this)

        binding.dateText.text = event.title
        binding.dateText.setTextColor(event.textColor)
        // The badge appears only for hidden events and is tinted with the same textColor as
        // dateText and itemTitle.
        binding.badge.visibility = if (event.hidden) View.VISIBLE else View.GONE
        ImageViewCompat.setImageTintList(binding.badge, ColorStateList.valueOf(event.textColor))

        // Null and empty dates are treated alike, and status and timeText always share one
        // visibility.
        if (!event.date.isNullOrEmpty()) {
            binding.status.visibility = View.VISIBLE
            binding.timeText.visibility = View.VISIBLE
            binding.timeText.text = event.date
        } else {
            binding.status.visibility = View.GONE
            binding.timeText.visibility = View.GONE
            binding.timeText.text = null
        }
        // The avatar and itemSubtitle are shown only when there is a location.
        if (!event.location.isNullOrEmpty()) {
            binding.avatar.visibility = View.VISIBLE
            binding.itemSubtitle.visibility = View.VISIBLE
            binding.itemSubtitle.text = event.location
        } else {
            binding.avatar.visibility = View.GONE
            binding.itemSubtitle.visibility = View.GONE
            binding.itemSubtitle.text = null
        }

        binding.itemTitle.setTextColor(event.textColor)
        if (!event.status.isNullOrEmpty()) {
            binding.itemTitle.visibility = View.VISIBLE
            binding.itemTitle.text = event.status
        } else {
            binding.itemTitle.visibility = View.GONE
            binding.itemTitle.text = null
        }

        val picasso = Picasso.get()
        // Cancel before loading so an earlier, slower request for another item cannot finish into
        // this view.
        picasso.cancelRequest(binding.flag)
        if (event.icon.isNullOrEmpty()) {
            binding.flag.setImageDrawable(placeholderDrawable)
        } else {
            picasso
                .load(event.icon)
                .centerCrop()
                .fit()
                .placeholder(placeholderDrawable)
                .error(placeholderDrawable)
                .into(binding.flag)
        }

        picasso.cancelRequest(binding.thumbnail)
        // Cleared first so the old item's bitmap is not kept while the new request starts.
        binding.thumbnail.setImageDrawable(null)
        // Re-measure the thumbnail before a new image is set
        binding.thumbnail.requestLayout()

        // The color is set before branching so the direct image, the placeholder and the error
        // image all use this item's thumbnailColor.
        accentDrawable.color = event.thumbnailColor
        if (event.thumbnail.isNullOrEmpty()) {
            binding.thumbnail.setImageDrawable(accentDrawable)
        } else {
            picasso
                .load(event.thumbnail)
                .centerCrop(49)
                .fit()
                .placeholder(accentDrawable)
                .error(accentDrawable)
                .into(binding.thumbnail)
        }
    }
}
