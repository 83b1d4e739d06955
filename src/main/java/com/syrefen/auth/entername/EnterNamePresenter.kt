package com.syrefen.auth.entername

import com.syrefen.auth.base.RegPresenterApi

/**
 * The auth enter name presenter.
 */
interface EnterNamePresenter : RegPresenterApi {

    /**
     * Called when the continue button is pressed.
     */
    override fun onContinue()

    /**
     * Binds the view.
     * @param view the view.
     */
    fun bind(view: EnterNameView)
}
