/*
 * A ConstraintLayout that shows a title and a block of linked info text. It forwards toolbar back
 * clicks, continue clicks and the appear signal to a presenter, and it applies the visibility and
 * text changes that the presenter pushes back. The presenter must be set through setPresenter
 * before the view is attached, because attach and detach only reach it when it is non-null.
 */
package com.syrefen.profile.ui.info

import android.content.Context
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.syrefen.flow.ScreenNamed
import com.syrefen.flow.ViewLifecycle
import com.syrefen.view.animateChange
import databinding.PersonalInfoBinding

class PersonalInfoLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr), PersonalInfoView, ScreenNamed, ViewLifecycle {

    private val binding: PersonalInfoBinding = PersonalInfoBinding.inflate(LayoutInflater.from(context), this)
    override val screenName: String = "Onboard: Important info"
    /**
     * Stays null until setPresenter is called, and every forwarded call is skipped until then.
     */
    private var presenter: PresenterApi? = null

    init {
        fitsSystemWindows = true

        binding.toolbar.setNavigationOnClickListener { presenter?.onBackClicked() }
        // LinkMovementMethod makes links inside the info text respond to taps.
        binding.info.movementMethod = LinkMovementMethod.getInstance()
        binding.continueButton.setOnClickListener { presenter?.onContinueClicked() }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        presenter?.attachView(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        presenter?.detachView()
    }

    override fun onViewAppeared() {
        presenter?.onViewAppeared()
    }

    override fun setContinueButtonVisible(isVisible: Boolean) {
        binding.continueButton.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    override fun setTitle(title: String) {
        binding.title.text = title
    }

    override fun setToolbarVisible(isVisible: Boolean) {
        binding.toolbar.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    fun setPresenter(presenter: PresenterApi) {
        this.presenter = presenter
    }

    override fun setInfo(info: CharSequence) {
        // Equal text is skipped so the change animation does not replay when the same info arrives
        // again, for example after onViewAppeared starts another collection.
        if (binding.info.text != info) {
            binding.info.text = info
            binding.infoContainer.animateChange()
        }
    }
}
