package com.syrefen.privacy.ui

/**
 * Only PrivacyPolicyPageView overrides setImage. TermsPageView keeps the no-op.
 */
interface ImageSettable {
    // Views without an image slot ignore it
    fun setImage(image: Int?) = Unit
}
