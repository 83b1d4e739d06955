/*
 * Hosts the auth root screen's views through SelectMethodBinding and forwards button, toolbar-menu
 * and back events to the presenter. It also implements the RootView setters the presenter calls.
 * Its window lifecycle drives the presenter: attaching binds it and detaching destroys it.
 */
package com.syrefen.auth.root

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MenuItem
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import app.auth.binding.SelectMethodBinding
import com.syrefen.auth.AuthIds
import com.syrefen.auth.AuthStrings
import com.syrefen.auth.common.ToolbarPresenter
import com.syrefen.flow.BackHandler
import com.syrefen.flow.ScreenNamed

class RootLayout(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle),
    RootView, BackHandler, ScreenNamed {

    /**
     * The descriptionView and titleView receive the same pairing in showTitles as in
     * showDefaultTitles.
     */
    override val screenName = "Auth: Got an ID?"

    /**
     * Declared before init, so the binding exists when the listeners are set; Kotlin runs property
     * initializers and init blocks in textual order.
     */
    private val binding: SelectMethodBinding =
        SelectMethodBinding.inflate(LayoutInflater.from(context), this)

    /**
     * Must be assigned before the view is attached or clicked, or access throws
     * UninitializedPropertyAccessException; AuthRootKey sets it right after construction.
     */
    lateinit var presenter: RootPresenterContract

    override fun showDefaultTitles() {
        binding.descriptionView.setText(AuthStrings.defaultDescription)
        binding.titleView.setText(AuthStrings.defaultTitle)
    }

    init {
        fitsSystemWindows = true

        binding.firstButton.setOnClickListener {
            presenter.onLoginClicked()
        }
        binding.secondButton.setOnClickListener {
            presenter.onSignUpClicked()
        }
        binding.toolbar.setOnMenuItemClickListener { handleMenuItem(it) }
    }

    override fun showTitles(title: String?, text: String?) {
        // Title goes to titleView and text to descriptionView, matching the default pairing.
        binding.titleView.text = title
        binding.descriptionView.text = text
    }

    override fun setLoginButtonTitle(@StringRes title: Int) {
        binding.firstButton.setText(title)
    }

    override fun setRegisterButtonVisible(visible: Boolean) {
        binding.secondButton.isVisible = visible
    }

    /**
     * Returns true only for the skip and continue items, marking them handled; onSkip and
     * onContinue come from RegPresenterApi, which RootPresenterContract extends.
     */
    private fun handleMenuItem(item: MenuItem) = when (item.itemId) {
        AuthIds.actionSkip -> {
            presenter.onSkip()
            true
        }
        AuthIds.actionContinue -> {
            presenter.onContinue()
            true
        }
        else -> false
    }

    fun setToolbarPresenter(presenter: ToolbarPresenter) =
        binding.toolbar.setPresenter(presenter)

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // bind runs on every attach and destroy on every detach, tying the presenter's jobs to the
        // view's time in a window.
        presenter.bind(this)
    }

    override fun onBackPressed() =
        presenter.onBackPressed()

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        presenter.destroy()
    }

}
