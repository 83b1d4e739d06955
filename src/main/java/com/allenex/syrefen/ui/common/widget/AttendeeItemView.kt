/*
 * Builds one attendee row from an inflated binding that holds a photo and a logo view, a badge, a
 * favorite select box and an AttendeeInfoView, which receives the attendee's texts and meeting
 * status. Callers drive the row through its setters. The favorite listener is stored in a field so
 * that setFavorite can change the box without reporting that change.
 */
package com.allenex.syrefen.ui.common.widget

import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.CompoundButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import app.R
import com.syrefen.meetings.MeetingStatus
import com.syrefen.view.expandParentTouchArea
import com.syrefen.view.showWithCallback
import ui.attendee.AttendeeItemBinding
import app.theme.ColorResolver

class AttendeeItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val binding: AttendeeItemBinding

    private var favoriteListener: CompoundButton.OnCheckedChangeListener? = null

    init {
        // The binding inflates its views with this layout as their parent.
        binding = AttendeeItemBinding.inflate(LayoutInflater.from(context), this)
        layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )
        // The background resource is looked up through ColorResolver from the
        // attendeeItemBackground theme attribute.
        setBackgroundResource(ColorResolver.resolve(context, R.attr.attendeeItemBackground))

        // The select box's touch area grows by 12dp, converted to pixels with the system display
        // metrics.
        binding.selectBox.expandParentTouchArea(
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                12F,
                Resources.getSystem().displayMetrics
            ).toInt()
        )
    }

    fun setAuthorized(authorized: Boolean) {
        binding.badgeView.isVisible = authorized
    }

    /**
     * The listener is detached while the state is set, so a programmatic update such as rebinding
     * a row does not reach favoriteListener; it is attached again afterwards.
     */
    fun setFavorite(favorite: Boolean) {
        binding.selectBox.setOnCheckedChangeListener(null)
        binding.selectBox.isChecked = favorite
        binding.selectBox.setOnCheckedChangeListener(favoriteListener)
    }

    fun setFavoriteVisible(visible: Boolean) {
        binding.selectBox.isVisible = visible
    }

    /**
     * Stored so that setFavorite can put it back after each silent update.
     */
    fun setOnFavoriteChangedListener(onFavoriteChangeListener: CompoundButton.OnCheckedChangeListener) {
        this.favoriteListener = onFavoriteChangeListener
        binding.selectBox.setOnCheckedChangeListener(onFavoriteChangeListener)
    }

    /**
     * Once the photo loads, the photo view is shown, and its callback makes the logo view fully
     * transparent.
     */
    fun setPhoto(photo: String?) {
        val avatarView = binding.photoView
        avatarView.load(
            photo,
            R.drawable.avatar_placeholder,
            onSuccess = {
                binding.photoView.showWithCallback {
                    binding.logoView.alpha = 0f
                }
            }
        )
    }

    fun bind(
        firstName: String?,
        lastName: String?,
        company: String?,
        position: String?,
        status: MeetingStatus?
    ) {
        // The texts and status go straight to the info view, which measures and draws them itself.
        binding.infoView.bind(firstName, lastName, company, position, status)
    }
}
