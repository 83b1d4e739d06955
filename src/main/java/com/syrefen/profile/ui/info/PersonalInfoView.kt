package com.syrefen.profile.ui.info

/**
 * Display operations the presenter calls to set control visibility and screen text.
 */
interface PersonalInfoView {

    fun setContinueButtonVisible(isVisible: Boolean)

    fun setTitle(title: String)

    fun setToolbarVisible(isVisible: Boolean)

    fun setInfo(info: CharSequence)
}
