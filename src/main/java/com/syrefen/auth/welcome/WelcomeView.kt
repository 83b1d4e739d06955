/*
 * Renders the welcome screen as two panels, a welcome intro and an onboarding panel. Attaching to
 * the window hands the view to the presenter, which calls showWelcome. After its intro steps, the
 * view calls back onWelcomeShown. The presenter may then call showOnboardingInfo, which hides the
 * intro and slides the onboarding panel in. Detaching releases the presenter and cancels the intro
 * coroutine.
 */
package com.syrefen.auth.welcome

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidxx.core.view.awaitLayout
import databinding.WelcomeBinding
import com.syrefen.api.content.entities.EventStrings
import com.syrefen.auth.AuthStrings
import com.syrefen.createIoScope
import com.syrefen.flow.ScreenNamed
import com.syrefen.view.slideInFromBottom
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import com.syrefen.view.hide
import com.syrefen.view.show

internal class WelcomeView @JvmOverloads constructor(context: Context,
                                                     attrs: AttributeSet? = null,
                                                     defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr), WelcomeViewApi, ScreenNamed {

    /**
     * Must be set before the view is attached or a button is tapped, since both read it.
     */
    lateinit var presenter: WelcomePresenterApi

    private val binding = WelcomeBinding.inflate(LayoutInflater.from(context), this)

    private val scope = createIoScope()

    override val screenName = "Onboard: One more thing"

    init {

        fitsSystemWindows = true

        binding.nextButton.setOnClickListener { presenter.onNextClicked() }
        binding.closeButton.setOnClickListener { presenter.onCloseClicked() }
    }

    override fun showOnboardingInfo(onboardingInfo: EventStrings.OnboardingInfo) {

        // Defaults apply only when both fields are null or empty; a title with a null text shows
        // that title and a blank text.
        if (onboardingInfo.title.isNullOrEmpty() && onboardingInfo.text.isNullOrEmpty()) {

            binding.onboardingTitleView.setText(AuthStrings.defaultTitle)
            binding.onboardingTextView.setText(AuthStrings.defaultText)

        } else {
            binding.onboardingTitleView.text = onboardingInfo.title
            binding.onboardingTextView.text = onboardingInfo.text
        }

        binding.welcomeView.visibility = View.INVISIBLE

        binding.onboardingView.slideInFromBottom()
    }

    override fun showWelcome() {

        binding.onboardingView.visibility = View.INVISIBLE
        binding.welcomeView.visibility = View.VISIBLE

        // Icon and title start transparent until the show calls in the coroutine below.
        binding.iconView.alpha = 0f
        binding.titleView.alpha = 0f

        scope.launch {

            awaitLayout()

            binding.iconView.show()
            binding.titleView.show()

            binding.iconView.hide(startDelay = 1500)
            binding.titleView.hide()

            // Called last in this coroutine, so onboarding loading starts only after the intro
            // calls above.
            presenter.onWelcomeShown()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        presenter.attachView(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        presenter.detachView()
        scope.coroutineContext.cancelChildren()
    }
}
