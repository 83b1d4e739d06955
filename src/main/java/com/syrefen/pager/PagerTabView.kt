/*
 * Custom tab header that inflates its icon, title and badge into itself and serves as the
 * PagerTab.PagerTabView that tab presenters drive. Window attach, detach and selection changes are
 * forwarded to the presenter given through setPresenter, so it must be set before the view is
 * attached to receive attachView. The inner BadgeAnimator maps a collapse progress from 0 to 1
 * onto the icon, title and badge. At 1 the icon is gone and the badge sits raised inside the
 * title's end padding.
 */
package com.syrefen.pager

import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import databinding.TabItemBinding
import com.syrefen.view.showWithScaleIn

class PagerTabView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), PagerTab.PagerTabView {

    /**
     * Inflating with this view as parent places the layout's children directly inside this
     * ConstraintLayout.
     */
    private val binding: TabItemBinding = TabItemBinding.inflate(LayoutInflater.from(this.context), this)
    private val icon: ImageView = binding.icon
    private val title: TextView = binding.text1
    private val animator = BadgeAnimator()

    /**
     * Null until setPresenter; until then attach, detach and selection changes are silently
     * dropped.
     */
    private var presenter: PagerTab.PagerTabPresenterContract? = null

    init {
        // -2 is WRAP_CONTENT in both directions.
        layoutParams = ConstraintLayout.LayoutParams(-2, -2)

        // Lets the badge draw outside this view's bounds once the animator translates it.
        clipChildren = false
    }

    override var badgeValue: CharSequence?
        get() = binding.badgeView.text
        set(value) {
            binding.badgeView.text = value
        }

    override fun showBadge() {
        // An already visible badge is not scaled in again.
        if (binding.badgeView.visibility != VISIBLE) {
            binding.badgeView.showWithScaleIn()
        }
    }

    override fun hideBadge() {
        // Stops any running badge animation before hiding, so it does not keep animating a badge
        // that is GONE.
        binding.badgeView.animate().cancel()
        binding.badgeView.text = null
        binding.badgeView.visibility = GONE
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        presenter?.attachView(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        presenter?.detachView()
    }

    /**
     * @param progress 1 - fully hidden, 0 - fully shown tab header
     */
    fun setAnimationProgress(progress: Float) {
        animator.applyProgress(progress)
    }

    fun setPresenter(presenter: PagerTab.PagerTabPresenterContract) {
        this.presenter = presenter
    }

    /**
     * Called for every setSelected, including repeats of the same value, so the presenter may see
     * duplicate notifications.
     */
    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        presenter?.onSelectedChanged(selected)
    }

    fun setTitle(title: CharSequence) {
        this.title.text = title
    }

    fun resetAnimation() {
        animator.reset()
    }

    private inner class BadgeAnimator {

        /**
         * Converted with the system display metrics, not this view's context; 2dp is 6px at
         * density 3.
         */
        private val inset = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            2f,
            Resources.getSystem().displayMetrics
        ).toInt()

        private val offset = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            6f,
            Resources.getSystem().displayMetrics
        ).toInt()

        /**
         * Negative so that title and badge move upward as progress grows.
         */
        private val verticalOffset = -offset

        /**
         * Gives the same result as applyProgress(0): full icon, zero translations and offset
         * padding on both title sides.
         */
        fun reset() {
            icon.alpha = 1f
            icon.scaleX = 1f
            icon.scaleY = 1f

            title.translationX = 0f
            title.translationY = 0f
            title.setPadding(offset, title.paddingTop, offset, title.paddingBottom)

            binding.badgeView.translationX = 0f
            binding.badgeView.translationY = 0f
        }

        fun applyProgress(rollBackPercents: Float) {
            // Zero when the badge is INVISIBLE or GONE, so a hidden badge reserves no room.
            val badgeWidth = if (binding.badgeView.visibility == VISIBLE) binding.badgeView.width + inset * 2 else 0

            // End padding grows with progress but never drops below offset; with offset 18 and
            // badgeWidth 40, progress 0.25 gives 10, which is raised to 18, while progress 1 gives
            // 40.
            val paddingEnd = (badgeWidth * rollBackPercents).let {
                return@let if (it > offset) {
                    it.toInt()
                } else {
                    offset
                }
            }

            val inverseOffset = -badgeWidth

            // At progress 1 the badge's left edge lands at title.right + inset - badgeWidth, which
            // places it inside the padding reserved above with one inset to its right.
            val xTransform = ((inverseOffset + title.right + inset - binding.badgeView.left) * rollBackPercents).toInt()

            val yTransformText = (rollBackPercents * verticalOffset).toInt()
            // Moves the badge onto the title's vertical centre and then up by the same amount as
            // the text, scaled by progress.
            val yTransformBadge = ((verticalOffset + ((title.top + title.bottom
                    - binding.badgeView.height) / 2) - binding.badgeView.top) * rollBackPercents).toInt()

            icon.alpha = 1 - rollBackPercents
            icon.scaleX = 1 - rollBackPercents
            icon.scaleY = 1 - rollBackPercents

            title.translationY = yTransformText.toFloat()
            title.setPadding(offset, title.paddingTop, paddingEnd, title.paddingBottom)

            binding.badgeView.translationX = xTransform.toFloat()
            binding.badgeView.translationY = yTransformBadge.toFloat()
        }
    }
}
