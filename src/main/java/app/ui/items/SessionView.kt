/*
 * Session row that maps title, subtitle and tags onto thirdText, firstText and secondText of
 * AttendeeCountersBinding. Tags alone control their view's visibility.
 */
package app.ui.items

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import ui.binding.AttendeeCountersBinding

/**
 * A session view.
 */
class SessionView(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    /**
     * Passing this as parent attaches the inflated layout to the FrameLayout during construction.
     */
    private val binding = AttendeeCountersBinding.inflate(LayoutInflater.from(context), this)

    /**
     * Sets a session title.
     */
    fun setTitle(title: CharSequence) {
        binding.thirdText.text = title
    }

    /**
     * Sets a session subtitle.
     */
    fun setSubtitle(subtitle: CharSequence) {
        binding.firstText.text = subtitle
    }

    /**
     * Sets session tags.
     */
    fun setTags(tags: CharSequence) {
        // Empty tags use GONE so the row takes no space for them; for example "" hides the view
        // and "Kotlin" shows it.
        binding.secondText.visibility = if (tags.isNotEmpty()) View.VISIBLE else View.GONE
        binding.secondText.text = tags
    }
}
