/*
 * Shows the social login buttons and passes clicks, window attach and detach, and activity results
 * to a SocialAuthPresenter2. The view starts hidden, and the presenter shows it and each button
 * through the SocialAuthScreen methods. setPresenter has to be called before the view is attached
 * or clicked, because every callback reaches the lateinit presenter.
 */
package com.syrefen.auth.selectmethod.social

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import databinding.SocialAuthViewBinding

class SocialAuthView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle),
    SocialAuthScreen {

    private val binding = SocialAuthViewBinding.inflate(LayoutInflater.from(context), this)

    /**
     * Accessing this before setPresenter throws UninitializedPropertyAccessException.
     */
    private lateinit var presenter: SocialAuthPresenter2

    init {
        // The view stays hidden until the presenter calls setViewVisible(true).
        isVisible = false

        binding.facebookButton.setOnClickListener { presenter.onFacebookClick() }
        binding.vkButton.setOnClickListener { presenter.onVkontakteClick() }
        binding.linkedInButton.setOnClickListener { presenter.onLinkedInClick() }

        // In the layout editor no presenter exists, so all three buttons are shown for the preview
        // instead.
        if (isInEditMode) {
            setFacebookButtonVisible(true)
            setVkontakteButtonVisible(true)
            setLinkedInButtonVisible(true)
        }
    }

    fun setPresenter(presenter: SocialAuthPresenter2) {
        this.presenter = presenter
    }

    /**
     * Overrides View.setEnabled so that disabling the panel also disables each button.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)

        binding.facebookButton.isEnabled = enabled
        binding.vkButton.isEnabled = enabled
        binding.linkedInButton.isEnabled = enabled
    }

    override fun setViewVisible(visible: Boolean) {
        isVisible = visible
    }

    override fun setFacebookButtonVisible(visible: Boolean) {
        binding.facebookButton.isVisible = visible
    }

    override fun setVkontakteButtonVisible(visible: Boolean) {
        binding.vkButton.isVisible = visible
    }

    override fun setLinkedInButtonVisible(visible: Boolean) {
        binding.linkedInButton.isVisible = visible
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // Attach and detach tie the presenter's view binding to the window lifecycle. The editor
        // preview skips them.
        if (!isInEditMode) {
            presenter.attachView(this)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        if (!isInEditMode) {
            presenter.detachView()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        presenter.onActivityResult(requestCode, resultCode, data)
    }
}
