/*
 * Header view for attendee details, filled from AttendeeHeaderData with avatar, name, speaker
 * icon, authorization indicator and tabs. setData starts the avatar load, and a successful load
 * shows the avatar and then hides the background view. The tab strip is revealed later by a
 * pending ViewShifter action. Tab selection goes to one action supplied by the caller.
 */
package com.syrefen.attendees.ui.details

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isInvisible
import com.syrefen.attendees.R
import com.syrefen.attendees.data.AttendeeHeaderData
import com.syrefen.db.AttendeeRole
import com.syrefen.pager.PagerTab
import com.syrefen.pager.PagerTabLayout
import com.syrefen.pager.ViewShifter
import com.syrefen.pager.setupTabs
import com.syrefen.view.hideWithCallback
import com.google.android.material.tabs.TabLayout
import com.allenex.syrefen.ui.common.options.OptionsPresenter
import com.allenex.syrefen.ui.common.widget.load
import databinding.AttendeeDetailsHeaderBinding
import com.syrefen.view.showWithCallback

class AttendeeDetailsHeaderView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), PagerTabLayout {

    /**
     * The two-argument inflate attaches the layout's views directly to this header.
     */
    private val binding = AttendeeDetailsHeaderBinding.inflate(LayoutInflater.from(context), this)

    /**
     * Called with the name and the original image only after setData has seen a non-empty
     * originalImage.
     */
    var photoClickListener: ((title: String, image: String) -> Unit)? = null

    init {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    val nameView: TextView get() = binding.nameView

    val tabLayout: TabLayout get() = binding.tabLayout

    fun setData(data: AttendeeHeaderData) {
        setImage(data.image)

        // An empty name leaves the previous text in place instead of clearing it.
        if (data.name.isNotEmpty()) {
            setName(data.name)
        }

        val icon = when (data.role) {
            AttendeeRole.SPEAKER -> R.drawable.ic_speaker
            // 0 removes the start drawable, so plain attendees show no icon.
            AttendeeRole.ATTENDEE -> 0
        }
        binding.nameView.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0)
        // isInvisible keeps the indicator's space in the layout when the attendee is not
        // authorized.
        binding.authIndicatorView.isInvisible = !data.authorized

        // The avatar click listener is only ever set, never removed. A listener from an earlier
        // call stays active when new data has no original image.
        data.originalImage?.takeIf { it.isNotEmpty() }?.let { originalImage ->
            binding.avatarView.setOnClickListener {
                photoClickListener?.invoke(data.name, originalImage)
            }
        }
    }

    fun setImage(image: String?) {
        binding.avatarView.load(
            image,
            R.drawable.ic_avatar_placeholder,
            onSuccess = {
                it.showWithCallback {
                    // The background is hidden only after a successful load, once the avatar's
                    // show has finished.
                    binding.backgroundView.hideWithCallback()
                }
            }
        )
    }

    fun setName(name: String?) {
        binding.nameView.text = name
    }

    fun setOptionsMenuPresenter(presenter: OptionsPresenter) {
        binding.optionsMenuView.setPresenter(presenter)
    }

    override fun setViewShifter(viewShifter: ViewShifter) {
        // With more than one tab the strip is shown through showWithCallback. Otherwise only its
        // alpha is reset to 1, and its visibility is left unchanged.
        viewShifter.addPendingAction {
            if (binding.tabLayout.tabCount > 1) {
                binding.tabLayout.showWithCallback()
            } else {
                binding.tabLayout.alpha = 1f
            }
        }
    }

    fun hideTabLayout() {
        binding.tabLayout.visibility = GONE
    }

    fun showTabLayout() {
        binding.tabLayout.visibility = VISIBLE
    }

    fun setOnTabSelectedListener(action: (tab: TabLayout.Tab) -> Unit) {
        // Clearing removes every listener on the tab layout first, so repeated calls replace the
        // action instead of stacking it.
        binding.tabLayout.clearOnTabSelectedListeners()
        binding.tabLayout.addOnTabSelectedListener(TabSelectionListener(action))
    }

    override fun setTabs(tabs: List<PagerTab>, selectedIndex: Int) {
        binding.tabLayout.setupTabs(tabs, selectedIndex)
    }

    /**
     * Adapts a lambda to the listener interface. Reselection and unselection are ignored.
     */
    class TabSelectionListener(private val action: (tab: TabLayout.Tab) -> Unit) : TabLayout.OnTabSelectedListener {

        override fun onTabReselected(tab: TabLayout.Tab) = Unit

        override fun onTabUnselected(tab: TabLayout.Tab) = Unit

        override fun onTabSelected(tab: TabLayout.Tab) = action(tab)
    }
}
