/*
 * Header row for an event: it inflates a spaced-row layout into this ConstraintLayout and shows
 * the event's icon and title.
 */
package com.syrefen.multievent.ui.details

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import com.syrefen.multievent.data.Event
import com.allenex.syrefen.ui.common.widget.load
import ui.bindings.SpacedRowBinding

@Suppress("MemberVisibilityCanBePrivate")
class EventHeaderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ConstraintLayout(context, attrs, defStyleAttr) {

    private val binding = SpacedRowBinding.inflate(LayoutInflater.from(context), this)

    init {
        // Set in init so the header fills its parent's width with wrapped height; a parent adding
        // it with its own params replaces these.
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    val titleView: TextView
        get() = binding.title

    fun setEvent(event: Event) {
        val iconUrl = event.iconUrl
        // The icon is hidden when the URL is null or empty, though load still receives that value.
        binding.icon.isVisible = !iconUrl.isNullOrEmpty()
        binding.icon.load(iconUrl)
        binding.title.text = event.title
    }
}
